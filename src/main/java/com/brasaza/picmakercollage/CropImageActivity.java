package com.brasaza.picmakercollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasaza.picmakercollage.bitmap.BitmapLoader;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the photo at the extra "image-path" and keeps the part that a drag chooses (the whole
 * photo until then). Save writes that part back to the same path and returns the path in
 * "image-path"; Cancel or back returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
	private String path;
	private Bitmap bitmap;
	private Rect crop;
	private float downX, downY;
	private ImageView image;
	private View selection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		path = getIntent().getStringExtra("image-path");
		bitmap = BitmapLoader.load(this, new int[] { Utils.width, Utils.height }, path);
		crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		image = (ImageView) findViewById(R.id.image);
		selection = findViewById(R.id.selection);
		image.setImageBitmap(bitmap);
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float[] p = { event.getX(), event.getY() };
				Matrix inverse = new Matrix();
				image.getImageMatrix().invert(inverse);
				inverse.mapPoints(p);
				float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
				float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					downX = x;
					downY = y;
				} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					Rect r = new Rect((int) Math.min(downX, x), (int) Math.min(downY, y),
							(int) Math.max(downX, x), (int) Math.max(downY, y));
					// A part needs at least a pixel each way; a tap keeps the last choice.
					if (r.width() > 0 && r.height() > 0) {
						crop = r;
						showSelection();
					}
				}
				return true;
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** Lays the selection frame over the chosen part, in the image view's coordinates. */
	private void showSelection() {
		RectF r = new RectF(crop);
		image.getImageMatrix().mapRect(r);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) r.width(), (int) r.height());
		lp.leftMargin = (int) r.left;
		lp.topMargin = (int) r.top;
		selection.setLayoutParams(lp);
	}

	private void save() {
		Bitmap part = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		try {
			FileOutputStream out = new FileOutputStream(path);
			part.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
