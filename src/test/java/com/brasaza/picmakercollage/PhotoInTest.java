/*
 * Tests how photos reach the canvas: from the gallery as a content Uri, and from the camera. The
 * camera writes either through InternalStorageContentProvider or to the file at
 * Utils.mOriginalPhotoPath, depending on the external storage state. Each test then goes through
 * the crop screen and counts canvas children or reads the background bitmap.
 */
package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhotoInTest extends EditorTest {

	@Test
	public void galleryPhotosBecomePiecesAndTheFirstTheBackground() {
		addPhoto(photo(160, 120));
		RelativeLayout canvas = view(R.id.rlsave);
		assertEquals(1, canvas.getChildCount());
		// The first photo becomes a child tagged imagecollage and also the background, at its own
		// 160 px width.
		assertEquals("imagecollage", canvas.getChildAt(0).getTag());
		BitmapDrawable background = (BitmapDrawable) canvas.getBackground();
		assertEquals(160, background.getBitmap().getWidth());

		addPhoto(photo(80, 200));
		assertEquals(2, canvas.getChildCount());
		// assertSame: a second photo adds a piece but leaves the very same background Drawable in
		// place.
		assertSame(background, canvas.getBackground());
	}

	@Test
	public void cameraWritesThroughTheProviderWhenStorageIsUnmounted() throws Exception {
		Intent camera = pick(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		// The test acts as the camera app: it writes PNG bytes through the provider Uri and then
		// reports RESULT_OK with no data.
		OutputStream out = activity.getContentResolver().openOutputStream(output);
		out.write(photo(100, 50));
		out.close();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		crop(R.id.save);
		RelativeLayout canvas = view(R.id.rlsave);
		assertEquals(1, canvas.getChildCount());
		assertEquals(100, ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void cameraWritesToTheFileWhenStorageIsMounted() throws Exception {
		// The editor is rebuilt after the state changes, because the camera's output Uri is chosen
		// from that state; the parent folder may not exist yet, hence mkdirs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(PicMakerActivity.class).setup().get();
		Intent camera = pick(0);
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Utils.mOriginalPhotoPath), file);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		out.write(photo(100, 50));
		out.close();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		crop(R.id.save);
		assertEquals(1, ((RelativeLayout) view(R.id.rlsave)).getChildCount());
	}

	@Test
	public void aDragChoosesThePartAndCancelAddsNothing() {
		RelativeLayout canvas = view(R.id.rlsave);
		fromGallery(photo(160, 120));
		// The drag covers the left half, 80 x 120 photo pixels, and Cancel must add nothing.
		crop(R.id.cancel, 0, 0, 80, 120);
		assertEquals(0, canvas.getChildCount());

		fromGallery(photo(160, 120));
		crop(R.id.save, 0, 0, 80, 120);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canvas.getChildAt(0).getLayoutParams();
		// The piece keeps the chosen part's 80:120 ratio, so its height is width * 1.5 within 2
		// px, e.g. 100 wide gives 150.
		assertEquals(lp.width * 120 / 80, lp.height, 2);
	}
}
