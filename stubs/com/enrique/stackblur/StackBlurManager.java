package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the StackBlur library, written here: process(radius) blurs a copy of the source
 * with three box-blur passes over rows and columns (close to a Gaussian). The source is kept as
 * it was.
 */
public class StackBlurManager {
	private final Bitmap source;
	private Bitmap result;

	public StackBlurManager(Bitmap source) {
		this.source = source;
	}

	public void process(int radius) {
		int w = source.getWidth(), h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			blur(pixels, tmp, w, h, radius, 1, w);
			blur(tmp, pixels, h, w, radius, w, 1);
		}
		result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public Bitmap returnBlurredImage() {
		return result;
	}

	/**
	 * Averages each pixel with those up to radius away along lines of length n; step is the
	 * distance between neighbours in a line, and line the distance between lines. Edges repeat.
	 */
	private static void blur(int[] in, int[] out, int n, int lines, int radius, int step, int line) {
		int window = 2 * radius + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * line;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = in[base + Math.max(0, Math.min(n - 1, i)) * step];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < n; i++) {
				out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
				int add = in[base + Math.min(n - 1, i + radius + 1) * step];
				int sub = in[base + Math.max(0, i - radius) * step];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}
}
