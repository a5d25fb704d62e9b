/*
 * Lists the saved collages in a grid. The JPEG files under Utils.targetPath are read once in
 * onCreate, sorted newest first and kept in files. The adapter then looks up files by grid
 * position to build each cell's thumbnail and name.
 */
package com.brasaza.picmakercollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.picmakercollage.bitmap.BitmapLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/** The saved collages: the JPEG files in Utils.targetPath, newest first. */
public class AlbumActivity extends Activity {
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Only names ending in lowercase ".jpg" are kept; listFiles gives null when the folder is
		// missing or cannot be read.
		files = new File(Utils.targetPath).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jpg");
			}
		});
		// No folder yet means nothing was saved.
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped so that the later modification time sorts first, and
				// Long.compare cannot overflow the way subtracting the times could.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Each thumbnail is 70 dp square, e.g. 140 px at density 2; BitmapLoader subsamples by
		// powers of two and keeps the decoded image at least that large.
		final int size = Utils.convertDpToPixel(70, this);
		((GridView) findViewById(R.id.grid)).setAdapter(new BaseAdapter() {
			public int getCount() {
				return files.length;
			}

			public Object getItem(int position) {
				return files[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Every call inflates a new cell and decodes its file again, because convertView
				// is ignored.
				View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
				((ImageView) cell.findViewById(R.id.image)).setImageBitmap(BitmapLoader.load(
						AlbumActivity.this, new int[] { size, size }, files[position].getPath()));
				((TextView) cell.findViewById(R.id.text)).setText(files[position].getName());
				return cell;
			}
		});
	}
}
