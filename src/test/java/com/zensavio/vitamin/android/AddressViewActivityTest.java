/*
 * Checks the contact picker end to end: the game's MailInterface.showAdressList starts
 * AddressViewActivity, which asks the system picker for a contact, and the picked contact's name
 * and email reach the game as one updateAdressList call. A fake contacts provider answers both
 * lookups, and a cancel must add no call.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressViewActivityTest {
	/** The device's contacts: 1 Taro with an email, 2 Hanako with none. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Contact lookups come by the contact URI; any other URI is taken as the email query,
			// whose first selection argument is the contact id.
			if (uri.getPathSegments().get(0).equals("contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Data.DISPLAY_NAME});
				// Id 1 gives the first contact's name and any other id gives the second's.
				c.addRow(new Object[] {uri.getLastPathSegment(), uri.getLastPathSegment().equals("1") ? "Taro" : "Hanako"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			// Only contact 1 has an email; contact 2 gets an empty cursor.
			if (args[0].equals("1")) c.addRow(new Object[] {"taro@example.com"});
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Opens the picker from the game's call and answers the contact pick. */
	static AddressViewActivity pick(int resultCode, Intent data) {
		AppActivity game = GameRun.start();
		MailInterface.showAdressList();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(AddressViewActivity.class.getName(), started.getComponent().getClassName());
		// Builds the picker from the exact intent the game started, so its extras reach it.
		AddressViewActivity picker = Robolectric.buildActivity(AddressViewActivity.class, started).setup().get();
		Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		shadowOf(picker).receiveResult(request, resultCode, data);
		// The picker must finish after each answer given here, picked or cancelled.
		assertTrue(picker.isFinishing());
		return picker;
	}

	static Intent contact(long id) {
		return new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
	}

	@Test
	public void pickedContactReachesTheGameAndCancelSendsNothing() {
		// Registers the fake under the contacts authority so the picker's queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		pick(Activity.RESULT_OK, contact(1));
		pick(Activity.RESULT_OK, contact(2));
		pick(Activity.RESULT_CANCELED, null);
		// Contact 2 arrives with an empty email, and the cancel adds nothing to the list.
		assertEquals(Arrays.asList("updateAdressList(Taro, taro@example.com)", "updateAdressList(Hanako, )"),
				GameRun.nativeCalls().stream().filter(call -> call.startsWith("update")).collect(Collectors.toList()));
	}
}
