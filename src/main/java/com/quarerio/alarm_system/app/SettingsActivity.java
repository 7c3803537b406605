/*
 * Builds a three-tab settings screen for an alarm app: a Back tab that closes the screen, a
 * Reaction tab and a further-settings tab. Its checkboxes, seek bars, radio buttons and text
 * fields mirror values kept in the app's default SharedPreferences. onCreate first looks up the
 * views, then fills them from stored values (sensitivities snapped to 25, 50 or 75), then attaches
 * listeners, and finally calls loadsaves, so setters there can fire those listeners. Volume, the
 * PIN flag and the sound path are written as soon as they change; checkbox states are written in
 * onStop and onDestroy, and slider, SMS and camera values in onPause and onDestroy. All reads and
 * writes go through small helpers that differ only in value type and default.
 */
package com.quarerio.alarm_system.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

/**
 * the Settings Activity of the application
 * 
 */
public class SettingsActivity extends ActionBarActivity {
	/**
	 * Request code passed to the file picker and matched again in onActivityResult; results for
	 * any other request code are ignored there.
	 */
	private static final int PICKFILE_REQUEST_CODE = 1;
	/**
	 * The Uri returned by the file picker, also stored under the fp key.
	 */
	private String FilePath;
	private TextView txtview1;
	/**
	 * chbox8 to chbox13 and chbox15 are restored in loadsaves and saved on stop and destroy under
	 * id_* keys; chbox1 switches between the default sound and a picked file; chboxpin gates the
	 * PIN button.
	 */
	private CheckBox chbox1, chbox8, chbox9, chbox10, chbox11,chbox12,chbox13,chbox15, chboxpin;
	/**
	 * Video option, enabled only when pro-features is stored as true, and mutually exclusive with
	 * chbox11.
	 */
	private CheckBox chBox14;

	private SeekBar sbar1, sbar2, sbar3, sbar5, sbar6,sbar7,sbar8;
	/**
	 * Named r_group_position: positions 1, 2 and 3 are the low, middle and high choices for light
	 * (1), movement (2), noise (3) and camera sensitivity (5), while r_4 holds the front or back
	 * camera choice.
	 */
	private RadioButton r_1btn1, r_1btn2, r_1btn3, r_2btn1, r_2btn2, r_2btn3,
			r_3btn1, r_3btn2, r_3btn3, r_4btn1, r_4btn2,r_5btn1,r_5btn2,r_5btn3;
	private RadioGroup g1, g2, g3, g4,g5;
	private EditText txt1, txt2, txt3;
	private TextView textview2, textview3;
	private TabHost tabHost;
	private TabWidget wg;
	/**
	 * btn1 opens a file picker for the alarm sound; btn2 saves the PIN and is enabled only while
	 * chboxpin is checked.
	 */
	private Button btn1, btn2;

