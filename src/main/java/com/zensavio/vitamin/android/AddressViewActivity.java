/*
 * Lets the user pick one contact from the system contacts list and passes that contact's display
 * name and email address to native code. onCreate opens the picker at once. onActivityResult reads
 * the chosen contact, looks up its email rows by contact id, calls updateAdressList and then
 * finishes, so the activity lives only for one pick.
 */
package com.zensavio.vitamin.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

public class AddressViewActivity extends Activity {
    static final String TAG="AddressViewActivity"; // This value is  constant
	/**
	 * Request code that ties the picker result back to this activity; checkRequestCode compares
	 * against it.
	 */
	private static final int RC_REQUEST_ADDRESS_LIST = 100003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RC_REQUEST_ADDRESS_LIST);
    }

    /**
     * Static, so it can be called without an instance; returns true only for the picker request
     * code.
     */
    public static boolean checkRequestCode(int requestCode)
    {
    	if (requestCode == RC_REQUEST_ADDRESS_LIST)
    	{
    		return true;
    	}
    	return false;

    }
    
    //戻り取得
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //			リクエストコード判定
		if (checkRequestCode(requestCode)) {
			// When the user cancels, the native callback is skipped, but finish below still runs.
			if 	(resultCode == RESULT_OK)
			{
				// Both stay empty when no contact row or no email row is found, and native code
				// then receives empty strings.
				String email = "";
				String name = "";

				ContentResolver cr = getContentResolver();

				Cursor contactCursor = cr.query(data.getData(), null,
						null, null, null);
				if (contactCursor.moveToFirst()) {
					String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
					name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

					// Email rows are matched by the contact's _ID; only the first row is read when
					// a contact has several addresses.
					Cursor mailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

					if (mailCursor.moveToFirst()) {
						email = mailCursor.getString(mailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					}
					mailCursor.close();
				}
				contactCursor.close();

				updateAdressList(name, email);
			}
			// Runs for every result code under this request, so one pick ends the activity.
			finish();
		}
	}
    
    public static native void updateAdressList(String name, String mail); // Implemented in native code
   
}
