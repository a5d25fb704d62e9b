package com.brasaza.picmakercollage.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos and assets subsampled by a power of two, so that they are not needlessly larger
 * than size[0] x size[1]; the aspect ratio is kept.
 */
public class BitmapLoader {

	public static Bitmap load(Context context, int[] size, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap loadFromAsset(Context context, int[] size, String assetPath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getAssets().open(assetPath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleSize(options, size);
			options.inJustDecodeBounds = false;
			in = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** The largest power of two that still leaves the image at least as large as size. */
	private static int sampleSize(BitmapFactory.Options options, int[] size) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size[0]
				&& options.outHeight / (sample * 2) >= size[1]) {
			sample *= 2;
		}
		return sample;
	}
}
