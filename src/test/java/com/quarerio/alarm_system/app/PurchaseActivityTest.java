/*
 * Robolectric tests of PurchaseActivity. A helper forces Billing's answer and presses Buy, and
 * another reads the stored flag. One test checks that an unpaid answer stores nothing and shows
 * purchase_failed. The other checks that a paid answer lets the camera box on the sensor screen be
 * checked without opening another screen, and leaves the banner layout empty.
 */
package com.quarerio.alarm_system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.vending.billing.Billing;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

	/**
	 * Presses Buy on the purchase screen with the billing stand-in answering paid or unpaid; only
	 * this test code sets it to paid, and it is unpaid again afterwards.
	 */
	static void buy(boolean paid) throws Exception {
		// Billing's static paid field is private, so reflection sets it. The finally block resets
		// it even when the click throws, so other tests start unpaid.
		Field answer = Billing.class.getDeclaredField("paid");
		answer.setAccessible(true);
		answer.set(null, paid);
		try {
			Robolectric.setupActivity(PurchaseActivity.class).findViewById(R.id.buttonBuy).performClick();
		} finally {
			answer.set(null, false);
		}
	}

	static boolean proFeatures() {
		// The default of false means nothing stored counts as not bought.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("pro-features", false);
	}

	@Test
	public void unpaidStoresNothing() throws Exception {
		buy(false);
		assertFalse(proFeatures());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidUnlocksTheCameraBoxAndDropsTheBanner() throws Exception {
		buy(true);
		assertTrue(proFeatures());
		SensorActivity sensors = Robolectric.setupActivity(SensorActivity.class);
		CheckBox camera = (CheckBox) sensors.findViewById(R.id.checkBoxcamera);
		camera.performClick();
		assertTrue(camera.isChecked());
		// No activity may start, so checking the box does not send the user to buy, and Adlayout
		// must have no children.
		assertNull(org.robolectric.Shadows.shadowOf(sensors).getNextStartedActivity());
		assertEquals(0, ((LinearLayout) sensors.findViewById(R.id.Adlayout)).getChildCount());
	}
}
