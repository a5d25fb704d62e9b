/*
 * Checks the drawing layer: a colour asset whose name is not hex digits is refused with a toast
 * and adds no layer. draw/ff0000.png adds a DrawingView whose finger strokes show in opaque red.
 */
package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrawTest extends EditorTest {

	@Test
	public void aFingerLeavesAStrokeInTheBrushColour() {
		RelativeLayout canvas = view(R.id.rlsave);
		activity.ApplyDraw("draw/notacolour.png");
		assertEquals("Couldn't add this color, please select other color.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, canvas.getChildCount());

		activity.ApplyDraw("draw/ff0000.png");
		idle();
		assertTrue(canvas.getChildAt(0) instanceof DrawingView);
		// A horizontal stroke along y 100 from x 20 to 200; the canvas is then drawn to a bitmap,
		// where points on the line must be red and a point 30 px below must not.
		touch(canvas, MotionEvent.ACTION_DOWN, 20, 100);
		touch(canvas, MotionEvent.ACTION_MOVE, 200, 100);
		touch(canvas, MotionEvent.ACTION_UP, 200, 100);
		Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(shown));
		assertEquals(0xffff0000, shown.getPixel(100, 100));
		assertEquals(0xffff0000, shown.getPixel(190, 101));
		assertTrue(shown.getPixel(100, 130) != 0xffff0000);
	}
}
