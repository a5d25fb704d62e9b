/*
 * Robolectric test of the text tool. Typing text and pressing OK puts a child tagged "text" on the
 * rlsave canvas, whose background bitmap is the drawn text. textItem finds that child and fails if
 * there are two. ink reads the text's colour from the first fully opaque pixel.
 */
package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;

public class TextToolTest extends EditorTest {

	private View textItem() {
		RelativeLayout canvas = view(R.id.rlsave);
		View found = null;
		for (int i = 0; i < canvas.getChildCount(); i++) {
			if ("text".equals(canvas.getChildAt(i).getTag())) {
				// A second tagged child fails here, so restyling must replace the text in place
				// rather than add to it.
				assertEquals(null, found);
				found = canvas.getChildAt(i);
			}
		}
		return found;
	}

	/** The colour of the text's first fully opaque pixel. */
	private static int ink(View item) {
		Bitmap bm = ((BitmapDrawable) item.getBackground()).getBitmap();
		// Scans row by row. The unsigned >>> 24 gives alpha as 0 to 255, so 0xff marks a fully
		// opaque pixel.
		for (int y = 0; y < bm.getHeight(); y++)
			for (int x = 0; x < bm.getWidth(); x++)
				if (bm.getPixel(x, y) >>> 24 == 0xff) return bm.getPixel(x, y);
		throw new AssertionError("no text drawn");
	}

	@Test
	public void typedTextGoesOnTheCanvasAndIsRestyledInPlace() {
		addPhoto(photo(160, 120));
		click(R.id.btnLoadTextFont);
		assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
		((EditText) view(R.id.edttext)).setText("Hello");
		click(R.id.imgok);
		View item = textItem();
		// New text is drawn white.
		assertEquals(0xffffffff, ink(item));
		assertEquals(1, ((RelativeLayout) item).getChildCount()); // the selection border

		LinearLayout colours = view(R.id.llcolor);
		colours.findViewWithTag("#ff0000").performClick();
		// Picking a colour redraws the same item object.
		assertSame(item, textItem());
		assertEquals(0xffff0000, ink(item));

		Bitmap before = ((BitmapDrawable) item.getBackground()).getBitmap();
		((LinearLayout) view(R.id.llfont)).getChildAt(0).performClick();
		assertSame(item, textItem());
		// A font change makes a new bitmap but keeps the red chosen before.
		assertNotSame(before, ((BitmapDrawable) item.getBackground()).getBitmap());
		assertEquals(0xffff0000, ink(item));

		// Text of only spaces removes the item instead of placing it.
		click(R.id.btnLoadTextFont);
		((EditText) view(R.id.edttext)).setText("  ");
		click(R.id.imgok);
		assertEquals(null, textItem());
	}
}
