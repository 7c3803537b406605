/*
 * Robolectric tests of the CameraActivity service. Each test starts it with no arming delay,
 * raises the surface of the view it adds to the window manager, and pushes NV21 frames through the
 * camera's preview callback. The tests check four things: still frames stay quiet, a bright frame
 * then runs the broadcast, SMS, photo, video and vibration, looping repeats the vibration after a
 * pause, and a camera that cannot open leaves the service in the foreground.
 */
package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * A grey NV21 frame with every luma byte at the given value.
	 */
	private static byte[] frame(Camera.Size size, int luma) {
		// NV21 holds width * height luma bytes plus half as many chroma bytes. For example, 640 by
		// 480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Chroma 128 decodes to u = v = 0, so the frame has no colour.
		Arrays.fill(frame, (byte) 128);
		// Luma 16 decodes to 1.164 * 0 = 0, and luma 235 to 1.164 * 219 ≈ 254.9, which rounds to
		// 255. Between the two frames every channel of every pixel changes by 255, far beyond
		// PIXEL_CHANGE.
		Arrays.fill(frame, 0, size.width * size.height, (byte) luma);
		return frame;
	}

	/**
	 * Starts the service with no arming delay, as MainActivity does, and lets the overlay's
	 * surface come up, as the device would.
	 */
	private CameraActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		CameraActivity service = Robolectric.buildService(CameraActivity.class).create().startCommand(0, 1).get();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The test takes the first view the service added to the window manager as the preview.
		SurfaceView preview = (SurfaceView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// The callbacks run in the order a device uses: created first, then changed at 640 by 480.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 640, 480);
		return service;
	}

	/**
	 * The unchecked cast returns whatever type the caller assigns the result to.
	 */
	private static <T> T field(CameraActivity service, String name) throws Exception {
		Field field = CameraActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(service);
	}

	@Test
	public void motionAfterStillFramesRunsTheChosenReactions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Photo and video are left unset, so both are on, as on a new install.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Delay", 0).putBoolean("id_a1", false)
				.putBoolean("id_sms", true).putString("SMS_Number", "5550100").putString("SMS_Text", "Motion")
				.putBoolean("id_m2", true).putString("camera", "front").commit();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// The device's back camera records at high quality.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 640, 480, 3, 96000, 44100, 1));

		CameraActivity service = start();
		assertTrue(shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).isServiceIntent());
		// With front chosen, the test expects camera id 1 to be opened, not the back camera at
		// index 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera camera = field(service, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		ShadowCamera shadowCamera = shadowOf(camera);

		// The first frame only becomes the reference, and the second matches it, so neither
		// broadcasts nor sends an SMS.
		shadowCamera.invokePreviewCallback(frame(size, 16));
		shadowCamera.invokePreviewCallback(frame(size, 16));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		shadowCamera.invokePreviewCallback(frame(size, 235));
		Intent alarm = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.quarerio.alarm_system.app.MainActivity.MyBroadcastReceiver", alarm.getAction());
		assertEquals(1, alarm.getIntExtra("ACTION", 0));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550100", sms.getDestinationAddress());
		assertEquals("Motion", sms.getText());
		String[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
		assertEquals(1, pictures.length);
		// The photo name must parse as Picture_ plus a timestamp, and that time must lie within 60
		// seconds of now.
		Date taken = new SimpleDateFormat("'Picture_'yyyyMMddHHmmss'.jpg'").parse(pictures[0]);
		assertTrue(pictures[0], Math.abs(new Date().getTime() - taken.getTime()) < 60000);
		// The video is recorded with the camera that the photo was taken with.
		MediaRecorder recorder = field(service, "mediaRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// The recorder must use the same camera object as the photo, and that camera must still be
		// open.
		assertSame(camera, shadowOf(recorder).getCamera());
		assertFalse(shadowCamera.isReleased());
		// The reactions run on the react thread. The join waits up to 5 seconds, and then the
		// single 1000 ms vibration for loop off must be recorded.
		service.react.join(5000);
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void loopRepeatsTheVibrationEvery800Milliseconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This turns off sound, id_c1 and id_v1, and turns vibration on. id_a1 is left unset, and
		// the test expects the vibration to repeat.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Delay", 0).putBoolean("id_l2", false)
				.putBoolean("id_m2", true).putBoolean("id_c1", false).putBoolean("id_v1", false).commit();
		CameraActivity service = start();
		Camera camera = field(service, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(size, 16));
		shadowOf(camera).invokePreviewCallback(frame(size, 235));
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		try {
			// This waits up to about 1 second for the first vibration.
			for (int i = 0; i < 100 && vibrator.getMilliseconds() == 0; i++) {
				Thread.sleep(10);
			}
			// The reset clears the recorded duration, so that only a later vibration can set it
			// again.
			ShadowVibrator.reset();
			Thread.sleep(300);
			assertEquals("vibrated again at once", 0, vibrator.getMilliseconds());
			// This waits up to about 3 more seconds for the second 1000 ms vibration.
			for (int i = 0; i < 300 && vibrator.getMilliseconds() == 0; i++) {
				Thread.sleep(10);
			}
			assertEquals("vibrated once only", 1000, vibrator.getMilliseconds());
		} finally {
			// This runs even when an assertion fails. It clears off and waits up to 5 seconds for
			// react, so that thread does not outlive the test.
			service.off = false;
			service.react.join(5000);
		}
	}

	/**
	 * The shadow replaces Camera.open so that every open throws, as when the camera cannot be
	 * reached.
	 */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {

		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraLeavesTheServiceRunning() throws Exception {
		CameraActivity service = start();
		// The camera field stays null, yet the foreground notification is still posted.
		assertNull(field(service, "camera"));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
	}
}
