package com.brasaza.picmakercollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * State shared by the screens (paths and canvas size, set in PicMakerActivity.Load()) and the
 * small drawing helpers that the editor calls.
 */
public class Utils {
	/** The temp photo: camera output, gallery copy, crop input and share snapshot. */
	public static String mOriginalPhotoPath;
	/** The folder that saved collages go to. */
	public static String targetPath;
	public static final String FolderSaved = "PicMakerCollage";
	/** Screen width, canvas height and screen height, in px. */
	public static int width, height, heightScreen;
	public static boolean isSave = false;

	/** The size in px that text items are drawn at. */
	private static final float TEXT_SIZE = 100;

	public static int convertDpToPixel(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** The text in that colour and typeface on a transparent bitmap just large enough for it. */
	public static Bitmap convertStringtoBitmap(String text, int color, Typeface tf) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(tf);
		paint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int w = (int) Math.ceil(paint.measureText(text));
		int h = (int) Math.ceil(fm.descent - fm.ascent);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
		return bitmap;
	}

	/** Gives tf to every TextView in the tree under v. */
	public static void overrideFonts(Context context, View v, Typeface tf) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				overrideFonts(context, vg.getChildAt(i), tf);
			}
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(tf);
		}
	}

	/** Takes every child of v tagged with tag off it, and recycles the bitmap that it showed. */
	public static void recycleImagesFromView(View v, String tag) {
		ViewGroup vg = (ViewGroup) v;
		for (int i = vg.getChildCount() - 1; i >= 0; i--) {
			View child = vg.getChildAt(i);
			if (tag.equals(child.getTag())) {
				vg.removeViewAt(i);
				Drawable d = child.getBackground();
				child.setBackgroundDrawable(null);
				if (d instanceof BitmapDrawable) {
					((BitmapDrawable) d).getBitmap().recycle();
				}
			}
		}
	}

	/** A new bitmap of that size and config, with the source scaled into it. */
	public static Bitmap resizeImage(Bitmap source, int width, int height,
			Bitmap.Config config, boolean filter) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Paint paint = new Paint();
		paint.setFilterBitmap(filter);
		new Canvas(bitmap).drawBitmap(source, null, new Rect(0, 0, width, height), paint);
		return bitmap;
	}
}
