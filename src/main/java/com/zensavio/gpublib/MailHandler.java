/*
 * Bundles the settings for one edit box: title, starting text, input mode and flag, return type,
 * maximum length and a MailListener.
 */
package com.zensavio.gpublib;

public class MailHandler {

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		public MailListener listener;

		/**
		 * Copies each argument as given, with no checks.
		 */
		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength, MailListener listener) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.listener = listener;
		}
	}
}
