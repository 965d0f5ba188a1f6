/*
 * Drives WebViewManager's web view over the running game: displayWebView adds a layout holding the
 * view with the given margins and size, URLs and HTML load into it, and its client decides which
 * links leave the app. A second test checks GpubWebView's back key against its history.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {
	@Test
	public void webViewShowsOverTheGameAndRoutesLinksAndKeys() {
		AppActivity activity = GameRun.start();
		ShadowActivity started = shadowOf(activity);
		WebViewManager manager = (WebViewManager) WebViewManager.getJavaActivity();
		manager.displayWebView(10, 20, 300, 400);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 of the content view is the game's surface, so the web view's layout is added
		// after it, at index 1.
		LinearLayout layout = (LinearLayout) content.getChildAt(1);
		WebView web = (WebView) layout.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(400, params.height);

		manager.updateURL("https://example.com/news");
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
		manager.loadHTMLString("<p>news</p>");
		assertEquals("<p>news</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A mailto link is handled by starting a send-to intent, so the client returns true.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
		assertEquals(Intent.ACTION_SENDTO, started.getNextStartedActivity().getAction());
		// A link marked with the _native=true query parameter stays in the web view: the client
		// returns false and starts nothing.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/page?_native=true"));
		assertNull(started.getNextStartedActivity());
		// A plain https link is sent out as an intent whose data is the URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/page"));
		assertEquals("https://example.com/page", started.getNextStartedActivity().getDataString());

		// The key listener is private to View, so it is read through reflection.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));

		manager.setScrollEnabled(false);
		assertFalse(web.isScrollbarFadingEnabled());
		manager.removeWebView();
		assertEquals(0, layout.getChildCount());

		// urlScheme joins scheme and path and starts an intent for the result.
		assertTrue(WebViewManager.urlScheme("game://", "open"));
		assertEquals("game://open", started.getNextStartedActivity().getDataString());

		// From here on, starting an activity that no app resolves would fail; the client must
		// still report each link as handled without throwing.
		shadowOf(activity.getApplication()).checkActivities(true); // now no app handles a link
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/page"));
	}

	@Test
	public void backGoesBackInHistoryElseToTheGame() {
		// A new GpubWebView has no history, so back is consumed without calling goBack.
		GpubWebView web = new GpubWebView(GameRun.start());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, shadowOf(web).getGoBackInvocations());

		shadowOf(web).pushEntryToHistory("https://example.com/1");
		shadowOf(web).pushEntryToHistory("https://example.com/2");
		// With two entries, back steps once through history.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
