package com.zensavio.vitamin.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.cocos2dx.cpp.AppActivity;

public class LineInterface {

    private static LineInterface instance = new LineInterface();
    static final String TAG="LineInterface"; // This value is  constant
    public LineInterface() {
		
	}
		
	/**
	 * The package counts as installed when the package manager can return its info; a
	 * NameNotFoundException means it is absent.
	 */
	public static boolean appInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	

	public static void postMsg(String msg) throws URISyntaxException 
	{
	    Log.e("","postMsg");
		String appId = "jp.naver.line.android";
		// Set only after the message intent starts without throwing; it decides whether the store
		// fallback below runs.
		boolean bInstall = false;

            if (appInstalled(AppActivity.getActivity(), appId)) {
                String EncString = "";
                try {
                    // Form-encodes the text, e.g. "a b&c" becomes "a+b%26c".
                    EncString = URLEncoder.encode(msg, "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                // A URISyntaxException here leaves postMsg before the fallback and goes to the
                // caller.
                Intent intent = Intent.parseUri("line://msg/text/" + EncString, Intent.URI_INTENT_SCHEME);
                try {
                    AppActivity.getActivity().startActivity(intent);
                    bInstall = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!bInstall) {
                //インストール
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                try {
                    AppActivity.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
	}
	

}
