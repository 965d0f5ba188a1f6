/*
 * Runs the cocos2d-x game activity and ties AppBillingManager to its lifecycle: onCreate publishes
 * the instance through a static getter, then starts billing; activity results go to billing first;
 * billing is torn down before the base onDestroy.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zensavio.gpublib.AppBillingManager;
import com.zensavio.gpublib.AppBillingUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private static AppActivity sActivity = null;

	public static Activity getActivity() {
		return sActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		AppBillingManager.initialize(this, AppBillingUtil.getAdvertising());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees only results that billing did not claim.
		if (!AppBillingManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		AppBillingManager.destruction();
		super.onDestroy();
	}
}
