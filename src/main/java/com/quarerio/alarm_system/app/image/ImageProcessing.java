package com.quarerio.alarm_system.app.image;

/**
 * Turns camera preview frames into pixels.
 */
public class ImageProcessing {

	/**
	 * Decodes a YUV420SP (NV21) frame: width * height luma bytes, then one V and one U byte for
	 * each 2 by 2 block. Returns opaque ARGB ints by the BT.601 video-range formulas.
	 */
	public static int[] decodeYUV420SPtoRGB(byte[] yuv, int width, int height) {
		int frameSize = width * height;
		int[] rgb = new int[frameSize];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int chroma = frameSize + (y / 2) * width + (x / 2) * 2;
				float l = 1.164f * ((yuv[y * width + x] & 0xff) - 16);
				int v = (yuv[chroma] & 0xff) - 128;
				int u = (yuv[chroma + 1] & 0xff) - 128;
				int r = clamp(l + 1.596f * v);
				int g = clamp(l - 0.813f * v - 0.391f * u);
				int b = clamp(l + 2.018f * u);
				rgb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return rgb;
	}

	private static int clamp(float value) {
		return Math.round(Math.max(0, Math.min(255, value)));
	}
}
