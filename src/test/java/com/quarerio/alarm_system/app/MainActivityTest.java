/*
 * A Robolectric test of MainActivity's buttons. It opens the sensor screen, arms with the default
 * choice, then buys the pro features and arms with the camera alone. Next it delivers an alarm
 * broadcast to the receiver registered in onCreate, and finally tries to stop with a wrong PIN and
 * then the right one. The started and stopped service intents and the status text are checked at
 * each step.
 */
package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A null intent means no service is left in the queue. Returning null lets assertNull show
	 * that no other service was started.
	 */
	private static String service(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void startArmsTheChosenSensorsAndStopNeedsThePin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TextView status = (TextView) main.findViewById(R.id.textStatus);

		main.findViewById(R.id.buttonSensors).performClick();
		assertEquals(SensorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Movement alone, as a new install has it.
		main.findViewById(R.id.buttonStart).performClick();
		// With id_c2 unset, only alarmservice starts, and the next check proves nothing else did.
		assertEquals(alarmservice.class.getName(), service(shadowApp.getNextStartedService()));
		assertNull(shadowApp.getNextStartedService());
		assertEquals(app.getString(R.string.status_armed), status.getText().toString());

		// The camera box can only be checked once pro-features is stored.
		PurchaseActivityTest.buy(true);
		ActivityController<SensorActivity> sensors = Robolectric.buildActivity(SensorActivity.class).setup();
		((CheckBox) sensors.get().findViewById(R.id.checkBoxcamera)).performClick();
		((CheckBox) sensors.get().findViewById(R.id.checkBoxmovement)).setChecked(false);
		// The test relies on pausing the sensor screen to store the box states, because Start
		// reads them from the preferences.
		sensors.pause();
		main.findViewById(R.id.buttonStart).performClick();
		// With the camera on and movement off, only CameraActivity starts. Every other sensor key
		// is unset and reads as false.
		assertEquals(CameraActivity.class.getName(), service(shadowApp.getNextStartedService()));
		assertNull(shadowApp.getNextStartedService());

		main.sendBroadcast(new Intent("com.quarerio.alarm_system.app.MainActivity.MyBroadcastReceiver").putExtra("ACTION", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.status_alarm), status.getText().toString());

		// With id_pin true, Stop compares the typed text with the stored PIN. A wrong entry stops
		// no service and leaves the status as it was.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("id_pin", true).putString("PIN", "4711").commit();
		EditText pin = (EditText) main.findViewById(R.id.editPin);
		pin.setText("1234");
		main.findViewById(R.id.buttonStop).performClick();
		assertNull(shadowApp.getNextStoppedService());
		pin.setText("4711");
		main.findViewById(R.id.buttonStop).performClick();
		// The right PIN stops the camera service first and then alarmservice.
		assertEquals(CameraActivity.class.getName(), service(shadowApp.getNextStoppedService()));
		assertEquals(alarmservice.class.getName(), service(shadowApp.getNextStoppedService()));
		assertEquals(app.getString(R.string.status_disarmed), status.getText().toString());
	}
}
