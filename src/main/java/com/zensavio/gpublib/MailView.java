/*
 * Singleton whose mailOpen shows an EditBoxDialog on the UI thread, wired to a MailNativeListener
 * so the dialog's send or cancel ends in native code. The activity is taken once, at class load.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

	public class MailView {
		private static MailNativeListener myNativeListener = null;
		/**
		 * Static fields initialise in text order, so this constructor replaces the null listener
		 * set just above.
		 */
		private static MailView instance = new MailView();
		private static Activity act = AppActivity.getActivity();
		public MailView() {
			myNativeListener = new MailNativeListener();
		}
		public static Object getJavaActivity(){
			return instance;
		}
		public void mailOpen(final String url) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(MailView.class.getSimpleName(), "mailOpen");
					MailHandler.EditBoxMessage editBoxMessage = new MailHandler.EditBoxMessage("", "", 0, 4, 1, 50, myNativeListener);
					EditBoxDialog dlg = new EditBoxDialog(
						act,
						editBoxMessage.title,
						editBoxMessage.content,
						editBoxMessage.inputMode,
						editBoxMessage.inputFlag,
						editBoxMessage.returnType,
						editBoxMessage.maxLength,
						editBoxMessage.listener
					);
					dlg.show();
				}
			});
		}
	}
