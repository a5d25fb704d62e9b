package com.brasaza.picmakercollage.bitmap;

import android.graphics.Bitmap;

public class BitmapProcessing {

	/** A mutable copy of the bitmap. */
	public static Bitmap copyBitmap(Bitmap source) {
		return source.copy(Bitmap.Config.ARGB_8888, true);
	}
}
