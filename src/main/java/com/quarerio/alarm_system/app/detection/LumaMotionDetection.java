package com.quarerio.alarm_system.app.detection;

/**
 * Compares the brightness of each pixel with the frame before.
 */
public class LumaMotionDetection extends RgbMotionDetection {

	@Override
	int[] values(int[] rgb, int width, int height) {
		int[] luma = new int[rgb.length];
		for (int i = 0; i < rgb.length; i++) {
			int p = rgb[i];
			luma[i] = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
		}
		return luma;
	}

	@Override
	boolean differs(int a, int b) {
		return Math.abs(a - b) > PIXEL_CHANGE;
	}
}
