/*
 * WebView whose Back key first steps back through its own history. When there is no history, and
 * for every other key, the key-down goes to the Cocos2dxGLSurfaceView instance and its answer is
 * returned.
 */
package com.zensavio.gpublib;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GpubWebView extends WebView {
	public GpubWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.canGoBack()){
				this.goBack();
				result = true;
			}
			else{
				result = Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
			}
		} else {
			result = Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
		}
		return result;
	}
}
