/*
 * Checks the sharing helpers by the intents they start: the store review page, an external
 * browser, the clipboard, LineInterface with and without its app installed, and LobiInterface's
 * chat link; also that initBugSense starts a Mint session with its key.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.pm.PackageInfo;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	@Test
	public void reviewPageWebPageAndClipboard() {
		AppActivity activity = GameRun.start();
		ShadowActivity started = shadowOf(activity);
		ReviewInterface.openReviewPage();
		assertEquals("market://details?id=" + activity.getPackageName(), started.getNextStartedActivity().getDataString());
		ReviewInterface.openWebView("https://example.com/a b?q=日");
		// Spaces and non-ASCII characters in the URL are percent-encoded as UTF-8 before it is
		// opened.
		assertEquals("https://example.com/a%20b?q=%E6%97%A5", started.getNextStartedActivity().getDataString());
		ReviewInterface.copyToClipBorad("invite-123");
		assertEquals("invite-123", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void lineMessageOrItsStorePageAndLobiChat() throws Exception {
		AppActivity activity = GameRun.start();
		ShadowActivity started = shadowOf(activity);
		LineInterface.postMsg("hello & bye");
		// Without the target package installed, postMsg opens its store page instead.
		assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android", started.getNextStartedActivity().getDataString());
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(activity.getPackageManager()).installPackage(line);
		LineInterface.postMsg("hello & bye");
		// Once the package is installed, the message is form-encoded into the app's URL scheme.
		assertEquals("line://msg/text/hello+%26+bye", started.getNextStartedActivity().getDataString());

		LobiInterface.showOfficialChat("https://web.lobi.co/game/chat");
		assertEquals("https://web.lobi.co/game/chat", started.getNextStartedActivity().getDataString());
	}

	@Test
	public void bugSenseStartsTheMintSession() {
		GameRun.start();
		BugSenseInterface.initBugSense();
		// The session start is seen through the first Mint log line, which must contain the key.
		assertTrue(ShadowLog.getLogsForTag("Mint").get(0).msg.contains("YOUR_MINT_API_KEY"));
	}
}
