package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;

public class TouchTest extends EditorTest {

	/** A finger on the middle of the item, through the window, as a person touches it. */
	private void touchItem(View item, int action, float dx, float dy) {
		int[] at = new int[2];
		view(R.id.rlsave).getLocationInWindow(at);
		float x = at[0] + item.getLeft() + item.getTranslationX() + item.getWidth() / 2f + dx;
		float y = at[1] + item.getTop() + item.getTranslationY() + item.getHeight() / 2f + dy;
		touch(activity.getWindow().getDecorView(), action, x, y);
	}

	private static boolean selected(View item) {
		return ((RelativeLayout) item).getChildCount() == 2; // frame and border
	}

	@Test
	public void touchSelectsDragsAndTheControlsActOnTheSelection() {
		addPhoto(photo(160, 120));
		addPhoto(photo(160, 120));
		RelativeLayout canvas = view(R.id.rlsave);
		View first = canvas.getChildAt(0), second = canvas.getChildAt(1);
		View controls = view(R.id.rlstickercontrol);

		touchItem(second, MotionEvent.ACTION_DOWN, 0, 0);
		touchItem(second, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(true, selected(second));
		assertEquals(View.VISIBLE, controls.getVisibility());

		touch(first, MotionEvent.ACTION_DOWN, 80, 60); // it may lie under the second
		assertEquals(true, selected(first));
		assertEquals(false, selected(second));
		assertEquals(first, canvas.getChildAt(1));
		float x = first.getTranslationX(), y = first.getTranslationY();
		touchItem(first, MotionEvent.ACTION_DOWN, 0, 0);
		touchItem(first, MotionEvent.ACTION_MOVE, 30, 20);
		touchItem(first, MotionEvent.ACTION_UP, 30, 20);
		assertEquals(x + 30, first.getTranslationX(), 0.5);
		assertEquals(y + 20, first.getTranslationY(), 0.5);

		float r = first.getRotation();
		click(R.id.btnrotateleft);
		assertEquals(r - 10, first.getRotation(), 0.01);
		click(R.id.btnrotateright);
		click(R.id.btnrotateright);
		assertEquals(r + 10, first.getRotation(), 0.01);
		click(R.id.btnzoomin);
		assertEquals(1.1f, first.getScaleX(), 0.001);
		assertEquals(1.1f, first.getScaleY(), 0.001);
		click(R.id.btnzoomout);
		click(R.id.btnzoomout);
		assertEquals(0.9f, first.getScaleX(), 0.001);
		click(R.id.btnleft);
		click(R.id.btnup);
		assertEquals(x + 20, first.getTranslationX(), 0.5);
		assertEquals(y + 10, first.getTranslationY(), 0.5);
		click(R.id.btnright);
		click(R.id.btndown);
		click(R.id.btndown);
		assertEquals(x + 30, first.getTranslationX(), 0.5);
		assertEquals(y + 30, first.getTranslationY(), 0.5);

		click(R.id.btndeleteSticker);
		assertEquals(1, canvas.getChildCount());
		assertEquals(second, canvas.getChildAt(0));
		assertEquals(View.GONE, controls.getVisibility());
	}

	@Test
	public void aTapOnTheCanvasClearsTheSelectionAndTheControlsThenDoNothing() {
		addPhoto(photo(160, 120));
		View item = ((RelativeLayout) view(R.id.rlsave)).getChildAt(0);
		touchItem(item, MotionEvent.ACTION_DOWN, 0, 0);
		touchItem(item, MotionEvent.ACTION_UP, 0, 0);
		click(R.id.rlsave);
		assertEquals(false, selected(item));
		assertEquals(View.GONE, view(R.id.rlstickercontrol).getVisibility());
		float r = item.getRotation();
		click(R.id.btnrotateleft);
		click(R.id.btnzoomin);
		click(R.id.btndeleteSticker);
		assertEquals(r, item.getRotation(), 0.01);
		assertEquals(1f, item.getScaleX(), 0.001);
		assertEquals(1, ((RelativeLayout) view(R.id.rlsave)).getChildCount());
	}
}
