/*
 * Robolectric tests of the editor's save, share, exit and "more" menu actions, driven through
 * EditorTest's helpers. Before each test, AsyncTasks are set to run on the calling thread. A saved
 * or shared file is checked by assertIsTheCanvas against a fresh drawing of the rlsave view. The
 * album is checked by building AlbumActivity from the last intent the editor started and counting
 * its grid. The save tests expect the Utils.targetPath folder to hold no files when a test begins.
 */
package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class SaveShareExitTest extends EditorTest {

	@Before
	public void runTasksAtOnce() {
		// Running each task's work inline through Runnable::run lets a save's file and toast be
		// checked straight after the click that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private GridView album() {
		// getNextStartedActivity takes the intent off Robolectric's queue. Call album() once for
		// each time the editor opens the album.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
		// setup() takes the album through create, start and resume before its grid is read.
		GridView grid = Robolectric.buildActivity(AlbumActivity.class, next).setup().get().findViewById(R.id.grid);
		idle();
		return grid;
	}

	/** The file is the canvas: its size, and its pixels but for JPEG's small changes. */
	private void assertIsTheCanvas(File file) {
		View canvas = view(R.id.rlsave);
		// Draws the live canvas into a bitmap the size of the view, as the reference image.
		Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(shown));
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The file must be Utils.width by Utils.height. The canvas view must be at least that big,
		// or getPixel on shown throws.
		assertEquals(Utils.width, saved.getWidth());
		assertEquals(Utils.height, saved.getHeight());
		long diff = 0, count = 0;
		// Samples every third pixel in each direction and compares only blue, green and red
		// (shifts 0, 8, 16), never alpha. count grows once per channel, so a 90x60 file gives
		// 30*20*3 = 1800.
		for (int x = 0; x < saved.getWidth(); x += 3)
			for (int y = 0; y < saved.getHeight(); y += 3)
				for (int shift = 0; shift < 24; shift += 8, count++)
					diff += Math.abs((shown.getPixel(x, y) >> shift & 0xff) - (saved.getPixel(x, y) >> shift & 0xff));
		// Passes when the mean channel difference is under 3 of 255. With count 1800, diff may be
		// at most 5399.
		assertTrue("mean difference " + diff / count, diff < count * 3);
	}

	@Test
	public void saveWritesTheCanvasAndOpensTheAlbum() {
		File folder = new File(Utils.targetPath);
		Intent empty = new Intent(activity, AlbumActivity.class);
		// The album is opened straight from a plain intent before any save and must be empty.
		GridView none = Robolectric.buildActivity(AlbumActivity.class, empty).setup().get().findViewById(R.id.grid);
		assertEquals(0, none.getCount());

		addPhoto(photo(160, 120));
		click(R.id.btnMore);
		assertEquals(View.VISIBLE, view(R.id.rlMore).getVisibility());
		click(R.id.btnSave);
		assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.rlMore).getVisibility());
		// Exactly one file is expected, which holds only if the folder started empty.
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertIsTheCanvas(saved[0]);
		GridView grid = album();
		assertEquals(1, grid.getCount());
		// The grid's first cell shows the saved file's name in its R.id.text view.
		assertEquals(saved[0].getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText());

		// A second save adds a second file rather than replacing the first, and opens the album
		// again.
		click(R.id.btnSave);
		assertEquals(2, folder.listFiles().length);
		assertEquals(2, album().getCount());
	}

	@Test
	public void theMoreMenuTogglesAndTheArrowScrollsTheTools() {
		click(R.id.btnMore);
		assertEquals(View.VISIBLE, view(R.id.rlMore).getVisibility());
		click(R.id.btnMore);
		assertEquals(View.GONE, view(R.id.rlMore).getVisibility());
		HorizontalScrollView tools = view(R.id.hsvcontrol);
		click(R.id.btnnextcontrol);
		// The arrow's scroll is read only after the main looper advances one second. After one
		// press, scrollX must be 100.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(100, tools.getScrollX());
	}

	@Test
	public void shareSendsASnapshotOfTheCanvas() {
		addPhoto(photo(160, 120));
		click(R.id.btnShare);
		// Share starts the chooser for a result, so it is read with
		// getNextStartedActivityForResult.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a file Uri for Utils.mOriginalPhotoPath, and that file must hold the
		// canvas snapshot.
		assertEquals(Uri.fromFile(new File(Utils.mOriginalPhotoPath)), stream);
		assertIsTheCanvas(new File(stream.getPath()));
	}

	@Test
	public void exitAsksToSaveOnlyAfterAnEdit() {
		// With no edit, Home finishes the editor without a dialog.
		click(R.id.btnHome);
		assertTrue(activity.isFinishing());

		startEditor();
		addPhoto(photo(160, 120));
		click(R.id.btnHome);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to save photo before exit collage?", shadowOf(ask).getMessage());
		// The negative answer leaves without saving.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		startEditor();
		addPhoto(photo(160, 120));
		// Back asks the same question as Home.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive answer saves one file and opens the album, and the editor is not finishing.
		assertEquals(1, new File(Utils.targetPath).listFiles().length);
		assertEquals(1, album().getCount());
		assertTrue(!activity.isFinishing());
	}
}
