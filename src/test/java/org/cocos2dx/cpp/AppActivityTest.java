/*
 * Starts the game once and checks that launch leaves the GL surface as the first content child,
 * publishes the activity, calls getNativeAdvertising and finishes billing setup.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zensavio.gpublib.AppBillingManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startShowsTheGameLoadsItsLibraryAndSetsBillingUp() {
		AppActivity activity = GameRun.start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		assertSame(activity, AppActivity.getActivity());
		assertTrue(GameRun.nativeCalls().contains("getNativeAdvertising()"));
		assertTrue(AppBillingManager.isSetup);
	}
}
