package com.quarerio.alarm_system.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.SparseArray;

/**
 * The alarm for the sensors other than the camera: after the arming delay it listens to the chosen
 * ones (light, movement, noise, proximity, unlock, unplug), and the first that fires stops the
 * listening and runs the reactions that need no camera (broadcast, SMS, sound, vibration).
 */
public class alarmservice extends Service implements SensorEventListener {

	private SensorManager sensorManager;
	private MediaRecorder recorder;
	private MediaPlayer mp;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean listening = false;
	/**
	 * The first reading of each sensor type, which later readings are compared with.
	 */
	private SparseArray<float[]> first = new SparseArray<float[]>();
	private int noiseFirst = -1;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			fire();
		}
	};

	/**
	 * Reads the microphone's loudest level since the last read, twice a second.
	 */
	private Runnable noise = new Runnable() {

		@Override
		public void run() {
			int level = recorder.getMaxAmplitude();
			if (noiseFirst < 0) {
				noiseFirst = level;
			} else if (Math.abs(level - noiseFirst) > threshold("Sens_Noise", 10000)) {
				fire();
				return;
			}
			handler.postDelayed(this, 500);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The delay is stored in seconds, 10 when missing, as CameraActivity reads it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startListening();
			}
		}, prefs().getInt("Delay", 10) * 1000);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Maps a sensitivity 0..100 (50 when missing) to the change that fires, as CameraActivity maps
	 * camera_sens: a higher sensitivity gives a smaller change, 100 gives any change.
	 */
	private float threshold(String key, float range) {
		return (1 - prefs().getInt(key, 50) / 100f) * range;
	}

	private void startListening() {
		listening = true;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		listen("id_l1", false, Sensor.TYPE_LIGHT);
		// Movement reads as on when nothing is stored, as SensorActivity shows it.
		listen("id_m1", true, Sensor.TYPE_ACCELEROMETER);
		listen("id_p1", false, Sensor.TYPE_PROXIMITY);
		IntentFilter filter = new IntentFilter();
		if (prefs().getBoolean("id_u1", false)) {
			filter.addAction(Intent.ACTION_USER_PRESENT);
		}
		if (prefs().getBoolean("id_u2", false)) {
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		}
		registerReceiver(receiver, filter);
		if (prefs().getBoolean("id_s1", false)) {
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile("/dev/null");
				recorder.prepare();
				recorder.start();
				handler.post(noise);
			} catch (Exception e) {}
		}
	}

	private void listen(String key, boolean missing, int type) {
		Sensor sensor = sensorManager.getDefaultSensor(type);
		if (prefs().getBoolean(key, missing) && sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private void stopListening() {
		handler.removeCallbacksAndMessages(null);
		if (listening) {
			listening = false;
			sensorManager.unregisterListener(this);
			unregisterReceiver(receiver);
			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float[] before = first.get(type);
		if (before == null) {
			first.put(type, event.values.clone());
			return;
		}
		// Light in lux and movement in m/s2 on any axis; proximity fires on any change.
		float threshold = type == Sensor.TYPE_LIGHT ? threshold("Sens_Light", 100)
				: type == Sensor.TYPE_ACCELEROMETER ? threshold("Sens_Mov", 4) : 0;
		for (int i = 0; i < before.length; i++) {
			if (Math.abs(event.values[i] - before[i]) > threshold) {
				fire();
				return;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Runs once, on the first sensor that fires. With loop on, sound and vibration repeat until the
	 * service is stopped; the SMS is sent once.
	 */
	private void fire() {
		if (!listening) {
			return;
		}
		stopListening();
		SharedPreferences sp = prefs();
		Intent intent = new Intent("com.quarerio.alarm_system.app.MainActivity.MyBroadcastReceiver");
		intent.putExtra("ACTION", 1);
		sendBroadcast(intent);
		if (sp.getBoolean("id_sms", false)) {
			try {
				SmsManager.getDefault().sendTextMessage(sp.getString("SMS_Number", ""), null, sp.getString("SMS_Text", ""), null, null);
			} catch (Exception e) {}
		}
		boolean loop = sp.getBoolean("id_a1", true);
		if (sp.getBoolean("id_l2", true)) {
			try {
				((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, sp.getInt("volume", 10), 0);
				String path = sp.getString("fp", "Default sound");
				mp = path.equals("Default sound") ? MediaPlayer.create(this, R.raw.police_s) : MediaPlayer.create(this, Uri.parse(path));
				mp.setLooping(loop);
				mp.start();
			} catch (Exception e) {}
		}
		if (sp.getBoolean("id_m2", false)) {
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (loop) {
				v.vibrate(new long[] { 0, 1000, 1000 }, 0);
			} else {
				v.vibrate(1000);
			}
		}
	}

	@Override
	public void onDestroy() {
		stopListening();
		try {
			mp.stop();
			mp.release();
		} catch (Exception e) {}
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
		super.onDestroy();
	}
}
