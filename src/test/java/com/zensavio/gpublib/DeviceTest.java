/*
 * Checks the device helpers against Robolectric's shadowed Android services: BuildInfo's build,
 * package, file, sensor, camera, Wi-Fi and id readers; the two Crypt modes; URL encoding and
 * UUIDs; and Audio, Screen and SupportVibrate. OneCamera makes Camera.open fail while a camera is
 * held, so getCameraInfo is checked for releasing what it opens. Screen changes are applied
 * through the main looper, so the test idles it before reading the window flags.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Gives each run a new folder, so getFileList sees only the three entries this test creates.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A device's one camera: it can't be opened again until it is released. */
	@Implements(Camera.class)
	public static class OneCamera extends ShadowCamera {
		static boolean held;

		@Implementation
		protected static Camera open() {
			if (held) throw new RuntimeException("Fail to connect to camera service");
			held = true;
			return ShadowCamera.open();
		}

		@Implementation
		protected void release() {
			held = false;
			super.release();
		}
	}

	@Test
	@Config(shadows = OneCamera.class)
	public void buildInfoReportsTheDevice() throws Exception {
		AppActivity activity = GameRun.start();
		ShadowBuild.setModel("Model-1");
		ShadowBuild.setDevice("device-1");
		ShadowBuild.setBrand("brand-1");
		ShadowBuild.setFingerprint("brand-1/device-1:15");
		ShadowBuild.setVersionRelease("15");
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(accelerometer).setName("Accel");
		shadowOf(activity.getSystemService(SensorManager.class)).addSensor(accelerometer);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
		shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// getUseragent is expected to answer this Android id.
		Settings.Secure.putString(activity.getContentResolver(), "android_id", "android-id-1");
		new File(folder.getRoot(), "a.dat").createNewFile();
		new File(folder.getRoot(), "b.txt").createNewFile();
		// A directory named with the suffix and a file with another suffix must both be left out
		// of the result.
		new File(folder.getRoot(), "dir.dat").mkdir();

		assertEquals("15", BuildInfo.getOSVersion());
		assertEquals("Model-1", BuildInfo.getModelName());
		assertEquals("device-1", BuildInfo.getDeviceString());
		assertEquals("brand-1", BuildInfo.getBrandString());
		assertEquals("brand-1/device-1:15", BuildInfo.getFingerprint());
		assertEquals(1, BuildInfo.getVersionCode());
		assertEquals("1.0", BuildInfo.getVersionName());
		assertArrayEquals(new String[] {"a.dat"}, BuildInfo.getFileList(folder.getRoot().getPath(), ".dat"));
		// A folder that does not exist yields an empty array rather than null.
		assertArrayEquals(new String[0], BuildInfo.getFileList(new File(folder.getRoot(), "none").getPath(), ".dat"));
		assertTrue(BuildInfo.getSensorInfo());
		// getSensor is expected to name the accelerometer registered above.
		assertEquals("Accel", BuildInfo.getSensor());
		assertTrue(BuildInfo.getCameraInfo()); // Robolectric's camera has a flash mode
		assertTrue(BuildInfo.getCameraInfo()); // opens only if the first call released the camera
		assertEquals("02:00:00:00:00:01", BuildInfo.getMacAddress());
		assertEquals("android-id-1", BuildInfo.getUseragent());
	}

	@Test
	public void cryptTurnsTextBackIntoItself() {
		// The text includes multi-byte characters, so the round trip must keep every byte intact.
		byte[] text = "viewer0001 のデータ".getBytes();
		// Sixteen-byte key and IV, as AES-128 needs.
		String key = "0123456789abcdef", iv = "fedcba9876543210";
		// Mode 0 encrypts and mode 1 decrypts, as the round trip below shows.
		byte[] sealed = Crypt.crypt(0, text, key, iv);
		assertFalse(new String(sealed).contains("viewer0001"));
		assertArrayEquals(text, Crypt.crypt(1, sealed, key, iv));
		assertArrayEquals(text, Crypt.crypt_userid(1, sealed, key, iv)); // both are AES-CBC with the IV
		sealed = Crypt.crypt_userid(0, text, key, iv);
		assertFalse(new String(sealed).contains("viewer0001"));
		assertArrayEquals(text, Crypt.crypt_userid(1, sealed, key, iv));
	}

	@Test
	public void urlEncodingRoundTripsAndUuidsDiffer() {
		// The expected output is form encoding in UTF-8: a space becomes a plus and the accented
		// letter becomes its two UTF-8 bytes.
		assertEquals("a+b%26%C3%BC", AppBillingUtil.urlEncode("a b&ü"));
		assertEquals("a b&ü", AppBillingUtil.urlDecode("a+b%26%C3%BC"));
		assertNotEquals(UUIDUtil.generateUUID(), UUIDUtil.generateUUID());
	}

	@Test
	public void audioScreenAndVibrateActOnTheDevice() {
		AppActivity activity = GameRun.start();
		assertFalse(Audio.isOtherAudioPlaying());
		shadowOf(activity.getSystemService(AudioManager.class)).setIsMusicActive(true);
		assertTrue(Audio.isOtherAudioPlaying());

		Screen.keepScreen(true);
		// The change is applied on the main looper, which must run before the window flags are
		// read.
		ShadowLooper.idleMainLooper();
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masks out the one flag so other window flags do not affect the check.
		assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
		Screen.keepScreen(false);
		ShadowLooper.idleMainLooper();
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

		SupportVibrate.vibrate();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// The expected pattern is a 100 ms wait, then 1000 ms of vibration, since Vibrator
		// patterns alternate off and on.
		assertArrayEquals(new long[] {100, 1000}, shadowOf(vibrator).getPattern());
	}
}
