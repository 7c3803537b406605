package com.quarerio.alarm_system.app.image;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ImageProcessingTest {

	@Test
	public void decodesEachTwoByTwoBlockWithItsChroma() {
		// 4 by 2: the left block red (Y 81, U 90, V 240), the right block white (Y 235, no chroma).
		byte[] nv21 = { 81, 81, (byte) 235, (byte) 235, 81, 81, (byte) 235, (byte) 235, (byte) 240, 90, (byte) 128, (byte) 128 };
		int red = 0xfffe0000;
		int white = 0xffffffff;
		assertArrayEquals(new int[] { red, red, white, white, red, red, white, white },
				ImageProcessing.decodeYUV420SPtoRGB(nv21, 4, 2));
	}
}
