/*
 * Robolectric tests of alarmservice. Each test arms the service with no delay, a registered
 * accelerometer and SMS switched on, and then feeds it accelerometer readings or system
 * broadcasts. It counts the alarm broadcasts, with ACTION 1, that the application sent. Together
 * the tests check that only a change beyond the movement threshold fires, that it fires once with
 * the stored SMS, that unplug counts only when chosen, and that the sensitivity setting moves the
 * threshold.
 */
package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/**
	 * Starts the service as MainActivity does, with no arming delay, and lets the delay pass.
	 */
	private ServiceController<alarmservice> arm() {
		// With Delay 0, onCreate posts startListening with no wait, so idling the main looper
		// below runs it before arm returns.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Delay", 0).putBoolean("id_sms", true)
				.putString("SMS_Number", "5550100").putString("SMS_Text", "Alarm").commit();
		// The sensor must be known before create, or listen gets null from getDefaultSensor and
		// registers nothing.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ServiceController<alarmservice> controller = Robolectric.buildService(alarmservice.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private void shake(float x) {
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The service keeps the first reading of each type as its reference and compares every
		// later reading with that one, axis by axis, not with the reading just before.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 9.8f }).build());
	}

	private int alarms() {
		int alarms = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals("com.quarerio.alarm_system.app.MainActivity.MyBroadcastReceiver")
					&& intent.getIntExtra("ACTION", 0) == 1) {
				alarms++;
			}
		}
		return alarms;
	}

	@Test
	public void aShakeBeyondTheThresholdFiresOnce() {
		arm();
		shake(0);
		shake(1.5f);
		assertEquals(0, alarms());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		shake(3);
		shake(6);
		assertEquals(1, alarms());
		assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Alarm", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void unplugFiresOnlyWhenChosen() {
		// With movement off, only a broadcast can fire. Without id_u2 the filter holds no action,
		// and destroy unregisters the receiver before the second arm.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("id_m1", false).commit();
		arm().destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, alarms());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("id_u2", true).commit();
		arm();
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms());
	}

	@Test
	public void aHigherSensitivityFiresOnASmallerChange() {
		// Sens_Mov 10 gives a threshold of 0.9 * 4 = 3.6, so a change of 1 is quiet. Sens_Mov 90
		// gives 0.1 * 4 = 0.4, so the same change fires. Destroying the first service drops its
		// listener, and the new service takes shake(0) as its own reference.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Sens_Mov", 10).commit();
		arm().destroy();
		shake(0);
		shake(1);
		assertEquals(0, alarms());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Sens_Mov", 90).commit();
		arm();
		shake(0);
		shake(1);
		assertEquals(1, alarms());
	}
}
