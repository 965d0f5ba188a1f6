/*
 * Java side of the native bridge for billing. Native code starts purchases here, reads and removes
 * queued purchase records by index, and receives state codes through nativeStoreCallback. The
 * viewer id and the public key come from native functions. Records come from AppBillingManager's
 * saved queue, so getNotificationCount should be called first to load it.
 */
package com.zensavio.gpublib;

import android.util.Log;

import com.zensavio.gpublib.util.Base64;
import com.zensavio.gpublib.util.Base64DecoderException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBillingUtil {
	static final String TAG = "AppBillingUtil";
	public static native int nativeStoreCallback(int state);

	public static native String getNativeUserId();
	public static native String getNativeAdvertising();

	// 商品の購入処理
	public static void purchaseItem(String sItemId,String sDeveloperInfo) {
		// 事前にアイテム購入に必要な情報を設定する
		AppBillingManager.setPurchaseKeys(sItemId, sDeveloperInfo);

		// 未消費のアイテムがあるかチェックする
		AppBillingManager.queryInventoryAsync();
	}

	/**
	 * The first call loads the saved queue, so native code should call it before reading
	 * notifications by index.
	 */
	public static int getNotificationCount() {
		return AppBillingManager.getRequestCount();
	}

	/**
	 * Returns "" when the stored purchase JSON cannot be parsed; otherwise it decodes the payload
	 * and compares a slice of it with the product id.
	 */
	public static String getNotification(int no){
		AppRequestedData data = AppBillingManager.getRequestData(no);
		String jsonString = data.getData().getStringExtra("INAPP_PURCHASE_DATA");
		JSONObject o=null ;
		String sTmp="";

		Log.d(TAG,"jsonString=" + jsonString);
		try {
			o = new JSONObject(jsonString);
		} catch (JSONException e) {}
		if(o == null) return "";
		try {
			sTmp = new String(Base64.decode(o.optString("developerPayload")));
		} catch (Base64DecoderException e1) {}
		Log.d(TAG, "payload="+sTmp);
		Log.d(TAG, "productId="+o.optString("productId"));
		// The slice starts after the leading "Z" and has the product id's length. For payload
		// "Zcoin100Z42" and product "coin100", substring(1, 8) is "coin100", which matches, so the
		// product id is returned; otherwise the slice itself is returned.
		sTmp = (sTmp.substring(1, o.optString("productId").length()+1).equals(o.optString("productId"))) ? o.optString("productId") : sTmp.substring(1, o.optString("productId").length()+1);
		return sTmp;
	}

	/**
	 * Returns the decoded payload, such as "Zcoin100Z42", or "" when the JSON cannot be parsed or
	 * decoding fails.
	 */
	public static String getPayload(int no){
		AppRequestedData data = AppBillingManager.getRequestData(no);
		String jsonString = data.getData().getStringExtra("INAPP_PURCHASE_DATA");
		JSONObject o=null ;
		String sTmp="";

		try {
			o = new JSONObject(jsonString);
		} catch (JSONException e) {}
		if(o == null) return "";
		try {
			sTmp = new String(Base64.decode(o.optString("developerPayload")));
		} catch (Base64DecoderException e1) {}
		return sTmp;
	}

	/**
	 * Purchase JSON and signature are joined by a comma. The signature is Base64 and holds no
	 * comma, so the last comma splits the two parts.
	 */
	public static String getTransactionNotification(int no){
		AppRequestedData data = AppBillingManager.getRequestData(no);
		return data.getData().getStringExtra("INAPP_PURCHASE_DATA")+","+data.getData().getStringExtra("INAPP_DATA_SIGNATURE");
	}

	/**
	 * Rewrites the saved file, and later indexes shift down by one.
	 */
	public static void removeNotification(int no){
		AppBillingManager.removeRequestData(no);
	}

	/**
	 * Returns "" if UTF-8 encoding throws, and urlDecode does the same.
	 */
	public static String urlEncode(String str){
		String s = "";
		try {
			s = URLEncoder.encode(str ,"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	public static String urlDecode(String str){
		String s = "";
		try {
			s = URLDecoder.decode(str ,"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	/**
	 * Called on the GL thread by AppBillingManager with -1 for a consumed purchase, 1 for a
	 * failure, or an activity result code.
	 */
	public static void myStoreCallback(int state) {
		nativeStoreCallback(state);
	}

	public static String getViewerId() {
		return getNativeUserId();
	}

	public static String getAdvertising() {
		return getNativeAdvertising();
	}

	/**
	 * Rebuilds the billing helper, as IabReset does, instead of querying the inventory.
	 */
	public static void queryInventoryAsync() {
		AppBillingManager.reinitialize();
	}

	public static void IabReset(){
		AppBillingManager.reinitialize();
	}
}
