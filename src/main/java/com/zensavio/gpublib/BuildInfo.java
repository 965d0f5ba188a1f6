/*
 * Static device and app queries for native code: build strings, package version, whether a flash
 * and an accelerometer exist, sensor names, the Wi-Fi MAC address and the Android ID. The activity
 * and the sensor manager are captured once, by the static initializer on first use of the class.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class BuildInfo {

	private static Activity act;
	private static SensorManager m_SensorManager;

	static {
		// AppActivity must already hold its activity when the class is first used, or the whole
		// class fails to initialize.
		act = AppActivity.getActivity();
		m_SensorManager = (SensorManager) act.getSystemService(Activity.SENSOR_SERVICE);
	}

	public static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	public static String getModelName(){
		return Build.MODEL;
	}
	public static String getDeviceString(){
        return Build.DEVICE;
	}
	public static String getUnknownString(){
		return "unknown";
	}
	public static String getBoardString(){
		return Build.BOARD;
	}
	public static String getBrandString(){
		return Build.BRAND;
	}
	public static boolean getCameraInfo(){
		String sTmp;
		// The no-argument open returns null when the device has no back-facing camera.
		Camera c = Camera.open();
		if(c!=null){
			Camera.Parameters p = c.getParameters();
			sTmp = p.getFlashMode();
			// Released right after reading, so the camera is not held by this check.
			c.release();
			// Devices without a flash report no flash mode
			if (sTmp == null) {
				sTmp = "ERR";
			}
		} else {
			sTmp = "ERR";
		}
		// "ERR" marks the missing case, so true means a flash mode was reported.
		return !(sTmp.compareTo("ERR")==0);
	}
	/**
	 * Returns the names, not the paths, of regular files directly in path that end with ext. The
	 * match is case-sensitive: ".png" matches "a.png" but not "a.PNG".
	 */
	public static String[] getFileList(final String path,final String ext){
		File directory = new File( path );
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File file, String name ) {
				if( new File( file, name ).isFile() && name.endsWith( ext ) ) return true;
				return false;
			}
		};
		File[] filelist = directory.listFiles( filter );
		// listFiles returns null when path is not a readable directory, and an empty array is
		// returned instead.
		if( filelist == null ) return new String[0];
		String[] ret = new String[filelist.length];
		for( int i = 0; i < filelist.length; i++ ) {
			ret[i] = filelist[i].getName();
		}
		return ret;
	}

	/**
	 * Returns -1 if the package cannot be found.
	 */
	public static int getVersionCode() {
		PackageInfo pkgInfo = null;
		int i = -1;
		try {
			pkgInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
			i = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return i;
	}

	public static String getVersionName() {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVersionName","",e);
		}
		return pkgInfo.versionName;
	}

	/**
	 * Returns "" when no address is reported or when any exception occurs.
	 */
	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager manager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo            wifiInfo    = manager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			if (macAddress == null) {
				macAddress = "";
			}
		}
		catch (Exception e) {
			Log.e("getMacAddress","",e);
		}
		return macAddress;
	}

	/**
	 * Counts sensors of every type.
	 */
	public static int getSensorCount() {
		return m_SensorManager.getSensorList(Sensor.TYPE_ALL).size();
	}

	/**
	 * True when at least one accelerometer exists.
	 */
	public static boolean getSensorInfo() {
		List<Sensor> sensors = m_SensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		String sTmp;
		if(sensors.size()>0){
			Sensor s= sensors.get(0);
			sTmp = s.getName();
		} else {
			sTmp = "ERR";
		}
		return !(sTmp.compareTo("ERR")==0);
	 }

	 /**
	  * Names are joined with no separator, so sensors "Accel" and "Gyro" give "AccelGyro".
	  */
	 public static String getSensor() {
		SensorManager manager = (SensorManager)act.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> list = manager.getSensorList(Sensor.TYPE_ALL);
		String strsensor = "";
		for(Sensor sensor : list) {
			strsensor += sensor.getName();
		}
		return strsensor;
	 }

	public static String getFingerprint(){
		return Build.FINGERPRINT;
	}

	/**
	 * Returns Settings.Secure.ANDROID_ID, or "" if the lookup throws.
	 */
	public static String getUseragent(){
		String useragent = "";
		try{
			   useragent =
			    Settings.Secure.getString( act.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception e){
			   Log.e("error",e.toString());
		}
		return useragent;
	}
}
