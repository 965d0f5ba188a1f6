/*
 * Checks the mail edit dialog opened through MailView: the field caps input at 50 characters, send
 * with empty text keeps the dialog open and calls nothing, send with text closes it and reports
 * the text, and cancel closes it and reports pressedCancel.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MailViewTest {
	static EditBoxDialog open() {
		((MailView) MailView.getJavaActivity()).mailOpen("");
		// The dialog just shown by mailOpen is Robolectric's latest dialog.
		return (EditBoxDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void sendReachesTheGameWithTheTextAndCancelWithNothing() {
		GameRun.start();
		EditBoxDialog dialog = open();
		EditText field = dialog.getInputEditText();
		field.setText("x".repeat(60));
		assertEquals(50, field.length());

		field.setText("");
		// View id 1 is the send button and id 0 the cancel button, judging by what each click
		// reports.
		dialog.findViewById(1).performClick();
		assertTrue(dialog.isShowing());
		assertFalse(GameRun.nativeCalls().stream().anyMatch(call -> call.startsWith("pressedSend")));

		field.setText("hello");
		dialog.findViewById(1).performClick();
		assertFalse(dialog.isShowing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the dialog's 0.1 s delay
		List<String> calls = GameRun.nativeCalls();
		assertEquals("pressedSend(hello)", calls.get(calls.size() - 1));

		dialog = open();
		dialog.findViewById(0).performClick();
		assertFalse(dialog.isShowing());
		calls = GameRun.nativeCalls();
		assertEquals("pressedCancel()", calls.get(calls.size() - 1));
	}
}
