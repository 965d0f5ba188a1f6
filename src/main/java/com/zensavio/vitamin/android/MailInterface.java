/*
 * Starts AddressViewActivity from the game's main activity; that activity opens the contact picker
 * and reports the chosen name and email to native code.
 */
package com.zensavio.vitamin.android;

import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;

public class MailInterface {

    private static MailInterface instance = new MailInterface();
    static final String TAG="MailInterface"; // This value is  constant
    public MailInterface() {
		
	}
	
	public static void showAdressList()
	{
		AppActivity.getActivity().startActivity(new Intent(AppActivity.getActivity().getApplicationContext(), AddressViewActivity.class));

	}
	
}
