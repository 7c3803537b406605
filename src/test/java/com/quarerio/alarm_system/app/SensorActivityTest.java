/*
 * Robolectric tests drive SensorActivity through its lifecycle and its widgets, then check which
 * activity it starts, what it shows and which check box states outlive a destroy. Each test builds
 * its own activity, and started intents are read from Robolectric's queue through the helper
 * below, one per call.
 */
package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

	/**
	 * Takes the oldest started intent off the shadow's queue, so two calls in a row check two
	 * separate starts. If nothing was started, the null intent makes the test fail with an
	 * exception.
	 */
	private static String next(SensorActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void boxesAreSavedOnPauseAndRestored() {
		ActivityController<SensorActivity> controller = Robolectric.buildActivity(SensorActivity.class).setup();
		SensorActivity activity = controller.get();
		CheckBox movement = (CheckBox) activity.findViewById(R.id.checkBoxmovement);
		// The movement box starts out checked, so unchecking it below is a real change that has to
		// persist.
		assertTrue(movement.isChecked());
		movement.setChecked(false);
		((CheckBox) activity.findViewById(R.id.checkBoxunplug)).setChecked(true);
		// After pause, stop and destroy, the activity built next is a new instance that must read
		// the saved states back.
		controller.pause().stop().destroy();

		activity = Robolectric.setupActivity(SensorActivity.class);
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxmovement)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxunplug)).isChecked());
	}

	@Test
	public void withoutProFeaturesTheCameraLeadsToPurchaseUnderABanner() {
		SensorActivity activity = Robolectric.setupActivity(SensorActivity.class);
		CheckBox camera = (CheckBox) activity.findViewById(R.id.checkBoxcamera);
		camera.performClick();
		// Without the paid feature the click is undone and the purchase screen opens instead.
		assertFalse(camera.isChecked());
		assertEquals(PurchaseActivity.class.getName(), next(activity));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.Purchase));
		assertEquals(PurchaseActivity.class.getName(), next(activity));
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.Adlayout)).getChildCount());
	}

	@Test
	public void settingsTabAndMenuOpenSettings() {
		SensorActivity activity = Robolectric.setupActivity(SensorActivity.class);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), next(activity));
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabHost3);
		// Choosing the Settings tab opens SettingsActivity, switches the host back to the Sensors
		// tab and finishes this activity.
		tabs.setCurrentTabByTag("Settings");
		assertEquals(SettingsActivity.class.getName(), next(activity));
		assertEquals("Sensors", tabs.getCurrentTabTag());
		assertTrue(activity.isFinishing());
	}
}
