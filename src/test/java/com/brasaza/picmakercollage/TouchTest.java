/*
 * Robolectric tests of choosing and moving canvas items by touch, and of the control buttons that
 * act on the chosen item. touchItem sends events through the window's decor view, so they reach
 * whatever view lies topmost at that point. touch(item, ...) and pinch go straight to one item. An
 * item counts as selected when it holds two children, its frame and the selection border.
 */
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
		// Centre of the item in window coordinates. For example, with the canvas at (0, 50), item
		// left 10, translation 0 and width 160, x = 0 + 10 + 0 + 80 = 90. Rotation and scale are
		// not counted, and the tests scale or rotate only after the last touchItem.
		float x = at[0] + item.getLeft() + item.getTranslationX() + item.getWidth() / 2f + dx;
		float y = at[1] + item.getTop() + item.getTranslationY() + item.getHeight() / 2f + dy;
		touch(activity.getWindow().getDecorView(), action, x, y);
	}

	/** Two fingers on the item, the second at x2. */
	private static void pinch(View item, int action, float x2) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 40;
		at[1].x = x2;
		// The arguments are down time 0, event time 0, the action, two pointers, ids 0 and 1, the
		// coordinates, no meta or button state, precision 1, and zero device, edge flags, source
		// and flags.
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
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

		// Sent straight to first at the centre of its 160 by 120 photo, because through the window
		// the second item may take the touch.
		touch(first, MotionEvent.ACTION_DOWN, 80, 60); // it may lie under the second
		assertEquals(true, selected(first));
		assertEquals(false, selected(second));
		// Choosing an item moves it to the top, the last child.
		assertEquals(first, canvas.getChildAt(1));
		float x = first.getTranslationX(), y = first.getTranslationY();
		touchItem(first, MotionEvent.ACTION_DOWN, 0, 0);
		// A 30, 20 drag must move the item by the same amounts, within half a pixel.
		touchItem(first, MotionEvent.ACTION_MOVE, 30, 20);
		touchItem(first, MotionEvent.ACTION_UP, 30, 20);
		assertEquals(x + 30, first.getTranslationX(), 0.5);
		assertEquals(y + 20, first.getTranslationY(), 0.5);

		float r = first.getRotation();
		click(R.id.btnrotateleft);
		// Each rotate press is 10 degrees: one left then two right gives r + 10.
		assertEquals(r - 10, first.getRotation(), 0.01);
		click(R.id.btnrotateright);
		click(R.id.btnrotateright);
		assertEquals(r + 10, first.getRotation(), 0.01);
		click(R.id.btnzoomin);
		assertEquals(1.1f, first.getScaleX(), 0.001);
		assertEquals(1.1f, first.getScaleY(), 0.001);
		click(R.id.btnzoomout);
		click(R.id.btnzoomout);
		// Zoom steps add 0.1: 1.0 to 1.1, then 1.0, then 0.9. Steps of times or divided by 1.1
		// would give 0.909 and fail here.
		assertEquals(0.9f, first.getScaleX(), 0.001);
		click(R.id.btnleft);
		click(R.id.btnup);
		// Each arrow moves 10 px. From +30, +20, left and up give +20, +10.
		assertEquals(x + 20, first.getTranslationX(), 0.5);
		assertEquals(y + 10, first.getTranslationY(), 0.5);
		click(R.id.btnright);
		click(R.id.btndown);
		click(R.id.btndown);
		assertEquals(x + 30, first.getTranslationX(), 0.5);
		assertEquals(y + 30, first.getTranslationY(), 0.5);

		click(R.id.btndeleteSticker);
		assertEquals(1, canvas.getChildCount());
		// Delete removes only the chosen item, leaving second as the sole child.
		assertEquals(second, canvas.getChildAt(0));
		assertEquals(View.GONE, controls.getVisibility());
	}

	@Test
	public void aTapOnTheCanvasClearsTheSelectionAndTheControlsThenDoNothing() {
		addPhoto(photo(160, 120));
		View item = ((RelativeLayout) view(R.id.rlsave)).getChildAt(0);
		touchItem(item, MotionEvent.ACTION_DOWN, 0, 0);
		touchItem(item, MotionEvent.ACTION_UP, 0, 0);
		// A tap on the canvas leaves no item chosen, so the rotate, zoom and delete presses below
		// change nothing.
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

	@Test
	public void twoFingersPinchTheItem() {
		addPhoto(photo(160, 120));
		View item = ((RelativeLayout) view(R.id.rlsave)).getChildAt(0);
		// The first finger is at x 40. The second comes down at 120, a spread of 80, then moves to
		// 200, a spread of 160. Twice the spread gives scale 2.
		touch(item, MotionEvent.ACTION_DOWN, 40, 0);
		// The pointer index 1, shifted into the action's index bits, marks the second finger as
		// the one going down.
		pinch(item, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120);
		pinch(item, MotionEvent.ACTION_MOVE, 200);
		assertEquals(2f, item.getScaleX(), 0.01);
		assertEquals(2f, item.getScaleY(), 0.01);
	}
}