	/**
	 * Order matters here: stored values are pushed into most views before their listeners exist,
	 * so those setters trigger no saves or radio updates; loadsaves runs last, after the listeners
	 * are attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		tabHost = (TabHost) findViewById(R.id.tabHost2);

		// setup must run before addTab on a TabHost obtained through findViewById, otherwise
		// adding tabs fails.
		tabHost.setup();

		TabHost.TabSpec spc0 = tabHost.newTabSpec("Back");
		spc0.setContent(R.id.tab0);
		spc0.setIndicator("", getResources().getDrawable(R.drawable.back));

		TabHost.TabSpec spec11 = tabHost.newTabSpec("Reaction");
		spec11.setContent(R.id.tab1_b);
		spec11.setIndicator(getString(R.string.reaction_tab_title));

		TabHost.TabSpec spec21 = tabHost.newTabSpec("Settings");
		spec21.setIndicator(getString(R.string.settings_tab_more));
		spec21.setContent(R.id.tab2_b);

		// The first added tab, Back, becomes current; the change listener is attached much later,
		// so this does not close the activity.
		tabHost.addTab(spc0);
		tabHost.addTab(spec11);
		tabHost.addTab(spec21);

		// get display size for fitting to screen

		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// Raw display size in pixels, used only for the tab sizes below.
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// fitting tabs to screen of every device
		double x = width * 0.40;
		double x2 = width * 0.20;
		double y = height * 0.09;
		// The two named tabs get 40% of the screen width each and the back tab 20%, filling the
		// full width; height is 9%. Example: a 1080 by 1920 screen gives 432, 216 and 172 pixels
		// after truncation.
		int b = (int) x;
		int b1 = (int) x2;
		int h = (int) y;
		// Any exception here, such as a missing tab child, is swallowed, leaving default tab sizes
		// and possibly skipping the switch to the Reaction tab.
		try {
			tabHost.getTabWidget().getChildAt(0)
					.setLayoutParams(new LinearLayout.LayoutParams(b1, h));
			tabHost.getTabWidget().getChildAt(1)
					.setLayoutParams(new LinearLayout.LayoutParams(b, h));
			tabHost.getTabWidget().getChildAt(2)
					.setLayoutParams(new LinearLayout.LayoutParams(b, h));

			// Opens on the Reaction tab rather than Back.
			tabHost.setCurrentTab(1);

		} catch (Exception e) {
		}

		chbox8 = (CheckBox) findViewById(R.id.checkBoxsound);
		chbox9 = (CheckBox) findViewById(R.id.checkBoxvib);
		chbox10 = (CheckBox) findViewById(R.id.checkBoxloop);
		chbox11 = (CheckBox) findViewById(R.id.checkBoxcamera);
		chbox12 = (CheckBox) findViewById(R.id.checkBoxsms);
		chbox13 =(CheckBox) findViewById(R.id.checkBoxmail);
		chBox14 = (CheckBox) findViewById(R.id.checkBoxvideo);
		chbox15 =(CheckBox) findViewById(R.id.checkBoxblink);
		chboxpin =(CheckBox) findViewById(R.id.checkboxpin);
		// pro-features defaults to false, so the video box stays disabled until that flag is
		// stored as true.
		if (loadSavedPreferences("pro-features")) {
			chBox14.setEnabled(true);
		} else {
			chBox14.setEnabled(false);
		}
		sbar1 = (SeekBar) findViewById(R.id.seekBar2);
		sbar2 = (SeekBar) findViewById(R.id.seekBar);
		sbar3 = (SeekBar) findViewById(R.id.seekBar4);
		sbar5 = (SeekBar) findViewById(R.id.seekBar5);
		sbar6 = (SeekBar) findViewById(R.id.seekBar6); // delay
		sbar7 = (SeekBar) findViewById(R.id.seekBar7); 
		sbar8 = (SeekBar) findViewById(R.id.seekBar8); 
		btn1 = (Button)findViewById(R.id.button2);
		btn2 = (Button)findViewById(R.id.button44);
		chbox1 = (CheckBox)findViewById(R.id.checkBox);
		
		
		r_1btn1 = (RadioButton) findViewById(R.id.radioButton1_1);
		r_1btn2 = (RadioButton) findViewById(R.id.radioButton1_2);
		r_1btn3 = (RadioButton) findViewById(R.id.radioButton1_3);
		r_2btn1 = (RadioButton) findViewById(R.id.radioButton2_1);
		r_2btn2 = (RadioButton) findViewById(R.id.radioButton2_2);
		r_2btn3 = (RadioButton) findViewById(R.id.radioButton2_3);
		r_3btn1 = (RadioButton) findViewById(R.id.radioButton3_1);
		r_3btn2 = (RadioButton) findViewById(R.id.radioButton3_2);
		r_3btn3 = (RadioButton) findViewById(R.id.radioButton3_3);
		r_5btn1 = (RadioButton) findViewById(R.id.radioButton4_1);
		r_5btn2 = (RadioButton) findViewById(R.id.radioButton4_2);
		r_5btn3 = (RadioButton) findViewById(R.id.radioButton4_3);
		
		r_4btn1 = (RadioButton) findViewById(R.id.radioButton);
		r_4btn2 = (RadioButton) findViewById(R.id.radioButton2);

		g1 = (RadioGroup) findViewById(R.id.radiog1);
		g2 = (RadioGroup) findViewById(R.id.radiog2);
		g3 = (RadioGroup) findViewById(R.id.radiog3);
		g4 = (RadioGroup) findViewById(R.id.radiogrpo4);
		g5=(RadioGroup) findViewById(R.id.radiog4);
		
		txt1 = (EditText) findViewById(R.id.editText); 
		txt2 = (EditText) findViewById(R.id.editText2);
		txt3 = (EditText) findViewById(R.id.editText44); //pin code
		textview2 = (TextView) findViewById(R.id.textView28);
		txtview1 = (TextView)findViewById(R.id.textView21);
		textview3 = (TextView) findViewById(R.id.textView34);
		
		// Checking either chbox11 or chBox14 unchecks the other; the other's listener then sees an
		// unchecked box and does nothing, so the two never loop.
		chbox11.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(chbox11.isChecked()==true){
					chBox14.setChecked(false);
				}
				
			}
		});
		chBox14.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(chBox14.isChecked()==true){
					chbox11.setChecked(false);
				}
				
			}
			
		});
		
		// Delay defaults to 5 seconds; the label reads the bar back, so a stored value above the
		// bar's maximum is shown clamped.
		int delayi = loadSavedPreferencesIntDelay("Delay"); //delay, default 5 sec
		sbar6.setProgress(delayi); //set progress bar
		textview3.setText(getString(R.string.delay_settings_title) + ": " + sbar6.getProgress() + " sec."); // set text view delay

		
		// Volume defaults to 10; its label is filled later in loadsaves.
		sbar5.setProgress(loadSavedPreferencesIntvol("volume"));

		// Stored sensitivity is snapped to one of three bar positions with a matching radio
		// button: above 50 becomes 75, exactly 50 stays 50, below 50 becomes 25. Example: a saved
		// 62 shows the bar at 75 with the third button. A missing key reads as 50, the middle.
		int setint = loadSavedPreferencesIntSens("Sens_Light");

		if (setint > 50) {
			sbar1.setProgress(75); // checks perctange of hold of seek bar and sets the
								// radio buttons
			r_1btn3.setChecked(true);
		}
		if (setint == 50) {
			sbar1.setProgress(50);
			r_1btn2.setChecked(true);
		}
		if (setint < 50) {
			sbar1.setProgress(25);
			r_1btn1.setChecked(true);
		}

		int setint2 = loadSavedPreferencesIntSens("Sens_Mov");

		if (setint2 > 50) {
			sbar2.setProgress(75);
			r_2btn3.setChecked(true);
		}

		if (setint2 == 50) {
			sbar2.setProgress(50);
			r_2btn2.setChecked(true);
		}
		if (setint2 < 50) {
			sbar2.setProgress(25);
			r_2btn1.setChecked(true);
		}
		int setint3 = loadSavedPreferencesIntSens("Sens_Noise");

		if (setint3 > 50) {
			sbar3.setProgress(75);
			r_3btn3.setChecked(true);
		}

		if (setint3 == 50) {
			sbar3.setProgress(50);
			r_3btn2.setChecked(true);
		}
		if (setint3 < 50) {
			sbar3.setProgress(25);
			r_3btn1.setChecked(true);
		}
		// Camera sensitivity defaults to 96, so an unset value lands on 75 and the high button;
		// loadsaves later sets sbar8 to the raw stored value, which fires its listener.
		int setint5 = loadSavedPreferencesCINT("camera_sens");
		if (setint5 > 50) {
			sbar8.setProgress(75);
			r_5btn3.setChecked(true);
		}

		if (setint5 == 50) {
			sbar8.setProgress(50);
			r_5btn2.setChecked(true);
		}
		if (setint5 < 50) {
			sbar8.setProgress(25);
			r_5btn1.setChecked(true);
		}

		// The camera choice starts on the stored side, the second button (back) when none is stored.
		(loadSavedPreferencesString("camera").equals("front") ? r_4btn1 : r_4btn2).setChecked(true);
		// A missing fp key reads as Default sound, so a fresh install checks chbox1 and hides the
		// path label. The else branch runs only when fp exists, so the 0000 fallback of
		// loadSavedPreferencesString cannot apply there.
		if(loadSavedPreferencesStringS("fp").equals("Default sound")){
			chbox1.setChecked(true);
			txtview1.setVisibility(View.GONE);
			
		}else{
			txtview1.setVisibility(View.VISIBLE);
			txtview1.setText(loadSavedPreferencesString("fp"));
			chbox1.setChecked(false);
		}
		
		// SMS fields default to empty strings; an exception while filling them is swallowed and
		// leaves the remaining fields unfilled.
		try {
			String PhoneNumber = loadSavedPreferencesStringSMS("SMS_Number");
			String Text = loadSavedPreferencesStringSMS("SMS_Text");
			txt1.setText(PhoneNumber);
			txt3.setText(loadSavedPreferencesString("PIN")); //PIN
			txt2.setText(Text);

		} catch (Exception e) {
		}
		// Touching the PIN field checks chboxpin, which enables the save button and stores id_pin
		// as true; returning false lets the field still handle the touch and take focus.
		txt3.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				chboxpin.setChecked(true);
				return false;
			}
			
		});
		

		// Keeps the delay label in step with the bar; the delay value itself is saved only in
		// onDestroy.
		sbar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() //delay
		{
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

				textview3.setText(getString(R.string.delay_settings_title)+ ": " + sbar6.getProgress() + " sec."); // set text view delay to seek bar progress

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

		});
		
		// The bands overlap, so the order of checks decides which setChecked runs last. Progress
		// 55 passes the high check and then the 40 to 60 check, ending on middle; 45 passes middle
		// and then low, ending on low. Net effect: below 50 ends low, 50 to 60 middle, above 60
		// high.
		sbar8.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() //camera
		{
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

				int pr =sbar8.getProgress();

				if (pr > 50) { 											
						r_5btn3.setChecked(true);
					}
				
				if (pr <= 60 && pr >= 40) {
					r_5btn2.setChecked(true); 
				}

				if (pr < 50) {
					r_5btn1.setChecked(true);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {


			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
	

			}

		});
		
		
		// Same overlapping checks as the camera bar: the last matching check wins, so below 50
		// ends low, 50 to 60 middle, above 60 high.
		sbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() // light
		{

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

				int l = sbar1.getProgress();

				if (l > 50) { // checks perctange of hold of seek bar and sets the
								// radio buttons
					r_1btn3.setChecked(true);
				}

				if (l <= 60 && l >= 40) {
					r_1btn2.setChecked(true); // checks perctange of hold of seek bar
										// and sets the radio buttons
				}

				if (l < 50) { // checks perctange of hold of seek bar and sets the
								// radio buttons
					r_1btn1.setChecked(true);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

		});

		// Unlike the other sensitivity bars, these bands do not overlap: below 40 is low, 40 to 60
		// middle, above 60 high. For example, 45 gives middle here but low on the light bar.
		sbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() // movement
		{

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

				int m = sbar2.getProgress();

				if (m > 60) { // checks perctange of hold of seek bar and sets the
								// radio buttons

					r_2btn3.setChecked(true);

				}

				if (m <= 60 && m >= 40) {
					r_2btn2.setChecked(true); // checks perctange of hold of seek bar
										// and sets the radio buttons
				}

				if (m < 40) { // checks perctange of hold of seek bar and sets the
								// radio buttons
					r_2btn1.setChecked(true);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

		});

		// Noise uses the same overlapping checks as light, so the last matching setChecked
		// decides.
		sbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() // sound
		{

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

				int n = sbar3.getProgress();

				if (n > 50) {							// checks perctange of hold of seek bar and sets the
											// radio buttons											
					r_3btn3.setChecked(true);
				}

				if (n <= 60 && n >= 40) {
					r_3btn2.setChecked(true); // checks perctange of hold of seek bar
										// and sets the radio buttons
				}

				if (n < 50) { // checks perctange of hold of seek bar and sets the
								// radio buttons
					r_3btn1.setChecked(true);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

		});

		// Selecting the Back tab closes the screen; finish then leads through onPause, onStop and
		// onDestroy, which write the settings.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if(tabHost.getCurrentTabTag().equals("Back")){
					finish();
				}
		
			}

		});

	
	// Second default-sound check, this time against the string resource and with 0000 as the
	// missing-key fallback; on a match, chbox1 is checked and the label hidden as above.
	if(loadSavedPreferencesString("fp").equals(getString(R.string.default_sound_setting))) 
	{
		chbox1.setChecked(true);
		txtview1.setVisibility(View.GONE);
	}
	// Checking chbox1 stores Default sound under fp at once and hides the path. Unchecking only
	// shows the label and leaves fp as it is until a file is picked.
	chbox1.setOnCheckedChangeListener(new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton arg0,
				boolean arg1) {
			if(chbox1.isChecked()==true){
				txtview1.setText(""); //clear external filepath
				txtview1.setVisibility(View.GONE); //hide tview for and sound
				savePreferencesString("fp","Default sound" ); //save default sound
			}
			else{
				txtview1.setVisibility(View.VISIBLE); //shows tview
			}
			
		}
		
	});
	
	
	// Tapping the SMS number field swaps in the settingx background.
	txt1.setOnClickListener(new View.OnClickListener() { //customizes edit text view
		
		@Override
		public void onClick(View arg0) {
			txt1.setBackgroundResource(R.drawable.settingx);
			
		}
	});
	
	// Saves whatever is in the PIN field, including an empty string, and marks id_pin true; the
	// 0000 default is kept only if reading the field throws.
	btn2.setOnClickListener(new View.OnClickListener(){ //button for setting pin
		@Override
		public void onClick(View arg0) {
			String pin = "0000"; //default pin if not entered or saved
			try{
				pin = txt3.getText().toString(); //get string pin from edit text
			
			}catch (Exception e ){// if not possible keep default
						
			}
			SettingsActivity.this.savePreferencesString("PIN",pin); //save pin
			SettingsActivity.this.savePreferences("id_pin",true); //preference checkbox set
			
			Toast.makeText(getApplicationContext(), getString(R.string.toasr_pinchange), Toast.LENGTH_SHORT).show();
		}
	});
	
	// Any editor action, such as pressing done, also checks chboxpin; returning false keeps the
	// field's default handling.
	txt3.setOnEditorActionListener(new OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
			chboxpin.setChecked(true);
			return false;
		}
	});
	
	// chboxpin writes id_pin immediately and gates btn2, so the stored flag follows the box
	// without waiting for onStop.
	chboxpin.setOnCheckedChangeListener(new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if(chboxpin.isChecked()==true){
				btn2.setEnabled(true);	
				SettingsActivity.this.savePreferences("id_pin",true);
			}
			else{
				btn2.setEnabled(false);
				SettingsActivity.this.savePreferences("id_pin",false);
			}
			
		}
		
	});
	
	// Volume is saved on every progress change, including changes made from code such as the one
	// in loadsaves. If saving throws, the label still shows the progress already read; if reading
	// throws, it shows 10.
	sbar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() // volume
			{

				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					int x=10;
					try{
				 x = sbar5.getProgress();
					SettingsActivity.this.savePreferencesINT("volume",  x);
						}catch(Exception e){}
					textview2.setText(String.valueOf(x));

				}
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {

				}

			});
	
		
		txt2.setOnClickListener(new View.OnClickListener() { //customizes edit text view
			
			@Override
			public void onClick(View arg0) {
				txt2.setBackgroundResource(R.drawable.settingx);
				
			}
		});
	
		btn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				try{
				Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
				fileIntent.setType("audio/*");
				startActivityForResult(fileIntent, PICKFILE_REQUEST_CODE);
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "No File Explorer App installed", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	
		
		// Runs after all listeners exist, so its setChecked and setProgress calls can fire them,
		// for example saving volume and id_pin again or updating the camera radio buttons.
		loadsaves(); //loads saved settings

	}

	/**
	 * Every saver opens the default SharedPreferences and commits synchronously on the calling
	 * thread, ignoring commit's boolean result; this int overload and savePreferencesINT store the
	 * same way.
	 */
	private void savePreferences(String key, int value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// Commit the edits!
		editor.commit();
	}
/**
 * Stores a string; used for fp, PIN, the SMS fields and camera.
 */
private void  savePreferencesString(String key, String value){
	SharedPreferences settings = PreferenceManager
			.getDefaultSharedPreferences(this);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString(key, value);
	// Commit the edits!
	editor.commit();
	
}
/**
 * Writes a boolean exactly as the savePreferences(String, boolean) overload does.
 */
private void savePreferencesBool(String key, boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// Commit the edits!
		editor.commit();
}
	private void savePreferencesINT(String key,int value){
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// Commit the edits!
		editor.commit();
		
	}
	/**
	 * Java picks this overload or the int one by argument type, so isChecked results land here and
	 * slider progress goes to the int version.
	 */
	private void savePreferences(String key, boolean value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// Commit the edits!
		editor.commit();
	}

