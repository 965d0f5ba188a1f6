/*
 * Opens a given URL with a view intent from the game's main activity. showOfficialChat prints and
 * swallows any exception, such as no app being able to handle the URL, so the caller gets no error
 * back.
 */
package com.zensavio.vitamin.android;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class LobiInterface {

    private static LobiInterface instance = new LobiInterface();
    static final String TAG="LobiInterface"; // This value is  constant
    public LobiInterface() {
		
	}
	
	//Lobi公式コミュニティを開く
	public static void showOfficialChat(String url)
	{
	    Log.e("", "showOfficialChat");
		try {
		      
		      Uri uri = Uri.parse(url);
		      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              AppActivity.getActivity().startActivity(intent);

		    } catch (Exception e) {
		      // 例外
		      e.printStackTrace();
		    }
		
	}
	
}
