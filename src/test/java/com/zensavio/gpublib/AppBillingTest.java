/*
 * Drives in-app purchases through Robolectric: each test starts the game, buys through
 * AppBillingUtil as the game does, and answers the purchase screen with a chosen result. Outcomes
 * are read from the logged native calls and from the notification queue that AppBillingManager
 * stores and reloads with loadQueue.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zensavio.gpublib.util.Base64;
import com.zensavio.gpublib.util.IabHelper;
import com.zensavio.gpublib.util.Purchase;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppBillingTest {
	static final String VIEWER = "viewer0001"; // what the native stand-in answers
	AppActivity activity;

	@Before
	public void start() {
		activity = GameRun.start();
		// Reloads the stored queue before each test; later calls to it check what was stored.
		AppBillingManager.loadQueue();
	}

	/** Buys through the game's call; answers Play's purchase screen when a result is given. */
	Intent buy(String item, Integer resultCode, Intent data) {
		AppBillingUtil.purchaseItem(item, VIEWER);
		ShadowLooper.idleMainLooper();
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A null resultCode leaves the screen unanswered.
		if (resultCode != null) shadowOf(activity).receiveResult(screen, resultCode, data);
		return screen;
	}

	static Purchase purchase(String sku, String payload) throws Exception {
		return new Purchase("inapp", "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload
				+ "\",\"purchaseToken\":\"token-1\"}", "signature");
	}

	static String last(List<String> calls) {
		return calls.get(calls.size() - 1);
	}

	@Test
	public void cancelledAndUnverifiedPurchasesReachTheGameAndQueueNothing() throws Exception {
		// The game's item name is lower-cased before it reaches the screen.
		Intent screen = buy("Gem_100", Activity.RESULT_CANCELED, null);
		assertEquals("gem_100", screen.getStringExtra("ITEM_ID"));
		assertEquals("nativeStoreCallback(0)", last(GameRun.nativeCalls()));

		// Reuses the payload sent with the purchase screen, so only the signature can make the
		// second buy fail.
		String payload = screen.getStringExtra("DEVELOPER_PAYLOAD");
		Intent forged = new Intent().putExtra("INAPP_PURCHASE_DATA", purchase("gem_100", payload).getOriginalJson())
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		buy("Gem_100", Activity.RESULT_OK, forged);
		assertEquals("nativeStoreCallback(1)", last(GameRun.nativeCalls()));
		assertEquals(0, AppBillingUtil.getNotificationCount());

		// The payload check is tied to the product: the same payload passes for gem_100 and fails
		// for gem_200.
		assertTrue(AppBillingManager.verifyDeveloperPayload(purchase("gem_100", payload)));
		assertFalse(AppBillingManager.verifyDeveloperPayload(purchase("gem_200", payload)));
	}

	@Test
	public void ownedPurchaseIsConsumedAndQueuedAcrossRestarts() throws Exception {
		Purchase owned = purchase("gem_100", Base64.encode(("Zgem_100Z" + VIEWER).getBytes()));
		AppBillingManager.handleInventory(AppBillingManager.RC_REQUEST, Activity.RESULT_OK, owned);
		assertEquals("nativeStoreCallback(-1)", last(GameRun.nativeCalls()));

		// Reloading from storage acts as a restart: the entry keeps the sku, the payload decoded
		// from Base64, and the original JSON joined to the signature by a comma.
		AppBillingManager.loadQueue();
		assertEquals(1, AppBillingUtil.getNotificationCount());
		assertEquals("gem_100", AppBillingUtil.getNotification(0));
		assertEquals("Zgem_100Z" + VIEWER, AppBillingUtil.getPayload(0));
		assertEquals(owned.getOriginalJson() + ",signature", AppBillingUtil.getTransactionNotification(0));
		// Removing the entry must also reach storage, since the next reload finds nothing.
		AppBillingUtil.removeNotification(0);
		AppBillingManager.loadQueue();
		assertEquals(0, AppBillingUtil.getNotificationCount());
	}

	@Test
	public void debugTypeBuysTheTestItemAndResetSetsUpANewHelper() {
		// Debug type 1 swaps the requested sku for the test item, while 42 shows that a value
		// other than 1 keeps the real id.
		AppBillingManager.setDebugType(1);
		assertEquals("android.test.purchased", buy("Gem_100", null, null).getStringExtra("ITEM_ID"));
		AppBillingManager.setDebugType(42);
		assertEquals("gem_100", buy("Gem_100", null, null).getStringExtra("ITEM_ID"));

		IabHelper before = AppBillingManager.mHelper;
		// IabReset must build a new helper and finish setup again.
		AppBillingUtil.IabReset();
		assertNotSame(before, AppBillingManager.mHelper);
		assertTrue(AppBillingManager.isSetup);
	}
}
