package com.brasaza.picmakercollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Starts the editor and brings photos in the way the program does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTest {
	protected PicMakerActivity activity;

	@Before
	public void startEditor() {
		activity = Robolectric.buildActivity(PicMakerActivity.class).setup().get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/** A photo, red on its left half and blue on its right, as PNG bytes. */
	protected static byte[] photo(int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bm);
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Picks an item of the photo picker (opening it first if need be); gives the intent it started. */
	protected Intent pick(int item) {
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		if (!picker.isShowing()) {
			click(R.id.btnAddPhoto);
			picker = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		shadowOf(picker).clickOnItem(item);
		idle();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** From the gallery, as a content Uri, then through the crop screen unchanged. */
	protected void addPhoto(byte[] photo) {
		fromGallery(photo);
		crop(R.id.save);
	}

	protected void fromGallery(byte[] photo) {
		Intent gallery = pick(1);
		Uri picked = Uri.parse("content://media/external/images/media/1");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/**
	 * Runs the crop screen that the editor started, drags across it from one point of the photo
	 * to another (photo pixels x1, y1, x2, y2) if given, presses button, and hands the result back.
	 */
	protected void crop(int button, float... drag) {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		if (drag.length > 0) {
			ImageView image = crop.findViewById(R.id.image);
			image.getImageMatrix().mapPoints(drag);
			touch(image, MotionEvent.ACTION_DOWN, drag[0], drag[1]);
			touch(image, MotionEvent.ACTION_MOVE, drag[2], drag[3]);
			touch(image, MotionEvent.ACTION_UP, drag[2], drag[3]);
		}
		crop.findViewById(button).performClick();
		shadowOf(activity).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle();
	}

	protected static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}
}