	/**
	 * Handles only the file picker code with RESULT_OK; a cancelled pick leaves fp and the label
	 * unchanged. On success the Uri is stored and shown, and chbox1 is unchecked, whose listener
	 * then makes the label visible.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		switch(requestCode){
		case PICKFILE_REQUEST_CODE:
			if(resultCode == RESULT_OK){
				FilePath = data.getData().toString();
				SettingsActivity.this.savePreferencesString("fp", FilePath);
				txtview1.setText(FilePath);
				chbox1.setChecked(false); //checkbox for sound
				}
			break;
		}
	}
	
	
	/**
	 * Inflates the settings menu; returning true shows it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { //menu creation in system
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	/**
	 * Boolean read defaulting to false; used for the id_* flags, id_pin and pro-features.
	 */
	private boolean loadSavedPreferences(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean value = settings.getBoolean(key, false); //default check box false
		return value;

	}
	/**
	 * Camera sensitivity read with default 96, which falls in the high band.
	 */
	private int loadSavedPreferencesCINT(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int value = settings.getInt(key, 96);
		return value;
	}
	
	/**
	 * Restores checkbox states (vibration defaults off, sound and loop on, the rest off) plus the
	 * volume and camera bars. When id_pin is false and the box is already unchecked, setChecked
	 * fires no listener, so btn2 is disabled directly.
	 */
	private void loadsaves(){
		chbox9.setChecked(loadSavedPreferences("id_m2")); //vibration
		chbox8.setChecked(loadSavedPreferencesSOUND("id_l2")); //default sound selected
		chbox10.setChecked(loadSavedPreferencesLOOP("id_a1")); //loop sound
		chbox11.setChecked(loadSavedPreferences("id_c1"));
		chbox12.setChecked(loadSavedPreferences("id_sms"));
		chBox14.setChecked(loadSavedPreferences("id_v1"));		
		chbox15.setChecked(loadSavedPreferences("id_b1"));	
		chbox13.setChecked(loadSavedPreferences("id_mail"));
		sbar5.setProgress(loadSavedPreferencesIntvol("volume")); //volume
		sbar8.setProgress(loadSavedPreferencesCINT("camera_sens"));
	
		try{
			 textview2.setText(String.valueOf(loadSavedPreferencesIntvol("volume")));
			}catch(Exception e){}
		if(loadSavedPreferences("id_pin")){
			chboxpin.setChecked(true);
		}
		else{
			chboxpin.setChecked(false);
			btn2.setEnabled(false);
		}
		
	}
	
