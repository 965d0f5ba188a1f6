/*
 * Stand-in for the Cocos2d-x engine's game view: the game takes the BACK and MENU keys, and
 * other keys are left to the view.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	private static boolean isGameKey(int pKeyCode) {
		return pKeyCode == KeyEvent.KEYCODE_BACK || pKeyCode == KeyEvent.KEYCODE_MENU;
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		return isGameKey(pKeyCode) || super.onKeyDown(pKeyCode, pKeyEvent);
	}

	@Override
	public boolean onKeyUp(int pKeyCode, KeyEvent pKeyEvent) {
		return isGameKey(pKeyCode) || super.onKeyUp(pKeyCode, pKeyEvent);
	}
}
