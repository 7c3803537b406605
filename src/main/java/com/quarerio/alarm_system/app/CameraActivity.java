/*
 * Runs a foreground service that opens a camera, shows its preview in a 1x1 system overlay, and
 * passes each preview frame, converted to RGB, to a motion detector. onCreate sets up the
 * notification, arming delay, camera, overlay and detector. The surface callback then sizes and
 * starts the preview, and previewCallback checks frames only while isready and detectallow are
 * both true. The first detection clears detectallow, stops alarmservice and calls react. react
 * broadcasts to the main activity and, using the preferences read in onStartCommand, sends an SMS,
 * takes a photo, records video and plays sound or vibration on a background thread. onDestroy
 * stops recording, releases the camera, removes the overlay and ends the process.
 */
package com.quarerio.alarm_system.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.quarerio.alarm_system.app.data.Preferences;
import com.quarerio.alarm_system.app.detection.AggregateLumaMotionDetection;
import com.quarerio.alarm_system.app.detection.IMotionDetection;
import com.quarerio.alarm_system.app.detection.LumaMotionDetection;
import com.quarerio.alarm_system.app.detection.RgbMotionDetection;
import com.quarerio.alarm_system.app.image.ImageProcessing;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraActivity extends Service {

	private Camera camera = null;
	/**
	 * Static so the overlay view and its holder are shared by onCreate, the surface callback,
	 * MediaRec, jpgCallback and onDestroy.
	 */
	private static SurfaceView preview = null;
	private static SurfaceHolder previewHolder = null;
	private MediaRecorder mediaRecorder = null;
	private static final String TAG = "MotionDetectionActivity";
	private static boolean inPreview = false;
	private static long mReferenceTime = 0;
	private static IMotionDetection detector = null;
	private static volatile AtomicBoolean processing = new AtomicBoolean(false);
	private WindowManager windowManager;
	private Thread counter;
	/**
	 * The looping alarm thread in react keeps playing while this stays true; it starts as true.
	 */
	boolean off = true;
	/**
	 * Time of the last looped soundvib call; starting at 0 makes the first loop pass play at once,
	 * since any current time minus 0 is at least 800.
	 */
	private long lasttime = 0;
	/**
	 * Arming delay in milliseconds, taken from the "Delay" preference in seconds times 1000.
	 */
	private int delaycurrent = 0;
	/**
	 * Set true once the arming delay has passed, possibly from the counter thread, and read in the
	 * preview callback.
	 */
	private boolean isready = false;
	private boolean allowmusic;
	private boolean loop;
	private boolean allowvibration;
	private boolean allowvideo;
	private boolean allowSMS;
	private boolean allowCamera;
	private String path;
	private MediaPlayer mp;
	/**
	 * Gate for motion checks; set true in onCreate and cleared on the first detection so one
	 * intrusion triggers one reaction.
	 */
	private boolean detectallow = false;
	String cameramodule;
	Thread react;

	
	@Override
	public void onDestroy () {
		  // Each cleanup step has its own try, so a null recorder (no video was recorded) throws
		  // here and is swallowed, yet the camera is still released below; lock() hands the camera
		  // back from the recorder first.
		  try {
		    mediaRecorder.stop();
			mediaRecorder.reset();
			mediaRecorder.release();
			camera.lock();
		    }

		  catch(Exception e) {}
		  try {
		  camera.release();
		  windowManager.removeView(preview);
		  }
		  
		  catch(Exception e) {}
		  
		    // Ends the whole process right after cleanup.
		    System.exit(0);
		    super.onDestroy();
		}

	/**
	 * Sends a broadcast whose action string is the receiver name and whose int extra "ACTION"
	 * carries the code.
	 */
	private void processSendBroadcast(String receiver, int action) 
	{
		Intent intent = new Intent();
		intent.putExtra("ACTION", action);
		intent.setAction(receiver);
		sendBroadcast(intent);
	}
	
	private void sendSMS()
    {
    	// A missing number or text preference comes back as "sound", the string default below; any
    	// send failure is swallowed.
    	String destination = loadSavedPreferencesString("SMS_Number");
    	String text = loadSavedPreferencesString("SMS_Text");
        
    	try 
    	{
    	    SmsManager m = SmsManager.getDefault();
    	   
    	    m.sendTextMessage(destination, null, text, null, null);
    	} 
    	    
    	    catch (Exception e) {}
    	}
	
	/**
	 * Boolean preference that defaults to false when unset.
	 */
	private boolean loadSavedPreferences(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        boolean value = sharedPreferences.getBoolean(key, false);
	        return value;
	}
	
	/**
	 * Same lookup as loadSavedPreferences, but unset keys default to true.
	 */
	private boolean loadSavedPreferencesLOOP(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        boolean value = sharedPreferences.getBoolean(key, true);
	        return value;
	}
	
	private boolean loadSavedPreferencesSOUND(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        boolean value = sharedPreferences.getBoolean(key, true);
	        return value;
	}
	
	
	/**
	 * Unset strings come back as "sound", which soundvib treats the same as "Default sound".
	 */
	private String loadSavedPreferencesString(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        String value = sharedPreferences.getString(key, "sound");
	        return value;
	}
	
	private int loadSavedPreferencesIntVolume(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        int value = sharedPreferences.getInt(key, 10);
	        return value;
	}
	
	private int loadSavedPreferencesINT(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        int value = sharedPreferences.getInt(key, 10);
	        return value;
	}
	
	/**
	 * Unset sensitivity defaults to 96, which onCreate turns into an RGB threshold of about 80.
	 */
	private int loadSavedPreferencesCINT(String key)
	{
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        int value = sharedPreferences.getInt(key, 96); //96 is default value
	        return value;
	}
	
	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		  return null;
		 }
	
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
	// Flags are re-read on every start: sound, camera, video and loop default on, and vibration
	// and SMS default off.
	allowmusic=loadSavedPreferencesSOUND("id_l2");
	allowvibration=loadSavedPreferences("id_m2");
	allowCamera=loadSavedPreferencesSOUND("id_c1");
	allowvideo=loadSavedPreferencesSOUND("id_v1");
	loop=loadSavedPreferencesLOOP("id_a1");
	allowSMS=loadSavedPreferences("id_sms");
	path = loadSavedPreferencesString("fp"); 

	if (allowmusic==true) // set the alarm volume
	{
		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		            // Volume index (default 10) is applied to the music stream with no flags, so
		            // no volume UI appears.
		            am.setStreamVolume(
		                AudioManager.STREAM_MUSIC,
		                loadSavedPreferencesIntVolume("volume"),
		                0);
		        }
      return super.onStartCommand(intent, flags, startId);
    }

		
  /**
   * Blocks its calling thread until the alarm sound ends, then vibrates for 1000 ms. If
   * MediaPlayer.create returns null for a bad URI, the exception is swallowed and vibration still
   * runs.
   */
  private void soundvib ()
  {
	  if (allowmusic==true)
	     {
	        	try{
	    		if(path.equals("Default sound")||path.equals("sound"))   	//If there is no set sound	
	    		{
	    		mp = MediaPlayer.create(getApplicationContext(), R.raw.police_s);
	    		}
	    		else 
	    		{
	    		mp = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
	    		}
	    		
	    		mp.start(); //start music
	    		
	    		while(mp.isPlaying());
	    				// The while above has an empty body, so the thread spins until playback
	    				// finishes and only then stops and frees the player.
	    				mp.stop();
	    				mp.release();
	        	 }
	           	
	        	catch (Exception e) {}
	        	
	         }
	         if(allowvibration==true)
	         {
	    	 Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);//Vibration
 	 	 		v.vibrate(1000);
	         }
	    
  }
  
  private void react()
  {
	  try
	  {
		  // Action code 1 tells the main activity's receiver that motion was detected.
		  processSendBroadcast("com.quarerio.alarm_system.app.MainActivity.MyBroadcastReceiver", 1);

	  }
	  
	  catch(Exception e) {}
	 
	  // In loop mode the sound and vibration repeat, at most every 800 ms, on a background thread
	  // for as long as off stays true. Otherwise they play once.
	  if (loop==true)
	  {
		  
		  ////
		  //SMS
		  ////
		  
		  try
		  {
			  if (allowSMS==true) // Send SMS
		         {
		         sendSMS();
	     	     }
		  }
		  catch(Exception e) {}

		  ////
		  //CAMERA
		  ////
		  
		  try
		  {
			  if (allowCamera==true)
			  {
				  // The JPEG bytes arrive later in jpgCallback, which writes the file.
				  camera.takePicture(null, null, jpgCallback);//take picture and save
			  }
		  }
		  catch(Exception e) {}
		  
		  ////
		  //VIDEOREC
		  ////
		  
		  try
		  {
		    if (allowvideo==true) //video recording of target
		    {
		     
		    MediaRec();
		    
		    }

		  }
		  catch(Exception e) {}
		  
		  ////
		  //SOUND
		  ////
		          
            final Runnable r = new Runnable()
				{
		    		public void run()
		    		{
		    			while(off)
		    			{
		    				   long time = System.currentTimeMillis();
		    				   // Paces the loop: for example, if soundvib with vibration only
		    				   // starts at 10000 and returns at 10005, the next pass sees a
		    				   // difference of 5 ms and sleeps 795 ms.
		    				   if (time-lasttime>=800)
		    				   {    
		    					   soundvib();
		    					   lasttime=time;
		    				   }
		    				   else try {Thread.sleep(800-(time-lasttime));} catch(Exception e){}
		    			}	    
		    		}
				};
			// Stored in the react field so the alarm runs off the preview callback's thread.
			react =new Thread (r);
			react.start();
	    }
		  
	  else
	  {
		  
		  ////
		  //SMS
		  ////
		  
		  if (allowSMS==true) // Send SMS
	         {
	         sendSMS();
     	     }
		  
		  ////
		  //CAMERA
		  ////
		   
		  try
		    {
			  if(allowCamera==true)
			  {
				   camera.takePicture(null, null,jpgCallback);//take picture and save
			  }
		    }

		  catch(Exception e) {}
		  
		  ////
		  //VIDEOREC
		  ////
		  
		  try
		  {
		    if (allowvideo==true) //video recording of target
		    {
		     
		    MediaRec();
		    
		    }

		  }
		  catch(Exception e) {}
		  
		  ////
		  //SOUND
		  ////
		  
		  final Runnable r = new Runnable()
			{
	    		public void run()
	    		{
	    			        soundvib();
	    		}
			};
		react=new Thread (r);
		react.start();
	  }
	
		}
   
	Camera.PictureCallback jpgCallback= new Camera.PictureCallback() {

		    @Override
		    public void onPictureTaken(byte[] data, Camera camera) {

		        File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

		        	Toast.makeText(getApplicationContext(), "Can't create directory to save image.",
		            Toast.LENGTH_LONG).show();
		        	

		        } else {

		            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		            String date = dateFormat.format(new Date());
		            // Names are second-resolution timestamps, so two photos in the same second map
		            // to the same file.
		            String photoFile = "Picture_" + date + ".jpg";

		            String filename = pictureFileDir.getPath() + File.separator + photoFile;

		            File pictureFile = new File(filename);
		            
		            try {
		                FileOutputStream fos = new FileOutputStream(pictureFile);
		                // finally closes the stream even when the write fails; the catch then
		                // shows the error toast.
		                try {fos.write(data);} finally {fos.close();}
		                Toast.makeText(getApplicationContext(), "New Image saved:" + photoFile,
		                Toast.LENGTH_LONG).show(); //message when captured
		            } catch (Exception error) {
		            	Toast.makeText(getApplicationContext(), "Image could not be saved.",
		                Toast.LENGTH_LONG).show(); //message when error
		            }
		            // After a photo is saved, the camera and the overlay are released here, unless a
		            // video is being recorded with them. No further frames use them after this.
		            if (allowvideo==false)
		            {
		            camera.stopPreview();
		            camera.release();
		            windowManager.removeView(preview);
		            }
		        }
		    }
		};
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() 
		  {
		    public void onPreviewFrame(byte[] data, Camera cam) 
		    {
		      // Frames are ignored until the arming delay has passed and after a detection, and
		      // null buffers are skipped.
		      if (isready==true&&detectallow==true&&data!=null) {

		       Camera.Size size = cam.getParameters().getPreviewSize(); 
			        if (size == null) return;
			     // Converts the YUV420SP preview buffer into one RGB int per pixel, width times
			     // height in all, for the detector.
			     int[] img = ImageProcessing.decodeYUV420SPtoRGB(data, size.width, size.height);

				   ////
				   //MOTION DETECTION
				   ////
				   
				   if (detector.detect(img, size.width, size.height))
				{
			    	// Cleared before reacting so later frames cannot fire react again.
			    	detectallow=false;  
			    	stopService(new Intent(getApplicationContext(), alarmservice.class));
			    	react();
				   }
		      }
		    }
		  };
		  
		  private SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback()
		  {
		    public void surfaceCreated(SurfaceHolder holder) {
		      // A null camera makes these calls throw; the catch leaves the surface without a
		      // preview.
		      try {
		      camera.setPreviewDisplay(previewHolder);
		      camera.setPreviewCallback(previewCallback);
		      } catch (Throwable t) {}
		    }
		    
		    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		      if (camera==null) return; // the camera could not be opened
		      Camera.Parameters parameters=camera.getParameters();
		      // With the 1x1 overlay, usually no supported size fits, the result is null and the
		      // camera keeps its current preview size.
		      Camera.Size size=getBestPreviewSize(width, height, parameters);

		      if (size!=null)
		      {
		        parameters.setPreviewSize(size.width, size.height);
		      }
		      // Parameters are reapplied before startPreview so any chosen size takes effect.
		      camera.setParameters(parameters);
		      
		      camera.startPreview();
		      inPreview=true;
		    }
		    

		    
		    public void surfaceDestroyed(SurfaceHolder holder) {
		      // Ignore
		    }
		  };
		  

		    @Override
		    public void onCreate() 
		    {
		      super.onCreate();
		      
		      // Runs as a foreground service with notification id 2 so it keeps running while
		      // detection is active; the notification reopens this service.
		      Notification notification = new Notification(R.drawable.icon, "Portable Alarm System",
		              System.currentTimeMillis());
		      Intent notificationIntent = new Intent(this, CameraActivity.class);
		      PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
		      notification.setLatestEventInfo(this, "Alarm System - Camera",
		              getString(R.string.notify_camera), pendingIntent);
		      startForeground(2, notification);
		      
		     delaycurrent=loadSavedPreferencesINT("Delay");
		     // For example, the default of 10 gives 10000 ms before frames are checked, and 0 arms
		     // at once below.
		     delaycurrent=delaycurrent*1000;

/////////////////////////////////////////		     
			 if (delaycurrent!=0) //delay was added
		     {
			final Runnable r = new Runnable()
		     {
		    		public void run()
		    		{
		        		 // An interrupted sleep still falls through and arms detection.
		        		 try {Thread.sleep(delaycurrent);}
		    		     catch(Exception e){}
		    		     
		    			isready=true;
		    	     
		    		}
		         };
		    counter= new Thread (r);
		    counter.start();
		     }
		     
		     else
		     {
		    isready=true;   
		     }
/////////////////////////////////////////		    
			
			detectallow=true;
		    
		    cameramodule=loadSavedPreferencesString("camera");
		    try
		    {
		    	// "front" opens camera id 1, and any other value opens the default camera. If
		    	// opening fails, camera stays null, no preview starts and later camera calls throw.
		    	if ("front".equals(cameramodule))
				{
		    		// Camera id 1 is opened for the front choice, so this assumes at least two
		    		// cameras.
		    		camera=Camera.open(1);
				}
				else
				{
					camera = Camera.open();
				}
		    }
		    catch(Exception e)
		    {
		    }
		    
		    windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		    preview= new SurfaceView(this);
		    // 1x1 overlay so the camera preview can run from a service
		    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
		        				1, 1,
		        				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
		    					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
		        				PixelFormat.TRANSLUCENT
		        				);
		    			   		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		    			   	// The preview has to be attached to a window so its surface exists and
		    			   	// the surface callback can start the camera preview.
		    			   	windowManager.addView(preview, layoutParams);

		      previewHolder = preview.getHolder();
		      previewHolder.addCallback(surfaceCallback);
		      // Push-buffer surfaces are required for camera preview on older Android versions.
		      previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		      
		      int th=loadSavedPreferencesCINT("camera_sens");
		      // Maps sensitivity to a threshold where higher sensitivity means a lower threshold:
		      // 96 gives (1-0.96)*2000, about 80, and 50 gives 1000. Only the RGB detector
		      // receives it.
		      float value=(1-(th/100f))*2000;
			  
				if (Preferences.USE_RGB) {
			         detector = new RgbMotionDetection();
			         detector.setThreshold(Math.round(value));
			      } else if (Preferences.USE_LUMA) {
			         detector = new LumaMotionDetection();
			      } else {
			         detector = new AggregateLumaMotionDetection();
			      }
		   
		    }


		    @Override
		    public void onConfigurationChanged(Configuration newConfig) {
		      super.onConfigurationChanged(newConfig);
		    }


		    /**
		     * Unlocks the camera so MediaRecorder can use it, then configures sources before the
		     * profile and output file before prepare, as the recorder's state order requires. If
		     * prepare fails, start throws to the caller's try in react.
		     */
		    private void MediaRec()
		    {
		    	if (allowvideo==true)
		    	 {
		    		mediaRecorder = new MediaRecorder();
		    		try{camera.unlock();	}catch(Exception e) {}
		    		mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
			        mediaRecorder.setCamera(camera);
			        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				    mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)); 
				   // Files go to the public Movies directory, named with the date and 24-hour
				   // time.
				   mediaRecorder.setOutputFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)+"/"+DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date().getTime())+".mp4");
				   try{mediaRecorder.prepare();} catch(Exception e) {}
				   mediaRecorder.start();
		      }
		    }
		    
		    /**
		     * Returns the largest supported preview size that fits within the surface, or null if
		     * none fits. For an 800x600 surface with 1280x720, 640x480 and 320x240 supported,
		     * 1280x720 is too wide, and 640x480 (area 307200) beats 320x240 (76800). Equal areas
		     * keep the first one found.
		     */
		    private static Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) 
		    {
		      Camera.Size result=null;

		      for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
		        if (size.width <= width && size.height <= height) {
		          if (result == null) {
		            result = size;
		          } else {
		            int resultArea = result.width * result.height;
		            int newArea = size.width * size.height;

		            if (newArea>resultArea) result = size;
		          }
		        }
		      }

		      return (result);
		    }
		    
}
