/*
 * Drives Google Play in-app purchases through IabHelper and reports outcomes to native game code
 * by calling AppBillingUtil.myStoreCallback on the Cocos2d-x GL thread. initialize must run first,
 * because its setup listener sets isSetup, and purchaseFlow does nothing until that flag is set. A
 * purchase starts with an inventory query: owned items are consumed first, and only when none are
 * owned does purchaseFlow launch, with a Base64 payload built from the item id and a viewer id.
 * When the purchase activity returns, handleActivityResult checks the verification flag stored by
 * the purchase listener, queues the purchase data and consumes it. The queue of purchase records
 * is saved to a private file so native code can read and remove entries across restarts.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zensavio.gpublib.util.Base64;
import com.zensavio.gpublib.util.IabHelper;
import com.zensavio.gpublib.util.IabResult;
import com.zensavio.gpublib.util.Inventory;
import com.zensavio.gpublib.util.Purchase;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppBillingManager {

	static final String TAG = "AppBillingManager";

	/**
	 * In purchaseFlow, each debug type except NON replaces the requested item with a fixed test
	 * item id when calling the store.
	 */
	static final int DEBUG_TYPE_NON = 0;  //本番通信の場合
	static final int DEBUG_TYPE_SUCCESS = 1;
	static final int DEBUG_TYPE_CANCELED = 2;
	static final int DEBUG_TYPE_REFUNDED = 3;
	static final int DEBUG_TYPE_UNAVALIABLE = 4;

	static final String DEBUG_ITEM_ID_SUCCESS = "android.test.purchased";
	static final String DEBUG_ITEM_ID_CANCELED = "android.test.canceled";
	static final String DEBUG_ITEM_ID_REFUNDED = "android.test.refunded";
	static final String DEBUG_ITEM_ID_UNAVALIABLE = "android.test.item_unavaliable";

	/**
	 * Changed only through setDebugType, which turns any unknown value into DEBUG_TYPE_NON.
	 */
	static int mDebugType = DEBUG_TYPE_NON;

	/**
	 * Set true by the setup listener in initialize once setup succeeds.
	 */
	public static boolean isSetup = false;

	// The helper object
	static IabHelper mHelper;

	// Google Play上の管理画面に登録したアイテムと紐づける
	private static String mItemId = null;

	// 開発者が設定した(発行する)任意の情報
	private static String mViewerId;

	// The action request code is arbitrary.
	static final int RC_REQUEST = 10001;
	// A queue to keep sent actions requests.
	static CopyOnWriteArrayList<AppRequestedData> requestQueue = new CopyOnWriteArrayList<AppRequestedData>();
	/**
	 * Stays true until the queue has been loaded from or written to the file, and getRequestCount
	 * reloads only while it is true.
	 */
	static boolean dirty = true;

	/**
	 * This and the next two fields hold the outcome of the last purchase:
	 * mPurchaseFinishedListener writes the first two and handleActivityResult reads them, while
	 * the consume listeners set mLastConsuming on success.
	 */
	static IabResult mLastIabResult;
	static boolean mLastVerifyPayload;
	static boolean mLastConsuming;
	private static Activity mActivity;

	// Google Play ストア設定画面の「ライセンスキー」
	// 「com.example」で始まるパッケージ名で呼び出された場合、動作させません。
	private static String mBase64EncodedPublicKey;

	/**
	 * Replaces the in-memory queue with the records saved in the file, reading objects until the
	 * stream ends. updateQueue writes no end marker, so the EOFException is the normal way out of
	 * the loop, and a missing file leaves an empty queue. On other errors the records read so far
	 * are kept, and dirty is cleared in every case.
	 */
	static void loadQueue() {
		try {
			requestQueue = new CopyOnWriteArrayList<AppRequestedData>();
			FileInputStream in = mActivity.openFileInput("serializedData");
			ObjectInputStream oin = new ObjectInputStream(in);
			AppRequestedData d = (AppRequestedData) oin.readObject();
			while (d != null) {
				requestQueue.add(d);
				d = (AppRequestedData) oin.readObject();
			}
			oin.close();
		} catch (EOFException e) {
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			Log.e(TAG, "", e);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "", e);
		}
		dirty = false;
	}

	/**
	 * Rewrites the whole file from the current queue, so every add or remove saves the full list.
	 * Write errors are only logged, and dirty is cleared anyway.
	 */
	static void updateQueue() {
		try {
			FileOutputStream out = mActivity.openFileOutput("serializedData", Context.MODE_PRIVATE);
			ObjectOutputStream oout = new ObjectOutputStream(out);
			for (int i = 0; i < requestQueue.size(); i++) {
				AppRequestedData dd = requestQueue.get(i);
				oout.writeObject(dd);
			}
			oout.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "", e);
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
		dirty = false;
	}

	/**
	 * Appends the record and saves it to the file at once.
	 */
	static void setRequestData(AppRequestedData d) {
		requestQueue.add(d);
		updateQueue();
	}

	/**
	 * Only the purchase-data and signature extras of the intent are kept, through
	 * AppRequestedData.setData.
	 */
	static void setRequestData(int requestCode, int resultCode, Intent data) {
		AppRequestedData r = new AppRequestedData();
		r.setRequestCode(requestCode);
		r.setResultCode(resultCode);
		r.setData(data);
		setRequestData(r);
	}

	/**
	 * Returns null for an index past the end. Indexes are positions in the queue and shift down by
	 * one after each removal.
	 */
	static AppRequestedData getRequestData(int no) {
		return (requestQueue.size() > no) ? requestQueue.get(no) : null;
	}

	/**
	 * An index out of range removes nothing, but the file is still rewritten.
	 */
	static void removeRequestData(int no) {
		if (requestQueue.size() > no) {
			requestQueue.remove(no);
		}
		updateQueue();
	}

	/**
	 * The first call loads the saved queue. Later calls use the list in memory, because every
	 * write also clears dirty.
	 */
	static int getRequestCount() {
		if (dirty)
			loadQueue();
		return requestQueue.size();
	}

	/**
	 * Expects a valid index, since getRequestData returns null past the end of the queue.
	 */
	static int getRequestDataState(int no) {
		AppRequestedData rd = AppBillingManager.getRequestData(no);
		return rd.getResultCode();
	}

	/**
	 * Rebuilds the payload as "Z" + sku + "Z" + the viewer id from native code, Base64-encodes it
	 * and compares it with the purchase's payload. For example, sku "coin100" and viewer id "42"
	 * must encode "Zcoin100Z42". The purchase only verifies if the viewerId given to purchaseFlow
	 * equals the native viewer id.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {
		boolean bResult = false;
		String payload = p.getDeveloperPayload();
		String payload1 = "Z" + p.getSku() + "Z" + AppBillingUtil.getViewerId();
		payload1 = Base64.encode(payload1.getBytes());
		if (payload1.equals(payload)) {
			Log.d(TAG, "Payload correct.");
			bResult = true;
		} else {
			Log.d(TAG, "Payload illegal. " + payload + ":" + payload1);
		}
		return bResult;
	}

	/**
	 * Handles the inventory query started for a purchase request. Every owned purchase is consumed
	 * and queued instead of starting a new purchase. A failed or null result sends no callback to
	 * native code.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result == null) {
				Log.d(TAG, "QueryInventoryFinished: result is null.");
			} else {
				Log.d(TAG, "QueryInventoryFinished: result: " + result);
				boolean bFailed = result.isFailure();
				if (!bFailed) {
					Purchase p;
					int unconsumedCount = 0;
					for (String sku : inventory.getAllOwnedSkus()) {
						p = inventory.getPurchase(sku);
						if (p != null) {
							unconsumedCount++;
							handleInventory(RC_REQUEST, Activity.RESULT_OK, p);
						}
					}
					// The purchase is launched only when nothing owned was found, using the keys
					// stored by setPurchaseKeys.
					if (unconsumedCount == 0) {
						purchaseFlow(mItemId, mViewerId);
					}
				}
			}
		}
	};

	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "onIabPurchaseFinished: " + purchase + ", result: " + result);
			mLastIabResult = result;
			// Both flags are reset before this purchase is judged, so a stale success from an
			// earlier purchase cannot carry over.
			mLastVerifyPayload = false;
			mLastConsuming = false;
			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				Log.d(TAG, "Error response code: " + result.getResponse());

				// 応答コード7の場合は失敗としてCallBackで通知する。
				if (result.getResponse() == 7) {
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
						AppBillingUtil.myStoreCallback(1);
						}
						});
				}
			} else {
				// A successful purchase counts as verified only if its payload matches.
				// handleActivityResult reads this flag.
				if (verifyDeveloperPayload(purchase)) {
					mLastVerifyPayload = true;
				}
			}
		}
	};

	/**
	 * Consume listener for a fresh purchase. It reports -1 to native code on success, and 1 for a
	 * null purchase or a failed consumption, always on the GL thread.
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (purchase == null) {
				Log.d(TAG, "Error consuming: " + "null");
				((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						AppBillingUtil.myStoreCallback(1);
					}
				});
			} else {
				Log.d(TAG, "OnConsumeFinished. Purchase: " + purchase + ", result: " + result);

				if (result.isSuccess()) {
					mLastConsuming = true;
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							AppBillingUtil.myStoreCallback(-1);
						}
					});
				} else {
					Log.d(TAG, "Error consuming: " + result);
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							AppBillingUtil.myStoreCallback(1);
						}
					});
				}
			}
		}
	};

	/**
	 * Consume listener for items found in inventory. On success it also queues the purchase data
	 * and signature as an RC_REQUEST / RESULT_OK record, so native code reads it like a new
	 * purchase, then reports -1. A failed consumption reports 1, and a null purchase reports
	 * nothing.
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeOnlyFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (purchase == null) {
				Log.d(TAG, "Error consuming: " + "null");
			} else {
				Log.d(TAG, "OnConsumeFinished. Purchase: " + purchase + ", result: " + result);
				if (result.isSuccess()) {
					mLastConsuming = true;
					Intent data = new Intent();
					data.putExtra("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
					data.putExtra("INAPP_DATA_SIGNATURE", purchase.getSignature());
					Log.d(TAG, "purchaseData:" + data.getStringExtra("INAPP_PURCHASE_DATA"));
					Log.d(TAG, "signature:" + data.getStringExtra("INAPP_DATA_SIGNATURE"));
					// Queued before the callback, so native code already sees the record through
					// getNotificationCount when it handles -1.
					setRequestData(RC_REQUEST, Activity.RESULT_OK, data);
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							AppBillingUtil.myStoreCallback(-1);
						}
					});
				} else {
					Log.d(TAG, "Error consuming: " + result);
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							AppBillingUtil.myStoreCallback(1);
						}
					});
				}
			}
		}
	};

	/**
	* アイテム購入処理に必要な情報を設定
	*/
	public static void setPurchaseKeys(String itemId, String viewerId) {
		// Both values are read later by mGotInventoryListener, which passes them to purchaseFlow
		// once no owned items remain.
		mItemId     = itemId;
		mViewerId = viewerId;
	}

	/**
	 * The public key comes from native code. The helper is created once and then reused, but setup
	 * runs again on each call.
	 */
	public static void initialize(Activity activity, String base64EncodedPublicKey) {
		Log.d(TAG, "initialize start");
		mActivity = activity;
		mBase64EncodedPublicKey = AppBillingUtil.getAdvertising();
		if ("" == mBase64EncodedPublicKey) {
			throw new RuntimeException("Please put your app's public key" + mBase64EncodedPublicKey);
		}
		// The method throws when run under a sample package name.
		if (mActivity.getPackageName().startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! See README.");
		}
		// Keeps an existing helper. After destruction the field is null, so reinitialize builds a
		// new one.
		if(mHelper == null){
			// Create the helper, passing it our context and the public key to verify signatures with
			mHelper = new IabHelper(mActivity, mBase64EncodedPublicKey);
		}
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up.
				Log.d(TAG, "Setup successful.");
				isSetup = true;
			}
		});
	}

	/**
	 * Posts the query to the UI thread, and its result arrives in mGotInventoryListener. An
	 * exception while starting the query is reported to native code as state 1 on the GL thread.
	 */
	public static void queryInventoryAsync() {
		System.gc();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							AppBillingUtil.myStoreCallback(1);
						}
					});
				}
			}
		});
	}

	/**
	 * Needs an earlier initialize, since it reuses the stored activity.
	 */
	public static void reinitialize() {
		Log.d(TAG, "reinitialize start");
		destruction();
		initialize(mActivity, mBase64EncodedPublicKey);
	}

	/**
	 * The field is cleared so that initialize creates a fresh helper.
	 */
	public static void destruction() {
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Values 0 to 4 are kept as they are, and any other value falls back to production mode.
	 */
	public static void setDebugType(int debugType) {
		switch (debugType) {
		case DEBUG_TYPE_NON:
		case DEBUG_TYPE_SUCCESS:
		case DEBUG_TYPE_CANCELED:
		case DEBUG_TYPE_REFUNDED:
		case DEBUG_TYPE_UNAVALIABLE:
		mDebugType = debugType;
		break;
		default:
			mDebugType = DEBUG_TYPE_NON;
		}
	}

	/**
	 * The item id is lower-cased, and a debug mode then replaces it with a test id for the store
	 * call. The payload always uses the lower-cased requested id: "Coin100" with viewer "42" gives
	 * Base64 of "Zcoin100Z42".
	 */
	public static void purchaseFlow(String itemId, String viewerId) {
		Log.d(TAG, "purchaseFlow itemId:" + itemId);
		String fItemId;
		String fPayload = "";
		if (isSetup) {
			String sTmp = itemId.toLowerCase();
		  	  fItemId = sTmp;
		switch (mDebugType) {
		case DEBUG_TYPE_SUCCESS: fItemId = DEBUG_ITEM_ID_SUCCESS; break;
		case DEBUG_TYPE_CANCELED: fItemId = DEBUG_ITEM_ID_CANCELED; break;
		case DEBUG_TYPE_REFUNDED: fItemId = DEBUG_ITEM_ID_REFUNDED; break;
		case DEBUG_TYPE_UNAVALIABLE: fItemId = DEBUG_ITEM_ID_UNAVALIABLE; break;
		}
		fPayload = "Z" + sTmp + "Z" + viewerId;
		fPayload = Base64.encode(fPayload.getBytes());
		// Copied into locals that are never reassigned, so the anonymous Runnable can capture
		// them.
		String fItemId1 = fItemId;
		String fPayload1 = fPayload;
		System.gc();		//メモリをクリアーします。
		// The result of the purchase screen comes back through handleActivityResult, which passes
		// it to mPurchaseFinishedListener through the helper.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mHelper.launchPurchaseFlow(mActivity, fItemId1, RC_REQUEST, mPurchaseFinishedListener, fPayload1);
				} catch (Exception e) {
					((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							AppBillingUtil.myStoreCallback(1);
						}
					});
				}
			}
		});
		}
	}

	/**
	 * Lets the caller decide whether an onActivityResult belongs to this manager.
	 */
	public static boolean isMyRequestCode(int requestCode) {
		return (RC_REQUEST == requestCode);
	}

	/**
	 * Returns false when the helper does not claim the result. A verified RESULT_OK is queued and
	 * consumed, and mConsumeFinishedListener sends the callback. An unverified or unparsable
	 * purchase reports state 1. Any other result code is sent to native code unchanged, so
	 * RESULT_CANCELED reports 0.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			Log.d(TAG, "This is not my billing.");
			return false;
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// Uses the outcome that mPurchaseFinishedListener stored while the helper handled
				// this result.
				if (mLastIabResult == null || mLastIabResult.isFailure() || !mLastVerifyPayload) {
					Log.d(TAG, "Purchase not verified: " + mLastIabResult);
					resultCode = 1;
					break;
				}
				// Queued before consumption, so the record stays in the saved queue even if
				// consumption then fails.
				setRequestData(requestCode, resultCode, data);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			Log.d(TAG, "purchaseData A:" + purchaseData);
			Log.d(TAG, "signature A:" + dataSignature);
			Purchase purchase;
			try {
				purchase = new Purchase("inapp", purchaseData, dataSignature);
				mHelper.consumeAsync(purchase,mConsumeFinishedListener);
				Log.d(TAG, "purchaseData B:" + purchase.getOriginalJson());
				Log.d(TAG, "signature B:" + purchase.getSignature());
				return true;
			} catch (Throwable e) {
				Log.e("", "", e);
				resultCode = 1;
			}
			break;
			}
			default: {
			break;
			}
			}
			// Copied into a final local so that the GL-thread Runnable can capture it.
			final int state = resultCode;
			((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AppBillingUtil.myStoreCallback(state);
				}
			});
			return true;
		}
	}

	public static void handleInventory(int requestCode, int resultCode, Purchase purchase) {
		// Consume the owned purchase through the helper
		Log.d(TAG, "handleInventory handled by IABUtil.");
		// The purchase found in inventory is consumed, and mConsumeOnlyFinishedListener queues it
		// and reports to native code.
		mHelper.consumeAsync(purchase,mConsumeOnlyFinishedListener);
	}

}
