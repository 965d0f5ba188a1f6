package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as the launcher does and reads what reached its native library. */
public class GameRun {
	public static AppActivity start() {
		// setup() runs create through resume, so billing setup from onCreate has already run.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** The native stand-in's log, after the main looper has run what was posted to it. */
	public static List<String> nativeCalls() {
		// Idles first so calls posted to the main looper are in the log.
		ShadowLooper.idleMainLooper();
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) calls.add(item.msg);
		return calls;
	}
}
