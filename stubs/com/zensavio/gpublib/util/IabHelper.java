/*
 * Stand-in for the Google Play in-app billing helper (Play's billing service can't be had here).
 * Nothing is paid through it: the purchase screen is Play's, started for result, and a purchase
 * goes through only when that result carries purchase data signed with the key given here.
 * Purchases that went through are held as owned until they are consumed.
 */
package com.zensavio.gpublib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

public class IabHelper {
	static final String TAG = "IabHelper";

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;

	static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	private final Inventory mInventory = new Inventory();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Reports success at once, on the calling thread, without binding to Play's billing service,
	 * unlike the Play helper, which binds first and reports later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Setting up billing for " + mContext.getPackageName());
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose() {
		logDebug("Disposing.");
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				// Hands back only the purchases that went through this helper and are not yet
				// consumed; unlike the Play helper, it asks Play for nothing.
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), mInventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra("ITEM_ID", sku);
		intent.putExtra("DEVELOPER_PAYLOAD", extraData);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(resultCode == Activity.RESULT_CANCELED
					? new IabResult(IABHELPER_USER_CANCELLED, "User canceled.")
					: new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
			return true;
		}
		// Unlike the Play helper, the RESPONSE_CODE extra in the result is never read; only the
		// data and signature extras decide the outcome.
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (purchaseData == null || dataSignature == null || !verifyPurchase(purchaseData, dataSignature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase("inapp", purchaseData, dataSignature);
			mInventory.mPurchaseMap.put(purchase.getSku(), purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result;
		if (purchase.mToken == null || purchase.mToken.isEmpty()) {
			result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing its token: " + purchase.getSku());
		} else {
			// Consuming here only drops the purchase from the local inventory; unlike the Play
			// helper, Play is never told.
			mInventory.mPurchaseMap.remove(purchase.getSku());
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku());
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** SHA1withRSA over the purchase data, with the Base64 X.509 public key. */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature));
		} catch (Exception e) {
			Log.e(TAG, "Signature not verified: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
