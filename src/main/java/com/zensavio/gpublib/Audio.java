/*
 * Tells whether any music stream is playing on the device, using AudioManager.isMusicActive on the
 * activity from AppActivity.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import org.cocos2dx.cpp.AppActivity;

public class Audio {

	public static boolean isOtherAudioPlaying() {
	Activity act = AppActivity.getActivity();
	AudioManager audioManager = (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
	return audioManager.isMusicActive();
	}

}
