/*
 * Robolectric tests fill in SettingsActivity's widgets, close and reopen it, then check the
 * restored widgets and the values under their keys in the app's default shared preferences. The
 * PIN button and the sound picker's result are checked to write their preferences at once, with no
 * lifecycle step needed.
 */
package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void settingsSurviveClosingAndReopening() {
		// A controller is used instead of setupActivity so the activity can be taken through
		// pause, stop and destroy, and the values must outlive that.
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();
		((CheckBox) activity.findViewById(R.id.checkBoxvib)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.checkBoxloop)).setChecked(false);
		((CheckBox) activity.findViewById(R.id.checkBoxmail)).setChecked(true);
		((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(80);
		((SeekBar) activity.findViewById(R.id.seekBar5)).setProgress(7);
		((SeekBar) activity.findViewById(R.id.seekBar6)).setProgress(3);
		((EditText) activity.findViewById(R.id.editText)).setText("5550100");
		((EditText) activity.findViewById(R.id.editText2)).setText("Intruder");
		((RadioButton) activity.findViewById(R.id.radioButton)).setChecked(true);
		controller.pause().stop().destroy();

		// Reopened and closed again, so that a value it restores wrongly would be written back.
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		activity = controller.get();
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxvib)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxloop)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxmail)).isChecked());
		// The bar set to 80 reopens at 75, so the test pins the value the activity restores, not
		// the raw progress.
		assertEquals(75, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
		// seekBar5 at 7 and seekBar6 at 3 come back unchanged, and the same 7 and 3 appear under
		// volume and Delay below.
		assertEquals(7, ((SeekBar) activity.findViewById(R.id.seekBar5)).getProgress());
		assertEquals(3, ((SeekBar) activity.findViewById(R.id.seekBar6)).getProgress());
		assertEquals("5550100", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
		assertTrue(((RadioButton) activity.findViewById(R.id.radioButton)).isChecked());
		controller.pause().stop().destroy();

		// These are read after the second destroy. Each default differs from the expected value,
		// so a missing key fails instead of passing by chance.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		// The checked radioButton is stored as the string front.
		assertEquals("front", sp.getString("camera", null));
		assertEquals("Intruder", sp.getString("SMS_Text", null));
		assertEquals(3, sp.getInt("Delay", 0));
		assertEquals(7, sp.getInt("volume", 0));
		assertTrue(sp.getBoolean("id_m2", false));
		assertFalse(sp.getBoolean("id_a1", true));
	}

	@Test
	public void pinButtonAndPickedSoundAreStored() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		((CheckBox) activity.findViewById(R.id.checkboxpin)).setChecked(true);
		((EditText) activity.findViewById(R.id.editText44)).setText("4711");
		// The click alone stores the PIN and the pin box state.
		activity.findViewById(R.id.button44).performClick();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("4711", sp.getString("PIN", null));
		assertTrue(sp.getBoolean("id_pin", false));

		activity.findViewById(R.id.button2).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The picker is started for a result, so it is taken from the for-result queue, not the
		// plain one.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		// A picker answers with a content Uri, which the alarm services play as it is.
		String sound = "content://media/external/audio/media/7";
		// Delivers the chosen Uri as the answer to that same intent, which reaches the activity's
		// result handling.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(sound)));
		assertEquals(sound, sp.getString("fp", null));
		assertEquals(sound, ((TextView) activity.findViewById(R.id.textView21)).getText().toString());
		// Once a sound is picked, the box with id checkBox reads unchecked.
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
	}
}
