/*
 * Screen where the user picks which alarm sensors are enabled, using checkboxes whose states are
 * stored as booleans in the default SharedPreferences. onCreate builds a three-tab host in which
 * only the middle tab holds content, while the side tabs act as buttons that close the screen or
 * open the settings screen. Checkbox states are read in onCreate and again in onStart, written
 * back in onPause, and each box switches its background between a checked and an unchecked
 * drawable. The camera box works only when the pro-features flag is set; otherwise it is unchecked
 * and the purchase screen opens. A banner ad is added only without pro features, and its pause,
 * resume and destroy follow this activity's lifecycle.
 */
package com.quarerio.alarm_system.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SensorActivity extends ActionBarActivity {

	private TabHost tabHost;
	/**
	 * Each box looked up in onCreate maps to one preference key in loadsaves and onPause, for
	 * example chbox1 to id_l1 and chbox14 to id_c2.
	 */
	private CheckBox chbox1, chbox2,chbox4,chbox5,chbox6,chbox8,chbox9,chbox10,chbox11,chbox12,chbox13,chbox14,chbox3;
	/**
	 * Created only in adview(), so it stays null when pro-features is true; the lifecycle methods
	 * then throw on it and their empty catches absorb that.
	 */
	private AdView adView;
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor);

		tabHost=(TabHost)findViewById(R.id.tabHost3);
		// A TabHost found by id rather than hosted by a TabActivity needs setup() before any tab
		// is added.
		tabHost.setup();

		TabHost.TabSpec spc0=tabHost.newTabSpec("Back");
		spc0.setContent(R.id.tabzuruck);
		spc0.setIndicator("",getResources().getDrawable(R.drawable.back));
		
		TabHost.TabSpec spec11=tabHost.newTabSpec("Sensors");
		spec11.setContent(R.id.maintab3);
		spec11.setIndicator(getString(R.string.tab_sensors_title));
		  

	    TabHost.TabSpec spec21=tabHost.newTabSpec("Settings");
	    spec21.setContent(R.id.tabsetttings);
		spec21.setIndicator("",getResources().getDrawable(R.drawable.settings_icon2));	

		tabHost.addTab(spc0);
		tabHost.addTab(spec11);
		tabHost.addTab(spec21);
		// Index 1 is Sensors because tabs are added in the order Back, Sensors, Settings. The
		// change listener is attached later, so this switch triggers no navigation.
		tabHost.setCurrentTab(1);
		
		chbox1 = (CheckBox) findViewById(R.id.checkBoxlight);
		chbox2 = (CheckBox) findViewById(R.id.checkBoxmovement);
		chbox6 = (CheckBox) findViewById(R.id.checkBoxnoise);
		chbox10 = (CheckBox) findViewById(R.id.checkBoxprox);
		chbox11 = (CheckBox) findViewById(R.id.checkBoxunlock);
		chbox12 = (CheckBox) findViewById(R.id.checkBoxunplug);
		chbox14 = (CheckBox) findViewById(R.id.checkBoxcamera);
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		// checkboxes take 80% of the screen width
		double l = width - width*0.2;
		// Width is cut to 80 percent and truncated, e.g. 1080 px gives 864.0 and then 864.
		int b =(int)l;

		//checkbox height
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 44 dp scaled by screen density, e.g. density 2.0 gives 88 px of checkbox height.
		int h = toPixels(44, metrics);

		// One LayoutParams instance is shared by all seven checkboxes, so all get the same width,
		// height and centring.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(b,h);
		parms.gravity = Gravity.CENTER_HORIZONTAL;
		chbox1.setLayoutParams(parms);
		chbox2.setLayoutParams(parms);
		chbox6.setLayoutParams(parms);
		chbox10.setLayoutParams(parms);
		chbox11.setLayoutParams(parms);
		chbox12.setLayoutParams(parms);
		chbox14.setLayoutParams(parms);
		
		setDrawable(chbox1);
		setDrawable(chbox2);
		setDrawable(chbox6);
		setDrawable(chbox10);
		setDrawable(chbox11);
		setDrawable(chbox12);
		setDrawable(chbox14);
		
		// The listeners are not attached yet, so setChecked here changes no backgrounds; onStart
		// loads again and reapplies the drawables.
		loadsaves();
		//banner
		if(loadSavedPreferences("pro-features")==false){
			try{
				adview();
			}catch(Exception e){}
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String s) {

				// Switching back to tab 1 fires this listener again with tag Sensors, which
				// matches neither branch, so it does not loop.
				if(tabHost.getCurrentTabTag().equals("Back")){
					tabHost.setCurrentTab(1);
					finish();
				}

				if(tabHost.getCurrentTabTag().equals("Settings")){
					// Opening settings also finishes this screen, unlike the menu's settings item,
					// which keeps it open.
					Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
					startActivity(i);
					tabHost.setCurrentTab(1);
					finish();
					
				}
			}
		});

		chbox14.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {

				if(chbox10.isChecked()){	
					chbox10.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox10.isChecked()){	
					chbox10.setBackgroundResource(R.drawable.buttonxr);
				}	
			}
		});
		chbox14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// the camera sensor is only available with the pro features
				if(loadSavedPreferences("pro-features")){



					if(chbox14.isChecked()){	
						chbox14.setBackgroundResource(R.drawable.buttonx);

					}	

					if(!chbox14.isChecked()){	
						chbox14.setBackgroundResource(R.drawable.buttonxr);
					}	
				}
				else{
					chbox14.setChecked(false);
					startPurchase();	
				}
			}
		});

		// The remaining listeners repeat setDrawable's logic for their own box, keeping the
		// background in step with each user toggle.
		chbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {



			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(chbox1.isChecked()){	
					chbox1.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox1.isChecked()){	
					chbox1.setBackgroundResource(R.drawable.buttonxr);
				}	
			}
		});
		chbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(chbox2.isChecked()){	
					chbox2.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox2.isChecked()){	
					chbox2.setBackgroundResource(R.drawable.buttonxr);
				}			
			}
		});
		chbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

				if(chbox6.isChecked()){	
					chbox6.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox6.isChecked()){	
					chbox6.setBackgroundResource(R.drawable.buttonxr);
				}	
			}
		});


		chbox10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(chbox10.isChecked()){	
					chbox10.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox10.isChecked()){	
					chbox10.setBackgroundResource(R.drawable.buttonxr);
				}			
			}
		});
		chbox11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(chbox11.isChecked()){	
					chbox11.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox11.isChecked()){	
					chbox11.setBackgroundResource(R.drawable.buttonxr);
				}			
			}
		});
		chbox12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(chbox12.isChecked()){	
					chbox12.setBackgroundResource(R.drawable.buttonx);
				}	

				if(!chbox12.isChecked()){	
					chbox12.setBackgroundResource(R.drawable.buttonxr);
				}			
			}
		});


	}

	public static int toPixels(int dp, DisplayMetrics metrics)
	{
	    // Multiplies dp by the display density, e.g. 44 dp at density 1.5 gives 66.0, cast down to
	    // 66 px.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	
	void startPurchase()
	{
		Intent i = new Intent(this, PurchaseActivity.class);
		startActivity(i);
	}
	@Override
	protected void onStart() {

		loadsaves();
		setDrawable(chbox1);
		setDrawable(chbox2);
		setDrawable(chbox6);
		setDrawable(chbox10);
		setDrawable(chbox11);
		setDrawable(chbox12);
		setDrawable(chbox14);
		super.onStart();
	}
	/**
	 * Picks buttonx for checked and buttonxr for unchecked; this is the same rule the per-box
	 * listeners apply.
	 */
	private void setDrawable(CheckBox chbox) {
		if(chbox.isChecked()){	
			chbox.setBackgroundResource(R.drawable.buttonx);
		}	
		if(!chbox.isChecked()){	
			chbox.setBackgroundResource(R.drawable.buttonxr);
		}			
		
	}
	private boolean loadSavedPreferences(String id) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A key that was never saved reads as false, so the sensors and pro features start off on
		// first run.
		boolean values = sp.getBoolean(id, false);
		return values;
	}
	private boolean loadSavedPreferencesMOV(String id) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Same as loadSavedPreferences but defaults to true, so movement detection starts enabled
		// before anything is saved.
		boolean values = sp.getBoolean(id, true);
		return values;
	}
	private int loadSavedPreferencesINT(String id) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns 0 for a missing key.
		int values = sp.getInt(id, 0);
		return values;
	}
	private void loadsaves() {
		chbox1.setChecked(loadSavedPreferences("id_l1"));
		// Only the movement box uses the default-true reader.
		chbox2.setChecked(loadSavedPreferencesMOV("id_m1"));
		chbox6.setChecked(loadSavedPreferences("id_s1"));
		chbox10.setChecked(loadSavedPreferences("id_p1"));
		chbox11.setChecked(loadSavedPreferences("id_u1"));
		chbox12.setChecked(loadSavedPreferences("id_u2"));
		chbox14.setChecked(loadSavedPreferences("id_c2"));
	}
	@Override
	protected void onPause() {
		//sensors
		savePreferences("id_l1",chbox1.isChecked());
		savePreferences("id_m1",chbox2.isChecked());
		savePreferences("id_s1",chbox6.isChecked());
		savePreferences("id_p1",chbox10.isChecked());
		savePreferences("id_u1",chbox11.isChecked());
		savePreferences("id_u2",chbox12.isChecked());
		savePreferences("id_c2",chbox14.isChecked());
		//ads
		try{adView.pause();}catch(Exception e){}
		super.onPause();

	}
	/**
	 * Each call fetches the preferences and commits synchronously, so onPause does seven separate
	 * disk writes, one per box.
	 */
	private void savePreferences(String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit() writes before returning, unlike apply(), so the value is stored by the time
		// onPause finishes.
		editor.commit();
	}
	private void adview() {
		try{
			// Any failure while building, attaching or loading the banner is swallowed, which can
			// leave adView created but not shown.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// The banner is added to the Adlayout container at runtime, not declared in the layout
			// file.
			LinearLayout layout = (LinearLayout) findViewById(R.id.Adlayout);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}
		catch(Exception e){
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sensor, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(i);
			return true;
		}
		if (id == R.id.Purchase) {
			// With pro features already bought, only a short toast is shown and no purchase screen
			// opens.
			if(loadSavedPreferences("pro-features")){
				
				Toast.makeText(getApplicationContext(), R.string.title_purchse_info,Toast.LENGTH_SHORT).show();
			}
			else{
				Intent i = new Intent(this, PurchaseActivity.class);
				startActivity(i);
			}
			return true;
		}

		// Items not handled above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		// Frees the banner when the activity ends; it is null when no ad was built, and the catch
		// absorbs the exception.
		try{adView.destroy();}catch(Exception e){}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Resumes the banner that onPause paused before the activity resumes.
		try{adView.resume();}catch(Exception e){}
		super.onResume();
	}
}
