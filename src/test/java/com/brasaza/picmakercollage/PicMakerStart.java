/*
 * Starts the app as the launcher would, by resolving the launch intent to its activity class. The
 * first test draws the window to target/picmaker-start.png, prints the latest dialog's title and
 * items, and checks the photo picker and the canvas background. The second test checks that a
 * recreated editor still refuses text tools before any photo.
 */
package com.brasaza.picmakercollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as Android does, from the launcher intent, and shows what a person sees. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicMakerStart {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		// The class comes from the resolved activity name, so the test starts whichever activity
		// the manifest marks as the launcher.
		Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// The lifecycle steps run one by one up to visible(), so the decor view is attached and
		// has a size after idling.
		Activity activity = Robolectric.buildActivity(start, launch).create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the window's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/picmaker-start.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		String title = shadowOf(dialog).getTitle().toString();
		// The title and items are printed before the asserts, so they show in the output even when
		// an assert fails.
		System.out.println("Dialog: " + title);
		for (int i = 0; i < items.getCount(); i++) {
			System.out.println("  " + i + ": " + items.getItemAtPosition(i));
		}
		assertTrue(dialog.isShowing());
		assertEquals("Pick a photo", title);
		assertEquals("Take a photo", items.getItemAtPosition(0));
		assertEquals("Choose from gallery", items.getItemAtPosition(1));
		// The canvas shows the editor background.
		Bitmap background = ((BitmapDrawable) activity.findViewById(R.id.rlsave).getBackground()).getBitmap();
		// The delta applies to the whole packed int compared as a number, not to each colour
		// channel separately.
		assertEquals(0xff8fa3b8, background.getPixel(0, 0), 0x080808);
	}

	@Test
	public void aRecreatedEditorIsLoadedAgain() {
		ActivityController<PicMakerActivity> editor = Robolectric.buildActivity(PicMakerActivity.class).setup();
		// recreate() destroys and rebuilds the activity, and the toast shows that the rebuilt
		// editor still blocks text until a photo exists.
		editor.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		PicMakerActivity activity = editor.get();
		activity.findViewById(R.id.btnLoadTextFont).performClick();
		assertEquals("You must take a photo before add text", ShadowToast.getTextOfLatestToast());
	}
}