	/**
	 * Writes only the checkbox flags; sliders, SMS text and camera were already written by
	 * onPause, which runs before onStop.
	 */
	@Override
	protected void onStop() {
		savePreferences("id_m2",chbox9.isChecked()); //saves preference 
		savePreferences("id_l2",chbox8.isChecked());
		savePreferences("id_a1", chbox10.isChecked());
		savePreferences("id_c1",chbox11.isChecked());
		savePreferences("id_sms",chbox12.isChecked());
		savePreferences("id_v1",chBox14.isChecked());
		savePreferences("id_b1",chbox15.isChecked()); //blink
		savePreferences("id_mail",chbox13.isChecked());
		super.onStop();
	}
	/**
	 * Writes everything onStop and onPause write, plus the delay bar, which only this method
	 * saves.
	 */
	@Override
	protected void onDestroy() {
		savePreferences("id_m2",chbox9.isChecked());
		savePreferences("id_l2",chbox8.isChecked());
		savePreferences("id_a1", chbox10.isChecked());
		savePreferences("id_c1",chbox11.isChecked());
		savePreferences("id_sms",chbox12.isChecked());
		savePreferences("id_v1",chBox14.isChecked());
		savePreferences("id_b1",chbox15.isChecked());
		savePreferences("id_mail",chbox13.isChecked());
		// Raw progress is stored; the next onCreate snaps it to 25, 50 or 75.
		int value1 = sbar1.getProgress(); //get progress sensitivity light
		int value2 = sbar2.getProgress(); //get progress sensitivity movement
		int value3 = sbar3.getProgress(); //get progress sensitivity noise
		int value4 = sbar6.getProgress(); //delay
		int value5 = sbar8.getProgress();
		
		SettingsActivity.this.savePreferences("Sens_Light", value1); //save progress 
		SettingsActivity.this.savePreferences("Sens_Mov", value2);
		SettingsActivity.this.savePreferences("Sens_Noise", value3);
		SettingsActivity.this.savePreferences("Delay", value4);
		SettingsActivity.this.savePreferences("camera_sens", value5);
		
		// Empty strings are saved if reading either field throws.
		String PhoneNumber = "";
		String text = "";
		try{
		
			PhoneNumber = txt1.getText().toString();
			text = txt2.getText().toString();
		
		}catch(Exception e){}
		SettingsActivity.this.savePreferencesString("SMS_Number",PhoneNumber);
		SettingsActivity.this.savePreferencesString("SMS_Text",text);
		
		
		
		// The two checks are separate, so if neither button is checked, no camera value is written
		// and the stored one stays.
		if (r_4btn1.isChecked() == true) {
			SettingsActivity.this.savePreferencesString("camera", "front"); //saves camera position
		}
		if (r_4btn2.isChecked() == true) {
			SettingsActivity.this.savePreferencesString("camera", "back");
		}
		super.onDestroy();

	}
	/**
	 * Saves the sensitivities, camera sensitivity, SMS fields and camera choice each time the
	 * screen leaves the foreground; the delay is not among them.
	 */
	@Override
	protected void onPause() {
		int value1 = sbar1.getProgress();
		int value2 = sbar2.getProgress();
		int value3 = sbar3.getProgress();
		int value4 = sbar8.getProgress();
		SettingsActivity.this.savePreferences("Sens_Light", value1);
		SettingsActivity.this.savePreferences("Sens_Mov", value2);
		SettingsActivity.this.savePreferences("Sens_Noise", value3);
		SettingsActivity.this.savePreferences("camera_sens", value4);
		
		String PhoneNumber = "";
		String text = "";
		try{
		
			PhoneNumber = txt1.getText().toString();
			text = txt2.getText().toString();
		
		}catch(Exception e){}
		SettingsActivity.this.savePreferencesString("SMS_Number",PhoneNumber);
		SettingsActivity.this.savePreferencesString("SMS_Text",text);
		
		if (r_4btn1.isChecked() == true) {
			SettingsActivity.this.savePreferencesString("camera", "front");
		}
		if (r_4btn2.isChecked() == true) {
			SettingsActivity.this.savePreferencesString("camera", "back");
		}
		super.onPause();	
	}

	
	/**
	 * The settings action item is consumed with true; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		

		return id == R.id.action_settings ? true : super
				.onOptionsItemSelected(item);
	}

	/**
	 * Int read with default 0.
	 */
	private int loadSavedPreferencesInt(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int value = settings.getInt(key, 0);
		return value;
	}
	/**
	 * Delay read with a default of 5 seconds.
	 */
	private int loadSavedPreferencesIntDelay(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int value = settings.getInt(key, 5);
		return value;
	}
	/**
	 * Sensitivity read with default 50, which maps to the middle position.
	 */
	private int loadSavedPreferencesIntSens(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int value = settings.getInt(key, 50);
		return value;
	}
	
	/**
	 * Volume read with default 10.
	 */
	private int loadSavedPreferencesIntvol(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int value = settings.getInt(key, 10);
		return value;
	}
	/**
	 * String read with default 0000; used for the PIN field and the fp path, so a missing PIN
	 * shows 0000.
	 */
	private String loadSavedPreferencesString(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = settings.getString(key, "0000");
		return value;
	}
	/**
	 * String read with an empty default, for the SMS number and text.
	 */
	private String loadSavedPreferencesStringSMS(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = settings.getString(key, "");
		return value;
	}
/**
 * String read with default Default sound, the same text chbox1's listener stores, so a missing fp
 * counts as the default sound.
 */
private String loadSavedPreferencesStringS(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = settings.getString(key, "Default sound");
		return value;
	}
	/**
	 * Loop flag read defaulting to true.
	 */
	private boolean loadSavedPreferencesLOOP(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean value = settings.getBoolean(key, true); //default loop selected
		return value;
	}
	/**
	 * Sound flag read defaulting to true.
	 */
	private boolean loadSavedPreferencesSOUND(String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean value = settings.getBoolean(key, true);//default sound selected
		return value;
	}
}
