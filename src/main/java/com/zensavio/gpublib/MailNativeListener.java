/*
 * Passes each MailListener callback straight to a native method: the entered text on send, nothing
 * on cancel.
 */
package com.zensavio.gpublib;

public class MailNativeListener implements MailListener {
	private final static String TAG = MailNativeListener.class.getSimpleName();
	public void onMailSend(String mail){
		pressedSend(mail);
	}
	public void onMailCancel(){
		pressedCancel();
	}
	private native void pressedSend(String mail);
	private native void pressedCancel();
}
