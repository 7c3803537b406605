package com.quarerio.alarm_system.app.detection;

/**
 * Compares each camera frame with the one before it.
 */
public interface IMotionDetection {

	/**
	 * Returns true when this frame differs enough from the frame before it; the first frame only
	 * becomes the reference.
	 */
	public boolean detect(int[] rgb, int width, int height);

	/**
	 * How many changed pixels (or blocks) it takes to count as motion.
	 */
	public void setThreshold(int threshold);
}
