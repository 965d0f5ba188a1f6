/*
 * Callbacks by which the input dialog reports the sent text or a cancel.
 */
package com.zensavio.gpublib;

public interface MailListener {
	void onMailSend(String mail);
	void onMailCancel();
}
