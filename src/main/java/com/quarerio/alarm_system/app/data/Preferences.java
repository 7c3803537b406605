package com.quarerio.alarm_system.app.data;

/**
 * Chooses the motion detector that CameraActivity builds: RGB, which takes the camera
 * sensitivity, else luma, else aggregate luma.
 */
public class Preferences {

	public static boolean USE_RGB = true;
	public static boolean USE_LUMA = false;
}
