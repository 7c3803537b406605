package com.quarerio.alarm_system.app.detection;

/**
 * Counts the pixels whose red, green or blue value moved by more than PIXEL_CHANGE since the
 * frame before; more of them than the threshold is motion.
 */
public class RgbMotionDetection implements IMotionDetection {

	static final int PIXEL_CHANGE = 25;
	private int threshold = 1000;
	private int[] previous = null;

	@Override
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public boolean detect(int[] rgb, int width, int height) {
		int[] frame = values(rgb, width, height);
		int[] before = previous;
		previous = frame;
		if (before == null || before.length != frame.length) {
			return false;
		}
		int changed = 0;
		for (int i = 0; i < frame.length; i++) {
			if (differs(frame[i], before[i])) {
				changed++;
			}
		}
		return changed > threshold;
	}

	/**
	 * The values compared: here the ARGB pixels themselves.
	 */
	int[] values(int[] rgb, int width, int height) {
		return rgb;
	}

	boolean differs(int a, int b) {
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > PIXEL_CHANGE) {
				return true;
			}
		}
		return false;
	}
}
