package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * A grey NV21 frame with every luma byte at the given value.
	 */
	private static byte[] frame(Camera.Size size, int luma) {
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, size.width * size.height, (byte) luma);
		return frame;
	}

	@Test
	public void motionAfterStillFramesRunsTheChosenReactions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Delay", 0).putBoolean("id_a1", false)
				.putBoolean("id_sms", true).putString("SMS_Number", "5550100").putString("SMS_Text", "Motion")
				.putBoolean("id_m2", true).putString("camera", "front").commit();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();

		CameraActivity service = Robolectric.buildService(CameraActivity.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).isServiceIntent());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		SurfaceView preview = (SurfaceView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 640, 480);
		Field field = CameraActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(service);
		Camera.Size size = camera.getParameters().getPreviewSize();
		ShadowCamera shadowCamera = shadowOf(camera);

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
		Date taken = new SimpleDateFormat("'Picture_'yyyyMMddHHmmss'.jpg'").parse(pictures[0]);
		assertTrue(pictures[0], Math.abs(new Date().getTime() - taken.getTime()) < 60000);
		service.react.join(5000);
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
