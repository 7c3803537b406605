/*
 * Plain JUnit tests feed uniform 20 by 20 ARGB frames to three IMotionDetection classes in turn,
 * and check when a change from the previous frame counts as motion at a given threshold.
 */
package com.quarerio.alarm_system.app.detection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MotionDetectionTest {

	private static int[] frame(int color) {
		int[] frame = new int[20 * 20];
		Arrays.fill(frame, color);
		return frame;
	}

	@Test
	public void rgbCountsPixelsWhoseColourMovedAgainstTheThreshold() {
		IMotionDetection detector = new RgbMotionDetection();
		detector.setThreshold(2);
		int[] frame = frame(0xff404040);
		assertFalse(detector.detect(frame, 20, 20));
		// A new array each time, so a detector that keeps the previous frame by reference never
		// sees it changed in place.
		frame = frame.clone();
		assertFalse(detector.detect(frame, 20, 20));
		// Blue moved by 25 on every pixel: within a pixel's tolerance.
		frame = frame(0xff404059);
		assertFalse(detector.detect(frame, 20, 20));
		// Two pixels are not more than the threshold, three are.
		frame = frame.clone();
		frame[0] = frame[1] = 0xffff0000;
		assertFalse(detector.detect(frame, 20, 20));
		frame = frame.clone();
		// Pixels 0 and 1 are already red in the previous frame, so only these three differ, and 3
		// is more than 2.
		frame[2] = frame[3] = frame[4] = 0xffff0000;
		assertTrue(detector.detect(frame, 20, 20));
	}

	@Test
	public void lumaComparesBrightness() {
		IMotionDetection detector = new LumaMotionDetection();
		detector.setThreshold(0);
		assertFalse(detector.detect(frame(0xff000000), 20, 20));
		// Blue is dark: 0 to 255 in blue alone moves the brightness by 29.
		assertTrue(detector.detect(frame(0xff0000ff), 20, 20));
		int[] frame = frame(0xff0000ff);
		// At threshold 0 a single counted pixel would be motion, so this small blue drop must stay
		// within a pixel's tolerance.
		frame[0] = 0xff0000e0;
		assertFalse(detector.detect(frame, 20, 20));
	}

	@Test
	public void aggregateLumaComparesBlocks() {
		IMotionDetection detector = new AggregateLumaMotionDetection();
		detector.setThreshold(0);
		assertFalse(detector.detect(frame(0xff000000), 20, 20));
		int[] frame = frame(0xff000000);
		frame[0] = 0xffffffff;
		assertFalse(detector.detect(frame, 20, 20));
		frame = frame.clone();
		for (int y = 0; y < 10; y++) {
			// This fills row y, columns 0 to 9, so the ten rows make the top-left 10 by 10 quarter
			// white.
			Arrays.fill(frame, y * 20, y * 20 + 10, 0xffffffff);
		}
		assertTrue(detector.detect(frame, 20, 20));
	}
}
