/*
 * Robolectric tests of the editor's decoration tools, built on EditorTest's helpers. Most add a
 * gallery photo through the crop screen first, then drive stickers, text, blur and frames with
 * clicks and synthetic touches. They check the children of the canvas R.id.rlsave and its
 * background bitmap. The helper photo is red on its left half and blue on its right, and the blur
 * checks rely on that.
 */
package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasaza.picmakercollage.touch.PhotoView;
import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DecorationTest extends EditorTest {

	/**
	 * The canvas background as a bitmap, which the blur checks compare pixel by pixel with the
	 * photo.
	 */
	private Bitmap background() {
		return ((BitmapDrawable) view(R.id.rlsave).getBackground()).getBitmap();
	}

	@Test
	public void everyToolWantsAPhotoFirst() {
		// tools and toasts are parallel arrays: with no photo added, the toast after clicking
		// tools[i] must end with toasts[i].
		int[] tools = { R.id.btnLoadStickerCute, R.id.btnLoadStickerCandy, R.id.btnLoadTextFont,
				R.id.btnLoadTextSample, R.id.btnLoadTextSample1, R.id.btnLoadTextAlpha,
				R.id.btnChangeFrame, R.id.btnBlur, R.id.btnSave, R.id.btnShare };
		String[] toasts = { "add sticker", "add sticker", "add text", "add text", "add text",
				"add alphabet", "change color", "add blur", "No photo to save", "No photo to share" };
		for (int i = 0; i < tools.length; i++) {
			click(tools[i]);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(toasts[i]));
		}
		// None of the refused tools may have left the item controls or the blur panel open.
		assertEquals(View.GONE, view(R.id.rlcontrol).getVisibility());
		assertEquals(View.GONE, view(R.id.rlblur).getVisibility());
	}

	@Test
	public void aTapOnAListedStickerPutsItOnTheCanvas() {
		addPhoto(photo(160, 120));
		RelativeLayout canvas = view(R.id.rlsave);
		HorizontalListView list = view(R.id.gridviewdeco);
		int[] sets = { R.id.btnLoadStickerCute, R.id.btnLoadStickerCandy, R.id.btnLoadTextSample,
				R.id.btnLoadTextSample1, R.id.btnLoadTextAlpha };
		// After the first photo the canvas holds one child, so the sticker from sets[i] brings the
		// count to 2 + i, e.g. 3 after the second set.
		String[] tags = { "cutesticker", "candysticker", "stickertext", "stickertext1", "alphatext" };
		for (int i = 0; i < sets.length; i++) {
			click(sets[i]);
			assertEquals(View.VISIBLE, view(R.id.rlcontrol).getVisibility());
			assertTrue(((TextView) view(R.id.tvthongbao)).getText().toString().contains("zoom"));
			assertEquals(2, list.getChildCount());
			View second = list.getChildAt(1);
			// A touch 5 px inside the left edge of the list's second child taps that entry.
			float x = second.getLeft() + 5;
			touch(list, MotionEvent.ACTION_DOWN, x, 20);
			touch(list, MotionEvent.ACTION_UP, x, 20);
			View sticker = canvas.getChildAt(canvas.getChildCount() - 1);
			assertEquals(tags[i], sticker.getTag());
			assertEquals(2 + i, canvas.getChildCount());
		}
	}

	@Test
	public void theBackgroundIsTheFirstPhotoBlurredAndTheBlurPanelChangesIt() {
		addPhoto(photo(160, 120));
		Bitmap photo = ((PhotoView) ((RelativeLayout) view(R.id.rlsave)).getChildAt(0)).getBmCollage();
		Bitmap blurred = background();
		// The photo turns from red to blue at x 80; blurred, the two mix near it.
		int edge = blurred.getPixel(70, 60);
		// Blue is the low byte and red is bits 16 to 23; both above 0x20 at x 70 means the two
		// colours mixed there, while the unblurred photo is still pure red at that point.
		assertTrue(Integer.toHexString(edge), (edge & 0xff) > 0x20 && (edge >> 16 & 0xff) > 0x20);
		assertTrue(Integer.toHexString(photo.getPixel(70, 60)), (photo.getPixel(70, 60) & 0xff) < 0x20);

		click(R.id.btnBlur);
		assertEquals(View.VISIBLE, view(R.id.rlblur).getVisibility());
		LinearLayout thumbs = view(R.id.llblur);
		assertEquals(1, thumbs.getChildCount());
		SeekBar bar = view(R.id.sbblur);
		// A touch at x 0 sets the bar to 0, and the background must then equal the photo at (70,
		// 60).
		touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f);
		assertEquals(0, bar.getProgress());
		assertEquals("Blur 0", ((TextView) view(R.id.tvblur)).getText().toString());
		assertEquals(photo.getPixel(70, 60), background().getPixel(70, 60));

		// A touch a tenth of the way along gives a nonzero blur, so that pixel must differ again.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 10f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 10f, bar.getHeight() / 2f);
		assertNotEquals(photo.getPixel(70, 60), background().getPixel(70, 60));

		addPhoto(photo(80, 200));
		click(R.id.btnBlur);
		assertEquals(2, thumbs.getChildCount());
		// Choosing the second thumbnail makes that photo the background at its own 80 x 200 size,
		// and the bar and label are expected to read 40.
		thumbs.getChildAt(1).performClick();
		assertEquals(80, background().getWidth());
		assertEquals(200, background().getHeight());
		assertEquals(40, bar.getProgress());
		assertEquals("Blur 40", ((TextView) view(R.id.tvblur)).getText().toString());
	}

	@Test
	public void framesChangeOnEveryPieceAndOneLiesOverTheCanvas() {
		addPhoto(photo(160, 120));
		RelativeLayout canvas = view(R.id.rlsave);
		ImageView frame = (ImageView) ((RelativeLayout) canvas.getChildAt(0)).getChildAt(0);
		Object before = frame.getDrawable();
		click(R.id.btnChangeFrame);
		// A different Drawable object is enough to pass, but the new one must hold a bitmap.
		assertNotSame(before, frame.getDrawable());
		assertTrue(frame.getDrawable() instanceof BitmapDrawable);

		// This frame asset adds an overlay ImageView as the canvas's second child, as wide as the
		// canvas and holding a 160 px wide bitmap; frames_00000 then removes it again.
		activity.ApplyFrame("frames/frames_00002.png");
		idle();
		assertEquals(2, canvas.getChildCount());
		ImageView overlay = (ImageView) canvas.getChildAt(1);
		assertEquals(canvas.getWidth(), overlay.getWidth());
		assertEquals(160, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
		activity.ApplyFrame("frames/frames_00000.png");
		assertEquals(1, canvas.getChildCount());
	}
}
