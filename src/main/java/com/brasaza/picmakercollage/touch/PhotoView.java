package com.brasaza.picmakercollage.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * A photo, sticker or text on the canvas. A touch selects it (it takes the shared border and
 * shows the item controls), one finger drags it and two fingers pinch it. Its place is kept in
 * its translation, so that new LayoutParams do not move it.
 */
public class PhotoView extends RelativeLayout {

	public interface OnPhotoListener {
		void onModifyPhoto(PhotoView view);
	}

	private OnPhotoListener listener;
	private RelativeLayout rlcontrol, rltext, rlMore, rlstickercontrol, rlblur;
	private ImageView ivBoder;
	private Bitmap bmCollage;
	private float lastX, lastY, startDistance, startScale;
	/** False from a second finger until the next move, so that the drag does not jump. */
	private boolean dragging;

	public PhotoView(Context context) {
		super(context);
	}

	public void setListener(OnPhotoListener listener, RelativeLayout rlcontrol,
			RelativeLayout rltext, RelativeLayout rlMore,
			RelativeLayout rlstickercontrol, ImageView ivBoder, RelativeLayout rlblur) {
		this.listener = listener;
		this.rlcontrol = rlcontrol;
		this.rltext = rltext;
		this.rlMore = rlMore;
		this.rlstickercontrol = rlstickercontrol;
		this.ivBoder = ivBoder;
		this.rlblur = rlblur;
	}

	public void setImage(Bitmap bitmap) {
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	public void setBmCollage(Bitmap bitmap) {
		bmCollage = bitmap;
	}

	public Bitmap getBmCollage() {
		return bmCollage;
	}

	public void setXY(int x, int y) {
		ViewHelper.setTranslationX(this, x);
		ViewHelper.setTranslationY(this, y);
	}

	public void RotateView(int degrees) {
		ViewHelper.setRotation(this, ViewHelper.getRotation(this) + degrees);
		modified();
	}

	public void ZoomView(float delta) {
		setScale(ViewHelper.getScaleX(this) + delta);
	}

	public void MoveViewHorizontal(int dx) {
		moveBy(dx, 0);
	}

	public void MoveViewVertical(int dy) {
		moveBy(0, dy);
	}

	private void moveBy(float dx, float dy) {
		ViewHelper.setTranslationX(this, ViewHelper.getTranslationX(this) + dx);
		ViewHelper.setTranslationY(this, ViewHelper.getTranslationY(this) + dy);
		modified();
	}

	private void setScale(float scale) {
		ViewHelper.setScaleX(this, scale);
		ViewHelper.setScaleY(this, scale);
		modified();
	}

	private void modified() {
		if (listener != null) {
			listener.onModifyPhoto(this);
		}
	}

	private void select() {
		if (ivBoder.getParent() != this) {
			if (ivBoder.getParent() != null) {
				((ViewGroup) ivBoder.getParent()).removeView(ivBoder);
			}
			addView(ivBoder);
		}
		rlcontrol.setVisibility(View.GONE);
		rltext.setVisibility(View.GONE);
		rlMore.setVisibility(View.GONE);
		rlblur.setVisibility(View.GONE);
		rlstickercontrol.setVisibility(View.VISIBLE);
		bringToFront();
	}

	/** The distance between the first two fingers, on screen (the event's is scaled with us). */
	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy) * ViewHelper.getScaleX(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			select();
			lastX = event.getRawX();
			lastY = event.getRawY();
			dragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = false;
			startDistance = distance(event);
			startScale = ViewHelper.getScaleX(this);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				if (startDistance > 0) {
					setScale(startScale * distance(event) / startDistance);
				}
			} else {
				if (dragging) {
					moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				dragging = true;
			}
			break;
		}
		return true;
	}
}
