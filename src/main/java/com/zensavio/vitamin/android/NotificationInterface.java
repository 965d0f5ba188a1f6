/*
 * Links native code to device notifications and push registration. cancelNotification and
 * sendNotification pass a message to NotificationUtil for a timed local notification, printing any
 * exception. initGCMPush first checks for Play Services. If no stored registration id matches the
 * current app version, it starts a background task. That task registers with Google Cloud
 * Messaging, sends the id to native code, and saves it with the app version in shared preferences.
 * The static gcm, regid and registtask fields are shared across these calls.
 */
package com.zensavio.vitamin.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;

public class NotificationInterface{
    static final String TAG="NotificationInterface"; // This value is  constant

    /**
     * Intent extra key under which NotificationUtil stores the message text for its broadcast.
     */
    public static final String EXTRA_MESSAGE = "message";

    // GCM用
	public static GoogleCloudMessaging gcm;
	// レジストレーションID
	public static String regid = "";
	// 登録処理 AsyncTask
	static AsyncTask<Void, Void, String> registtask = null;
	// プロジェクト番号 
	private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	// SharedPreferencesのキー
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Saved next to the registration id, so after an app update getRegistrationId treats the saved
	 * id as stale.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * プッシュ通知をキャンセルします。
	 */
	public static void cancelNotification(String message) {
		Log.d(TAG, "cancelNotification");
		try {
			Context context = AppActivity.getActivity();
			NotificationUtil.cancelTimePush(context, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * プッシュ通知を送ります。
	 */
	public static void sendNotification(int minute, String message) {
		// A minute value of zero or less makes NotificationUtil post the notification at once
		// instead of scheduling it.
		Log.d(TAG, "sendNotification");
		try {
			Context context = AppActivity.getActivity();
			NotificationUtil.sendTimePush(context,  minute, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * GCMプッシュ通知を初期化します。
	 */
	public static boolean initGCMPush() {
        // Returns true only when registration was started; it returns false both when Play
        // Services is unavailable and when a valid id is already stored.
        Context context = AppActivity.getActivity();

		// プッシュ通知の初期設定
		// check device for Play Services APK. 
		if (checkPlayServices(context))
		{
			gcm = GoogleCloudMessaging.getInstance(context);
			// Empty means either no stored id or one saved under a different app version.
			if (getRegistrationId(context).equals(""))
			{
				regist_id(context);
				return true;
		 
			}
		}
		else
		{
			Log.i("","Google Play Services は無効");
		}
		return false;
	}
	
	
	//Google Play Servicesに接続できるか確認
	private static boolean checkPlayServices(Context context){
		boolean isSupported = true;
		// Any result other than SUCCESS makes this return false, even when the user is shown a
		// dialog to resolve it.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if(GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				try{
			        // The dialog needs an Activity, so the context is cast; a RuntimeException
			        // while building or showing the dialog is only logged.
			        GooglePlayServicesUtil.getErrorDialog(resultCode,(Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				catch(RuntimeException e){
					Log.i("","Error dialog could not be created");
				}
			}
			else
			{
				Log.i("","Play Service not support");
			}
			isSupported = false;
		}
		return isSupported;
	}
	
	// Check the validity of RegistrationId  　
	// 　レジストレーション　IDのチェック
	private static String getRegistrationId(Context context)
	{
		//SharedPreferencesのgetter取得
		SharedPreferences prefs = getGCMPreferences(context);
		//RegistrationId is stored in SharedPreferences   　 RegistrationIdをSharedPreferencesで取得   	
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		//SharedPreferencesから取得成否確認   	
		if (registrationId.equals(""))
		{
			// SharedPreferencesから取得できない場合取得処理を行う   	
			return "";
		}
		//Check if the app version of stored RegistrationId matches with current app version     	
		//保存されたRegistrationIdのアプリVersionと現在のアプリVersionを比較する   	
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		// e.g. an id saved at versionCode 5 is discarded once the app runs as versionCode 6, which
		// forces a new registration.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion)
		{
			//新旧Version不一致の場合取得処理を行う   	
			return "";
		}
		return registrationId;
	}
	
	
	private static SharedPreferences getGCMPreferences(Context context)
	{
		//プリファレンスを取得
		return context.getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * A failed package lookup is rethrown as a RuntimeException, so the initial -1 is never
	 * returned.
	 */
	private static int getAppVersion(Context context) {
		int ret = -1;
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        ret = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("package not found : "+e);
	    }
	    return ret;
	}
	

	//GCMコネクションから登録IDを取得
	private static void regist_id(final Context context)
	{
		// Skips registration when regid already holds an id set earlier in this process.
		if (regid.equals("")){
			registtask = new AsyncTask<Void, Void, String>(){
				@Override
				protected String doInBackground(Void... params)
				{
					if (gcm == null){
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					try {
						// Runs in doInBackground because register does network I/O. On IOException
						// the id is neither sent nor stored, so a later initGCMPush call tries
						// again.
						regid = gcm.register(PROJECT_ID);
					} catch (IOException e){
						e.printStackTrace();
						return null;
					}
					sendRegisterId(regid);	

					//SharedPreferencesに保存
					storeRegistrationId(context, regid);
			
					Log.d("","レジストレーションIDを端末に保存しました");
			
					return null;
				};
		
				@Override
				protected void onPostExecute(String result){
					// Clears the shared task reference once the task has finished on the main
					// thread.
					registtask = null;
				};
			};
		
			// The three nulls fill the Void parameters, which doInBackground ignores.
			registtask.execute(null, null, null);	
		}
	}
	
	private static void storeRegistrationId(Context context, String regId)
	{
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit writes synchronously; here it runs inside the background task.
	    editor.commit();
	}
	
	public static void sendRegisterId(String registerId)  // Forwards to native code
	{
		nativeSendRegisterId(registerId);
	}
	public static native void nativeSendRegisterId(String registerId); // Implemented in native code


	
}
