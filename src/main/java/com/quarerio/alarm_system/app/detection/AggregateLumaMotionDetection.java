package com.quarerio.alarm_system.app.detection;

/**
 * Compares the average brightness of each BLOCK by BLOCK square with the frame before, so that
 * noise in single pixels does not count; the threshold counts changed blocks.
 */
public class AggregateLumaMotionDetection extends LumaMotionDetection {

	private static final int BLOCK = 10;

	public AggregateLumaMotionDetection() {
		setThreshold(10);
	}

	@Override
	int[] values(int[] rgb, int width, int height) {
		int[] luma = super.values(rgb, width, height);
		int columns = (width + BLOCK - 1) / BLOCK;
		int[] sum = new int[columns * ((height + BLOCK - 1) / BLOCK)];
		int[] count = new int[sum.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int block = (y / BLOCK) * columns + x / BLOCK;
				sum[block] += luma[y * width + x];
				count[block]++;
			}
		}
		for (int i = 0; i < sum.length; i++) {
			sum[i] /= count[i];
		}
		return sum;
	}
}
