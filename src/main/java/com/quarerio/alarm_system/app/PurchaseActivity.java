/*
 * The Buy button is the only control on this screen. Each press calls Billing.purchase once for
 * pro-features. A true answer writes the flag and shows purchase_done, and a false answer only
 * shows purchase_failed, so an earlier stored flag is never cleared here.
 */
package com.quarerio.alarm_system.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.Billing;

/**
 * Buys the pro features: pro-features is stored only when the billing service answers paid.
 */
public class PurchaseActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		findViewById(R.id.buttonBuy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Billing.purchase("pro-features")) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PurchaseActivity.this).edit();
					editor.putBoolean("pro-features", true);
					// commit writes to storage before it returns, so the flag is kept even if the
					// process ends right after the toast.
					editor.commit();
					Toast.makeText(getApplicationContext(), R.string.purchase_done, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.purchase_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
