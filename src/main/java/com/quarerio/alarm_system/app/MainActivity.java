package com.quarerio.alarm_system.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The main screen: opens the sensor screen, arms the alarm services for the chosen sensors, shows
 * the alarm they broadcast and disarms them, asking for the PIN when one is set.
 */
public class MainActivity extends ActionBarActivity {

	private TextView status;
	private EditText pin;
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		status = (TextView) findViewById(R.id.textStatus);
		pin = (EditText) findViewById(R.id.editPin);
		registerReceiver(receiver, new IntentFilter("com.quarerio.alarm_system.app.MainActivity.MyBroadcastReceiver"));

		findViewById(R.id.buttonSensors).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SensorActivity.class));
			}
		});
		findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				if (sp.getBoolean("id_c2", false)) {
					startService(new Intent(getApplicationContext(), CameraActivity.class));
				}
				// Movement reads as on when nothing is stored, as SensorActivity shows it.
				if (sp.getBoolean("id_l1", false) || sp.getBoolean("id_m1", true) || sp.getBoolean("id_s1", false)
						|| sp.getBoolean("id_p1", false) || sp.getBoolean("id_u1", false) || sp.getBoolean("id_u2", false)) {
					startService(new Intent(getApplicationContext(), alarmservice.class));
				}
				status.setText(R.string.status_armed);
			}
		});
		findViewById(R.id.buttonStop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				// SettingsActivity shows 0000 as the PIN when none was saved.
				if (sp.getBoolean("id_pin", false) && !pin.getText().toString().equals(sp.getString("PIN", "0000"))) {
					Toast.makeText(getApplicationContext(), R.string.wrong_pin, Toast.LENGTH_SHORT).show();
					return;
				}
				stopService(new Intent(getApplicationContext(), CameraActivity.class));
				stopService(new Intent(getApplicationContext(), alarmservice.class));
				status.setText(R.string.status_disarmed);
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Receives the alarm services' broadcast; ACTION 1 means the alarm went off.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("ACTION", 0) == 1) {
				status.setText(R.string.status_alarm);
			}
		}
	}
}
