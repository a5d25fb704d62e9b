/*
 * Runs a collage editor: the user takes or picks a photo, CropImageActivity crops it, and each
 * crop is placed on the rlsave canvas as a PhotoView at a random spot and angle, with a random
 * frame from the assets. The first crop is also copied into bmOriginal and drawn blurred as the
 * canvas background through StackBlurManager. Stickers, text samples and alphabet tiles come from
 * asset folders shown in one horizontal list; the adapters fill the shared itemList, and
 * kindeffect decides what a tap on a list item does. One ImageView, ivBoder, marks the selected
 * PhotoView, and the rotate, zoom, move and delete buttons act on its parent. Saving turns
 * rlsave's drawing cache into a JPEG in Utils.targetPath and registers it with MediaStore; sharing
 * writes the same image over the temporary photo file.
 */
package com.brasaza.picmakercollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.enrique.stackblur.StackBlurManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.view.ViewHelper;
import com.brasaza.picmakercollage.bitmap.BitmapLoader;
import com.brasaza.picmakercollage.bitmap.BitmapProcessing;
import com.brasaza.picmakercollage.touch.ComponentFactory;
import com.brasaza.picmakercollage.touch.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Passes itself to every PhotoView it creates through setListener, together with the panels and
 * the border view that the PhotoView is given.
 */
public class PicMakerActivity extends Activity implements
		PhotoView.OnPhotoListener {
	/**
	 * Created in SaveImage.onPreExecute and dismissed in onPostExecute; a dialog still showing
	 * from an earlier save is dismissed before a new one is made.
	 */
	private Dialog progressDialog = null;
	private ImageView imgok;
	private EditText edttext;
	private RelativeLayout rlstickercontrol, rlblur;
	private LinearLayout llcolor, llfont, llblur;
	/**
	 * Color strings from R.array.color_array, each parsed with Color.parseColor when setColor
	 * builds its swatches.
	 */
	public ArrayList<String> colorList;
	public ArrayList<String> frameList;
	/**
	 * Null until the first crop arrives, and every button that needs a photo tests it for null. It
	 * also feeds stackBlurManager, and ApplyFrame reads its width.
	 */
	private Bitmap bmOriginal;
	private SeekBar sbblur;
	/**
	 * Rebuilt each time bmOriginal is replaced, so BlurImage always blurs the current background
	 * source.
	 */
	private StackBlurManager stackBlurManager;
	private TextView tvblur;
	/**
	 * Sweetness font loaded once in Load and applied to the whole layout and to the labels of
	 * ImageAdapterEffect.
	 */
	private Typeface tf;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loading AsyncTask's class here runs its static initializer on the main thread, before
		// any SaveImage task is created; any failure is ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}
		super.onCreate(savedInstanceState);
		try {
			// Only a request to the collector; any exception is ignored before the UI is built.
			System.gc();
		} catch (Exception e) {
		}
		Load();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void Load() {
		// Must come first, since every findViewById in Load depends on this layout.
		setContentView(R.layout.activity_picmaker);
		bannerAds();
		// initialize variables
		final String state = Environment.getExternalStorageState();
		File tmpfile;
		// On mounted external storage the temporary photo goes to Pictures/tempphoto.jpg,
		// otherwise to the app's private files directory. The same file receives camera output and
		// gallery copies, is handed to the cropper, and is overwritten by saveImageTmp for
		// sharing.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				tmpfile = new File(Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_PICTURES,
						"tempphoto.jpg");
			} catch (Exception e) {
				tmpfile = new File(Environment.getExternalStorageDirectory(),
						"tempphoto.jpg");
			}
		} else {
			tmpfile = new File(getFilesDir(), "tempphoto.jpg");
		}
		Utils.mOriginalPhotoPath = tmpfile.getAbsolutePath();

		// Saved collages go to Pictures/<Utils.FolderSaved> on external storage, or to a folder of
		// that name under the private files directory; saveImage creates the folder when it first
		// saves.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File fPicture;
			try {
				fPicture = new File(Environment.getExternalStorageDirectory()
						+ File.separator
						+ Environment.DIRECTORY_PICTURES
						+ File.separator + Utils.FolderSaved);
			} catch (Exception e) {
				fPicture = new File(Environment.getExternalStorageDirectory()
						+ File.separator + Utils.FolderSaved);
			}
			Utils.targetPath = fPicture.getAbsolutePath();
		} else {
			File fPicture = new File(getFilesDir() + File.separator
					+ Utils.FolderSaved);
			Utils.targetPath = fPicture.getAbsolutePath();
		}

		// get configuration
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The canvas height is the screen height minus 110 dp converted to pixels, leaving room
		// for the toolbars; rlsave is later sized Utils.width by Utils.height.
		Utils.height = dm.heightPixels - Utils.convertDpToPixel(110, this);
		Utils.heightScreen = dm.heightPixels;
		Utils.width = dm.widthPixels;
		// Both lists must be filled before setColor and AddImage read them.
		loadListFrames();
		loadListColors();
		// Square edge, in pixels, of every thumbnail the list adapters decode.
		heightIcon = Utils.convertDpToPixel(70, this);
		// listImage keeps the views added to the canvas in the order they were added; itemList is
		// the single backing list that all the adapter classes append to and read.
		listImage = new ArrayList<View>();
		itemList = new ArrayList<String>();
		hsvcontrol = (HorizontalScrollView) findViewById(R.id.hsvcontrol);
		btnnextcontrol = (ImageView) findViewById(R.id.btnnextcontrol);
		rlMore = (RelativeLayout) findViewById(R.id.rlMore);
		btnnextcontrol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the control strip 100 px right unless that would bring it within 100 px
				// of the end, in which case it goes to the end. Example: scrollX 0, width 500,
				// content 650 gives 600 < 650, so it moves to 100; from 100, 700 is not below 650,
				// so it scrolls to 650, which the scroll view limits to its last position.
				if ((hsvcontrol.getScrollX() + hsvcontrol.getWidth() + 100) < (hsvcontrol
						.getChildAt(0).getMeasuredWidth())) {
					hsvcontrol.smoothScrollTo(hsvcontrol.getScrollX() + 100, 0);
				} else {
					hsvcontrol.smoothScrollTo(hsvcontrol.getChildAt(0)
							.getMeasuredWidth(), 0);
				}
			}
		});
		final ImageView btnAddPhoto = (ImageView) findViewById(R.id.btnAddPhoto);
		btnAddPhoto.bringToFront();
		btnAddPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the camera-or-gallery chooser; any open panel is closed first inside
				// showDialogClick.
				showDialogClick();
			}
		});

		final ImageView btnMore = (ImageView) findViewById(R.id.btnMore);
		btnMore.bringToFront();
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the selection and the other panels, then toggles the More panel open or
				// shut.
				RemoveBoder();
				rlcontrol.setVisibility(View.GONE);
				rltext.setVisibility(View.GONE);
				rlstickercontrol.setVisibility(View.GONE);
				rlblur.setVisibility(View.GONE);
				if (rlMore.getVisibility() == View.VISIBLE) {
					rlMore.setVisibility(View.GONE);
				} else {
					rlMore.setVisibility(View.VISIBLE);
				}
			}
		});

		final ImageView btnLoadStickerCute = (ImageView) findViewById(R.id.btnLoadStickerCute);
		btnLoadStickerCute.bringToFront();
		btnLoadStickerCute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every sticker, text, frame, blur, save and share button refuses to work until a
				// photo has set bmOriginal.
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add sticker",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					// tvthongbao is the hint line inside rlcontrol, the panel that holds the asset
					// list.
					tvthongbao
							.setText("Cute Sticker - Using two fingers to zoom Sticker");
					// Fills the list with the cutesticker assets and sets kindeffect, so a later
					// tap on an item goes to ApplySticker.
					LoadCuteSticker();
				}
			}
		});

		final ImageView btnLoadStickerCandy = (ImageView) findViewById(R.id.btnLoadStickerCandy);
		btnLoadStickerCandy.bringToFront();
		btnLoadStickerCandy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add sticker",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					tvthongbao
							.setText("Candy Sticker - Using two fingers to zoom Sticker");
					LoadCandySticker();
				}
			}
		});

		final ImageView btnChangeFrame = (ImageView) findViewById(R.id.btnChangeFrame);
		btnChangeFrame.bringToFront();
		btnChangeFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before change color",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					// Gives each collage photo a new random frame; the frame list itself stays
					// hidden.
					ChangeFrame();
				}
			}
		});

		final ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
		btnHome.bringToFront();
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isEdit is set by any add or edit. Yes starts SaveImage, which opens
				// AlbumActivity on success, while this screen stays open; No closes without
				// saving.
				if (isEdit) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								isEdit = false;
								RemoveBoder();
								rlcontrol.setVisibility(View.GONE);
								rltext.setVisibility(View.GONE);
								rlstickercontrol.setVisibility(View.GONE);
								rlblur.setVisibility(View.GONE);
								rlMore.setVisibility(View.GONE);
								new SaveImage().execute();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								finish();
								break;
							}
						}
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PicMakerActivity.this);
					builder.setMessage(
							"Do you want to save photo before exit collage?")
							.setPositiveButton("Yes", dialogClickListener)
							.setNegativeButton("No", dialogClickListener)
							.show();
				} else {
					finish();
				}
			}
		});

		final ImageView btnSave = (ImageView) findViewById(R.id.btnSave);
		btnSave.bringToFront();
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before rendering, the panels are hidden and the border removed so they do not
				// show up in the saved image.
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(), "No photo to save",
							Toast.LENGTH_SHORT).show();
				} else {
					RemoveBoder();
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					new SaveImage().execute();
				}
			}
		});

		final ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.bringToFront();
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(), "No photo to share",
							Toast.LENGTH_SHORT).show();
				} else {
					RemoveBoder();
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					// Renders the canvas over the temporary photo file and returns that path, or
					// "" when writing fails.
					String filename = saveImageTmp();
					if (filename == "") {
						Toast.makeText(getApplicationContext(),
								"Couldn't share photo, error",
								Toast.LENGTH_SHORT).show();
					} else {
						File file = new File(filename);
						// Shares the JPEG as a file Uri under request code 6; onActivityResult
						// lets code 6 past its result check, but no case handles it.
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(file));
						startActivityForResult(
								Intent.createChooser(intent, "Share photo"), 6);
					}
				}
			}
		});

		final ImageView btnLoadText = (ImageView) findViewById(R.id.btnLoadTextFont);
		btnLoadText.bringToFront();
		btnLoadText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add text",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.VISIBLE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					// Shows the last committed text so the user edits it instead of starting over.
					edttext.setText(textContent);
				}
			}
		});

		final ImageView btnLoadTextSample = (ImageView) findViewById(R.id.btnLoadTextSample);
		btnLoadTextSample.bringToFront();
		btnLoadTextSample.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add text",
							Toast.LENGTH_SHORT).show();
				} else {
					// Both text-sample buttons open the asset list on a different folder; tapped
					// items are added as stickers.
					tvthongbao.setText("Text - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					LoadTextSample();
				}
			}
		});

		final ImageView btnLoadTextSample1 = (ImageView) findViewById(R.id.btnLoadTextSample1);
		btnLoadTextSample1.bringToFront();
		btnLoadTextSample1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add text",
							Toast.LENGTH_SHORT).show();
				} else {
					tvthongbao.setText("Text - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					LoadTextSample1();
				}
			}
		});

		final ImageView btnLoadTextAlpha = (ImageView) findViewById(R.id.btnLoadTextAlpha);
		btnLoadTextAlpha.bringToFront();
		btnLoadTextAlpha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add alphabet",
							Toast.LENGTH_SHORT).show();
				} else {
					// Alphabet tiles come from the alphatext folder and are added through
					// ApplySticker like any sticker.
					tvthongbao
							.setText("Alphabet - Using 2 fingers to zoom text");
					rlcontrol.setVisibility(View.VISIBLE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.GONE);
					rlMore.setVisibility(View.GONE);
					LoadAlpha();
				}
			}
		});
		final ImageView btnrotateleft = (ImageView) findViewById(R.id.btnrotateleft);
		btnrotateleft.bringToFront();
		btnrotateleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each control button marks the collage as edited and then acts only on the view
				// that currently holds ivBoder; with nothing selected the call does nothing.
				isEdit = true;
				RotateLeftSticker();
			}
		});

		final ImageView btnrotateright = (ImageView) findViewById(R.id.btnrotateright);
		btnrotateright.bringToFront();
		btnrotateright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				RotateRightSticker();
			}
		});

		final ImageView btnzoomin = (ImageView) findViewById(R.id.btnzoomin);
		btnzoomin.bringToFront();
		btnzoomin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				ZoomInSticker();
			}
		});

		final ImageView btnzoomout = (ImageView) findViewById(R.id.btnzoomout);
		btnzoomout.bringToFront();
		btnzoomout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				ZoomOutSticker();
			}
		});

		final ImageView btnleft = (ImageView) findViewById(R.id.btnleft);
		btnleft.bringToFront();
		btnleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				MoveLeftSticker();
			}
		});

		final ImageView btnright = (ImageView) findViewById(R.id.btnright);
		btnright.bringToFront();
		btnright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				MoveRightSticker();
			}
		});

		final ImageView btnup = (ImageView) findViewById(R.id.btnup);
		btnup.bringToFront();
		btnup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				MoveUpSticker();
			}
		});

		final ImageView btndown = (ImageView) findViewById(R.id.btndown);
		btndown.bringToFront();
		btndown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				MoveDownSticker();
			}
		});

		final ImageView btndeleteSticker = (ImageView) findViewById(R.id.btndeleteSticker);
		btndeleteSticker.bringToFront();
		btndeleteSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the selected view from the canvas and from listImage.
				isEdit = true;
				DeleteSticker();
			}
		});
		// "" means no effect chosen yet; the text handlers replace an empty color or font with
		// white and Sweetness.
		kindeffect = "";
		kindcolor = "";
		kindfont = "";
		// ivBoder is one shared border overlay. A view can have only one parent, so it marks at
		// most one PhotoView at a time; AddBoder attaches it and RemoveBoder detaches it.
		ivBoder = new ImageView(this);
		ivBoder.setImageResource(R.drawable.bodertmp);
		ivBoder.setScaleType(ScaleType.FIT_XY);
		ivBoder.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rlstickercontrol = (RelativeLayout) findViewById(R.id.rlstickercontrol);
		rlblur = (RelativeLayout) findViewById(R.id.rlblur);
		sbblur = (SeekBar) findViewById(R.id.sbblur);
		tvblur = (TextView) findViewById(R.id.tvblur);
		sbblur.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				// The blur is computed only when a drag ends, once per release. Progress 0
				// restores the unblurred bmOriginal as background.
				tvblur.setText(getResources().getString(R.string.blur) + " "
						+ sb.getProgress());
				if (sb.getProgress() == 0) {
					rlsave.setBackgroundDrawable(new BitmapDrawable(bmOriginal));
				} else {
					rlsave.setBackgroundDrawable(new BitmapDrawable(BlurImage(sb
							.getProgress())));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {

			}

			@Override
			public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
				// While dragging only the label changes, so it can run ahead of the blur actually
				// shown.
				if (fromUser) {
					tvblur.setText(getResources().getString(R.string.blur) + " "
							+ progress);
				}
			}
		});
		// Opens the blur panel and rebuilds its thumbnail strip from scratch, so it matches the
		// photos now on the canvas.
		final ImageView btnBlur = (ImageView) findViewById(R.id.btnBlur);
		btnBlur.bringToFront();
		btnBlur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmOriginal == null) {
					Toast.makeText(getApplicationContext(),
							"You must take a photo before add blur",
							Toast.LENGTH_SHORT).show();
				} else {
					rlcontrol.setVisibility(View.GONE);
					rltext.setVisibility(View.GONE);
					RemoveBoder();
					rlstickercontrol.setVisibility(View.GONE);
					rlblur.setVisibility(View.VISIBLE);
					rlblur.bringToFront();
					llblur.removeAllViews();
					LoadImageBlur();
				}
			}
		});

		kindeffect = "";
		kindcolor = "";
		kindfont = "";
		rltext = (RelativeLayout) findViewById(R.id.rltext);
		imgok = (ImageView) findViewById(R.id.imgok);
		edttext = (EditText) findViewById(R.id.edttext);
		llcolor = (LinearLayout) findViewById(R.id.llcolor);
		llfont = (LinearLayout) findViewById(R.id.llfont);
		llblur = (LinearLayout) findViewById(R.id.llblur);
		// Commits the text editor: hides the keyboard and trims the input. Empty text removes the
		// text layer; otherwise the text is drawn into a bitmap with the chosen font and color,
		// defaulting to Sweetness and white.
		imgok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rltext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);
				textContent = edttext.getText().toString().trim();
				if (textContent.isEmpty()) {
					removeList("text");
					Utils.recycleImagesFromView(rlsave, "text");
				} else {
					if (kindfont.equals("")) {
						kindfont = "font/Sweetness.ttf";
					}
					if (kindcolor.equals("")) {
						kindcolor = "#ffffff";
					}
					// Font assets are looked up by their path inside assets, such as
					// "font/Sweetness.ttf".
					Typeface tf = Typeface.createFromAsset(getAssets(), kindfont);
					Bitmap btmp = Utils.convertStringtoBitmap(textContent,
							Color.parseColor(kindcolor), tf);
					// Reuses the text view already on the canvas if one exists; removeList drops
					// it from listImage so it is added back at the end, as the most recent layer.
					PhotoView imageView = getPhotoView("text");
					removeList("text");
					if (imageView == null) {
						imageView = (PhotoView) ComponentFactory.create(0, PicMakerActivity.this);
						imageView.setListener(PicMakerActivity.this, rlcontrol, rltext,rlMore,rlstickercontrol,ivBoder,rlblur);
						// widthIcon is assigned later in Load, before any click can run this. Text
						// wider than two widthIcons, the screen width, is scaled down with its
						// aspect kept. Example: width 1080 gives a 1080 px cap; a 1500x300 bitmap
						// gets 1080 by 1080*300/1500 = 216.
						if (btmp.getWidth() > widthIcon * 2) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									widthIcon * 2, widthIcon * 2
											* btmp.getHeight() / btmp.getWidth());
							imageView.setLayoutParams(params);
						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									btmp.getWidth(), btmp.getHeight());
							imageView.setLayoutParams(params);
						}
						// A new text layer starts at 50,150 and is tagged "text" so getPhotoView
						// and removeList can find it.
						imageView.setXY(50, 150);
						imageView.setTag("text");
						rlsave.addView(imageView);
					} else {
						if (btmp.getWidth() > widthIcon * 2) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									widthIcon * 2, widthIcon * 2
											* btmp.getHeight() / btmp.getWidth());
							imageView.setLayoutParams(params);
						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									btmp.getWidth(), btmp.getHeight());
							imageView.setLayoutParams(params);
						}
					}
					imageView.setImage(btmp);
					listImage.add(imageView);
					// The border moves to the text layer so the control buttons act on it next.
					RemoveBoder();
					AddBoder(imageView);
				}
			}
		});
		// Default width for collage photos and stickers: half the screen width, such as 540 on a
		// 1080 px screen.
		widthIcon = Utils.width / 2;
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		// The canvas spans the screen width and the height reserved above, centered horizontally.
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
				Utils.width, Utils.height);
		canvasParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlsave.setLayoutParams(canvasParams);
		rlsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an empty part of the canvas hides the keyboard, deselects and closes
				// every panel.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edttext.getWindowToken(), 0);
				RemoveBoder();
				rlcontrol.setVisibility(View.GONE);
				rltext.setVisibility(View.GONE);
				rlstickercontrol.setVisibility(View.GONE);
				rlblur.setVisibility(View.GONE);
				rlMore.setVisibility(View.GONE);
			}
		});
		rlblur.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Taps inside the blur panel leave it open.
				rlblur.setVisibility(View.VISIBLE);
			}
		});
		rlcontrol = (RelativeLayout) findViewById(R.id.rlcontrol);
		rlcontrol.bringToFront();
		tvthongbao = (TextView) findViewById(R.id.tvthongbao);
		rlcontrol.setVisibility(View.GONE);
		gridviewdeco = (HorizontalListView) findViewById(R.id.gridviewdeco);
		gridviewdeco.bringToFront();
		// One list serves several modes: kindeffect picks frame handling, sticker insertion for
		// the seven sticker and text kinds, or a drawing layer, which also hides the list panel.
		gridviewdeco.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isEdit = true;
				if (kindeffect.equals("frame")) {
					ApplyFrame(itemList.get(position));
				} else if (kindeffect.equals("cutesticker")
						|| kindeffect.equals("daysticker")
						|| kindeffect.equals("candysticker")
						|| kindeffect.equals("personsticker")
						|| kindeffect.equals("stickertext")
						|| kindeffect.equals("stickertext1")
						|| kindeffect.equals("alphatext")) {
					ApplySticker(itemList.get(position));
				} else if (kindeffect.equals("draw")) {
					rlcontrol.setVisibility(View.GONE);
					ApplyDraw(itemList.get(position));
				}
			}
		});
		RelativeLayout rlmainroot = (RelativeLayout) findViewById(R.id.rlmainroot);
		// The same typeface is applied to every text view under the root layout.
		tf  = Typeface.createFromAsset(getAssets(),"font/Sweetness.ttf");
		Utils.overrideFonts(this, rlmainroot, tf);
		// Placeholder background, decoded to fit the canvas, until the first photo replaces it
		// with a blur.
		rlsave.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.loadFromAsset(this, new int[]{Utils.width,Utils.height}, "view/editor.jpg")));
		setColor();
		setFont();
		initAds();
		// With no photo loaded yet, the chooser opens straight away.
		callShowDialog();
	}
	
	/**
	 * Only one chooser can be open at a time. Item 0 starts the camera; any other item opens the
	 * gallery.
	 */
	public void showDialogClick() {
		if ((alert == null)
				|| (alert.isShowing() == false)) {
			rlcontrol.setVisibility(View.GONE);
			rltext.setVisibility(View.GONE);
			RemoveBoder();
			rlstickercontrol.setVisibility(View.GONE);
			rlblur.setVisibility(View.GONE);
			rlMore.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(PicMakerActivity.this);
			builder.setTitle(R.string.pick_a_photo);
			builder.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						doTakePhotoAction();
					} else {
						doPickPhotoAction();
					}
				}
			});
			alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Kept so the chooser is not shown twice and can be dismissed when a crop returns.
	 */
	private AlertDialog alert;

	private void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = null;
		try {
			final String state = Environment.getExternalStorageState();
			// With external storage the camera writes straight into the temporary photo file;
			// otherwise it gets InternalStorageContentProvider.CONTENT_URI. Without a camera app
			// the ActivityNotFoundException is ignored and nothing happens.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri
						.fromFile(new File(Utils.mOriginalPhotoPath));
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Request codes: 1 camera, 2 crop, 3 gallery; share uses the literal 6.
	 */
	private final static int PICK_FROM_FILE = 3;

	private void doPickPhotoAction() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_FROM_FILE);
	}

	private final static int PICK_FROM_CAMERA = 1;
	private final static int CROP_IMAGE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result ends here, except for request code 6.
		if (resultCode != RESULT_OK && requestCode != 6)
			return;
		switch (requestCode) {
		case PICK_FROM_FILE:
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				// Copies the picked content into the temporary photo file so the cropper always
				// reads one local path; if the copy throws, no crop starts.
				inputStream = getContentResolver()
						.openInputStream(data.getData());
				fileOutputStream = new FileOutputStream(
						new File(Utils.mOriginalPhotoPath));
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				startCropImage();
			} catch (Exception e) {
			} finally {
				// A failed copy still closes both streams. Closing a closed stream does nothing.
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
				} catch (IOException e) {
				}
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
				}
			}
			break;
		case PICK_FROM_CAMERA:
			// The camera has already written to the temporary path, so cropping can start at once.
			startCropImage();
			break;
		case CROP_IMAGE:			
			// The chooser may still be showing when the crop returns, so it is dismissed here.
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			// No "image-path" extra means nothing was cropped and nothing is added.
			String path = data.getStringExtra("image-path");
			if (path == null) {
				return;
			}
			// Decoded to fit within the canvas size.
			Bitmap bmtmp = BitmapLoader.load(this, new int[]{Utils.width,Utils.height}, path);
			// Only the first photo sets the background, blurred at radius 40 with the slider and
			// label set to match; later photos leave it unchanged.
			if (bmOriginal == null) {
				bmOriginal = BitmapProcessing.copyBitmap(bmtmp);
				stackBlurManager = new StackBlurManager(bmOriginal);
				tvblur.setText(getResources().getString(R.string.blur)
						+ " " + 40);
				sbblur.setProgress(40);
				rlsave.setBackgroundDrawable(new BitmapDrawable (BlurImage(40)));
			}
			AddImage(bmtmp);
			break;
		}
	}

	/**
	 * Adds a cropped photo as a framed PhotoView. Any exception drops it without a message.
	 */
	private void AddImage(Bitmap bmp) {
		try {
			isEdit = true;
			PhotoView imageView = (PhotoView) ComponentFactory.create(0, PicMakerActivity.this);
			imageView.setListener(PicMakerActivity.this, rlcontrol, rltext,rlMore,rlstickercontrol,ivBoder,rlblur);
			int max = Utils.width;
			// X and Y fall in 0 to max-min-1. Example: width 1080 gives min 360 and positions 0 to
			// 719; rotation is -90 to 89.
			int min = Utils.width / 3;
			Random r = new Random();
			int randomX = r.nextInt(max - min);
			int randomY = r.nextInt(max - min);
			int randomRotation = r.nextInt(180) - 90;
			imageView.setImage(bmp);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthIcon, widthIcon * bmp.getHeight() / bmp.getWidth());
			imageView.setLayoutParams(params);
			// The unscaled bitmap is stored so LoadImageBlur can offer it as a background later.
			imageView.setBmCollage(bmp);
			imageView.setXY(randomX, randomY);
			ViewHelper.setRotation(imageView, randomRotation);
			// The "imagecollage" tag is how ChangeFrame tells collage photos apart from stickers
			// and text.
			imageView.setTag("imagecollage");
			ImageView imgFrame = new ImageView(this);
			RelativeLayout.LayoutParams paramsFrame = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imgFrame.setLayoutParams(paramsFrame);
			// The frame is the PhotoView's first child; ivBoder is added only later, so
			// ChangeFrame can reach the frame with getChildAt(0).
			imageView.addView(imgFrame);
			int iframe = r.nextInt(frameList.size());
			imgFrame.setImageBitmap(BitmapLoader.loadFromAsset(this, new int[]{Utils.width,Utils.height}, frameList.get(iframe)));
			rlsave.addView(imageView);
			listImage.add(imageView);
		} catch (Exception e) {
		}
	}

	/**
	 * Hands the temporary photo path to the cropper; its result comes back under CROP_IMAGE.
	 */
	private void startCropImage() {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("image-path",
				Utils.mOriginalPhotoPath);
		startActivityForResult(intent, CROP_IMAGE);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, the caller
	 * closes them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Clears itemList, sets the mode, installs a new adapter and lists the asset folder into it;
	 * add appends to itemList, which the adapter reads. If listing fails, itemList stays empty.
	 */
	private void LoadCuteSticker() {
		itemList.clear();
		kindeffect = "cutesticker";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("cutesticker");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("cutesticker/" + file);
			}
		}
	}

	/**
	 * Same as LoadCuteSticker for the candysticker folder.
	 */
	private void LoadCandySticker() {
		itemList.clear();
		kindeffect = "candysticker";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("candysticker");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("candysticker/" + file);
			}
		}
	}

	/**
	 * Same pattern for the stickertext folder; tapped items go through ApplySticker.
	 */
	private void LoadTextSample() {
		itemList.clear();
		kindeffect = "stickertext";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("stickertext");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("stickertext/" + file);
			}
		}
	}

	/**
	 * Same pattern for the stickertext1 folder.
	 */
	private void LoadTextSample1() {
		itemList.clear();
		kindeffect = "stickertext1";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("stickertext1");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("stickertext1/" + file);
			}
		}
	}

	/**
	 * Same pattern for the alphatext folder.
	 */
	private void LoadAlpha() {
		itemList.clear();
		kindeffect = "alphatext";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("alphatext");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterSticker myImageAdapter = new ImageAdapterSticker(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("alphatext/" + file);
			}
		}
	}

	/**
	 * Adds one thumbnail per canvas entry that is a PhotoView with a stored collage bitmap; only
	 * AddImage sets one, so stickers and text are skipped.
	 */
	private void LoadImageBlur() {
		for (int i = 0; i < listImage.size(); i++) {
			try {
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			} catch (Exception e) {
			}
			try {
				if (listImage.get(i) instanceof PhotoView) {
					if(((PhotoView)listImage.get(i)).getBmCollage()!=null)
					{
						// The inflated image sits inside the item layout, so it is detached from
						// that parent before being added to llblur.
						ImageView imageView = (ImageView) LayoutInflater.from(llblur.getContext()).inflate(R.layout.viewitem, null).findViewById(R.id.image);
						final Bitmap bmtp = ((PhotoView)listImage.get(i)).getBmCollage();
						imageView.setImageBitmap(bmtp);
						ViewGroup parent = (ViewGroup) imageView.getParent();
						if (parent != null) {
							parent.removeView(imageView);
						}
						llblur.addView(imageView);
						imageView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {								
								try {
									// The tapped photo becomes the new background source:
									// bmOriginal and the blur manager are replaced and the blur is
									// reset to 40.
									bmOriginal = BitmapProcessing.copyBitmap(bmtp);
									stackBlurManager = new StackBlurManager(bmOriginal);
									tvblur.setText(getResources().getString(R.string.blur)
											+ " " + 40);
									sbblur.setProgress(40);
									rlsave.setBackgroundDrawable(new BitmapDrawable(BlurImage(40)));
								}
								catch (Exception e) {
								}
							}
						});
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as the sticker loaders, for the draw folder with ImageAdapterDraw; a tap then
	 * calls ApplyDraw.
	 */
	private void LoadDraw() {
		itemList.clear();
		kindeffect = "draw";
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("draw");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			ImageAdapterDraw myImageAdapter = new ImageAdapterDraw(this);
			gridviewdeco.setAdapter(myImageAdapter);
			for (String file : listFile) {
				myImageAdapter.add("draw/" + file);
			}
		}
	}

	/**
	 * Gives every collage photo a fresh random frame. Children without a tag throw on
	 * getTag().equals and are skipped by continue.
	 */
	public void ChangeFrame() {
		try {
			for (int i = 0; i < rlsave.getChildCount(); i++) {
				try {
					if (rlsave.getChildAt(i).getTag().equals("imagecollage")) {
						Random r = new Random();
						int iframe = r.nextInt(frameList.size());
						((ImageView)((PhotoView) rlsave.getChildAt(i)).getChildAt(0)).setImageBitmap(BitmapLoader.loadFromAsset(this, 
								new int[]{Utils.width,Utils.height}, frameList.get(iframe)));
					}
				} catch (Exception e) {
					continue;
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this color, try other color.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The asset path loses ".png" and "draw/" before reaching DrawingView; "draw/heart.png"
	 * becomes "heart". The layer fills the canvas and joins listImage.
	 */
	public void ApplyDraw(String strName) {
		try {
			DrawingView imageView = new DrawingView(this);
			imageView.onCanvasInitialization(strName.replace(".png", "")
					.replace("draw/", ""));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlsave.addView(imageView, lp);
			listImage.add(imageView);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this color, please select other color.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The single frame overlay covering the whole canvas; null when none is shown.
	 */
	private ImageView imageFrame;

	public void ApplyFrame(String strName) {
		try {
			// A name containing "frames_00000" removes the overlay instead of adding one.
			if (strName.contains("frames_00000")) {
				if (imageFrame != null) {
					if (listImage.size() > 0) {
						rlsave.removeView(imageFrame);
						listImage.remove(imageFrame);
						imageFrame = null;
					}
				}
			} else {
				Bitmap mFilter = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Before Honeycomb the inNativeAlloc flag is set by reflection; where the field
				// does not exist the exception is ignored.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					try {
						options.getClass()
								.getField("inNativeAlloc")
								.setBoolean(options, true);
					} catch (Exception e) {
					}
				}
				// inScaled false decodes the asset at its own pixel size, with no density scaling.
				options.inScaled = false;
				AssetManager assetManager = getApplicationContext()
						.getAssets();
				try {
					InputStream istr = assetManager.open(strName);
					mFilter = BitmapFactory.decodeStream(istr, null, options);
					// The frame is resized to bmOriginal's width and a height that keeps the
					// canvas aspect: width 1000 on a 1080x1590 canvas gives 1000*1590/1080 = 1472.
					int wi = bmOriginal.getWidth();
					int he = bmOriginal.getWidth() * rlsave.getHeight()
							/ rlsave.getWidth();
					mFilter = Utils.resizeImage(mFilter, wi, he,
							mFilter.getConfig(), false);
					istr.close();
				} catch (IOException | OutOfMemoryError ex) {
				}

				// An existing overlay is reused, so at most one frame view is on the canvas.
				if (imageFrame != null) {
					imageFrame.setImageBitmap(mFilter);
				} else {
					imageFrame = new ImageView(this);
					imageFrame.setImageBitmap(mFilter);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					rlsave.addView(imageFrame, lp);
					listImage.add(imageFrame);
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this frame, please select other frame.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes an asset at its own pixel size and resizes it to bmOriginal's dimensions.
	 */
	public void ApplyOverlap(String strName) {
		try {
			Bitmap mFilter = null;
			int wi, he;
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass()
							.getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled = false;
			AssetManager assetManager = getApplicationContext()
					.getAssets();
			try {
				InputStream istr = assetManager.open(strName);
				mFilter = BitmapFactory.decodeStream(istr, null, options);
				wi = bmOriginal.getWidth();
				he = bmOriginal.getHeight();
				mFilter = Utils.resizeImage(mFilter, wi, he,
						mFilter.getConfig(), false);
				istr.close();
			} catch (IOException | OutOfMemoryError ex) {
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this frame, please select other overlapping.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turns a thumbnail path into the full asset path: "thumb_" is dropped and "jpg" becomes
	 * "png", so "c/thumb_a.jpg" gives "c/a.png".
	 */
	public void ApplyColor(String strName) {
		try {
			Bitmap mFilter = null;
			int wi, he;
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass()
							.getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled = false;
			String s = strName.replace("thumb_", "").replace("jpg", "png");
			AssetManager assetManager = getApplicationContext()
					.getAssets();
			try {
				InputStream istr = assetManager.open(s);
				mFilter = BitmapFactory.decodeStream(istr, null, options);
				wi = bmOriginal.getWidth();
				he = bmOriginal.getHeight();
				mFilter = Utils.resizeImage(mFilter, wi, he,
						mFilter.getConfig(), false);
				istr.close();
			} catch (IOException | OutOfMemoryError ex) {
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this color, please select other color.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes the asset unscaled and adds it as a PhotoView, widthIcon wide with height in
	 * proportion, at 50,200 and tagged with the current kindeffect. A failed decode leaves btmp
	 * null, the size math throws and the toast appears.
	 */
	public void ApplySticker(String strName) {
		try {
			Bitmap btmp = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					options.getClass()
							.getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception e) {
				}
			}
			options.inScaled = false;
			AssetManager assetManager = getApplicationContext()
					.getAssets();
			try {
				InputStream istr = assetManager.open(strName);
				btmp = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
			} catch (IOException | OutOfMemoryError ex) {
			}
			PhotoView imageView = (PhotoView) ComponentFactory.create(0, PicMakerActivity.this);
			imageView.setListener(PicMakerActivity.this, rlcontrol, rltext,rlMore,rlstickercontrol,ivBoder,rlblur);
			imageView.setImage(btmp);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthIcon, widthIcon * btmp.getHeight()
							/ btmp.getWidth());
			imageView.setLayoutParams(params);
			imageView.setXY(50,200);
			rlsave.addView(imageView);
			listImage.add(imageView);
			imageView.setTag(kindeffect);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Couldn't add this sticker, please select other sticker.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the newest layer from the canvas and from listImage; with none left it shows a
	 * toast.
	 */
	private void pressBack() {
		if (listImage.size() > 0) {
			try {
				if (listImage.get(listImage.size() - 1) instanceof PhotoView) {
					((PhotoView) listImage.get(listImage.size() - 1))
							.setBackgroundDrawable(null);
				}
			} catch (Exception e) {
			}
			rlsave.removeView(listImage.get(listImage.size() - 1));
			// If that layer was the frame overlay, imageFrame is cleared so the next ApplyFrame
			// builds a new one.
			if (listImage.get(listImage.size() - 1).equals(imageFrame)) {
				listImage.remove(listImage.get(listImage.size() - 1));
				imageFrame = null;
			}
			else {
				listImage.remove(listImage.get(listImage.size() - 1));
			}
		} else {
			Toast.makeText(this, "finish all!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Renders rlsave through its drawing cache, which must be enabled before getDrawingCache and
	 * is switched off in finally even on failure. The file is named with eight date digits
	 * followed by the current millisecond count. Returns the full path, or "" on any failure.
	 */
	@SuppressLint("SimpleDateFormat")
	public String saveImage() {
		rlsave.setDrawingCacheEnabled(true);
		rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = rlsave.getDrawingCache();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDateandTime = sdf.format(new Date());
		String currentSeconds = String.valueOf(System.currentTimeMillis());
		String filename = currentDateandTime + currentSeconds + ".jpg";
		File root = new File(Utils.targetPath);
		if (!root.exists()) {
			root.mkdirs();
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Compressed at JPEG quality 100 into memory first, then written to the file.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f = new File(root.getAbsolutePath() + File.separator
					+ filename);
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.flush();
			fo.close();
			// Failing to register with the gallery does not fail the save.
			try {
				addImageGallery(root.getAbsolutePath() + File.separator
						+ filename);
			} catch (Exception e) {
			}
			return root.getAbsolutePath() + File.separator + filename;
		} catch (Exception e) {
			return "";
		} finally {
			rlsave.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Inserts a row with the file path and MIME type into the external images table so gallery
	 * apps list the file.
	 */
	private void addImageGallery(String url) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, url);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Same rendering as saveImage, but written over the temporary photo file and not added to the
	 * gallery.
	 */
	@SuppressLint("SimpleDateFormat")
	public String saveImageTmp() {
		rlsave.setDrawingCacheEnabled(true);
		rlsave.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = rlsave.getDrawingCache();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f = new File(Utils.mOriginalPhotoPath);
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.flush();
			fo.close();
			return Utils.mOriginalPhotoPath;
		} catch (Exception e) {
			return "";
		} finally {
			rlsave.setDrawingCacheEnabled(false);
		}
	}

	public void callShowDialog() {
		if (bmOriginal == null) {
			showDialogClick();
		}
	}

	/**
	 * Drops entries with the given tag from listImage only; the canvas is not touched. Untagged
	 * entries throw on getTag().equals and are passed over by the catch.
	 */
	public void removeList(String tag) {
		for (int i = 0; i < listImage.size(); i++) {
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					listImage.remove(i);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the first listImage entry with the tag, or null; an entry that fails the cast is
	 * passed over.
	 */
	public PhotoView getPhotoView(String tag) {
		PhotoView pv = null;
		for (int i = 0; i < listImage.size(); i++) {
			try {
				if (listImage.get(i).getTag().equals(tag)) {
					pv = (PhotoView) listImage.get(i);
					break;
				}
			} catch (Exception e) {
			}
		}
		return pv;
	}

	/**
	 * Builds one 50 dp swatch per color, tagged with its color string. A tap redraws the text
	 * layer in that color, keeping the chosen font or Sweetness; with no text it removes the
	 * layer.
	 */
	private void setColor() {
		int swatchSize = Utils.convertDpToPixel(50, this);
		for (final String color : colorList) {
			try {
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			} catch (Exception e) {
			}
			final ImageView swatch = new ImageView(this);
			swatch.setBackgroundColor(Color.parseColor(color));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					swatchSize, swatchSize);
			lp.setMargins(5, 0, 10, 5);
			llcolor.addView(swatch, lp);
			swatch.setTag(color);
			swatch.setPadding(5, 0, 10, 5);
			swatch.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						rltext.setVisibility(View.GONE);
						if (textContent.isEmpty()) {
							removeList("text");
							Utils.recycleImagesFromView(rlsave, "text");
						} else {
							kindcolor = swatch.getTag().toString();
							if (kindfont.equals("")) {
								kindfont = "font/Sweetness.ttf";
							}
							Typeface tf = Typeface.createFromAsset(getAssets(), kindfont);
							Bitmap btmp = Utils.convertStringtoBitmap(textContent,
									Color.parseColor(kindcolor), tf);
							PhotoView imageView = getPhotoView("text");
							removeList("text");
							if (imageView == null) {
								imageView = (PhotoView) ComponentFactory.create(0, PicMakerActivity.this);
								imageView.setListener(PicMakerActivity.this, rlcontrol, rltext,rlMore,rlstickercontrol,ivBoder,rlblur);
								if (btmp.getWidth() > widthIcon * 2) {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											widthIcon * 2, widthIcon * 2
													* btmp.getHeight()
													/ btmp.getWidth());
									imageView.setLayoutParams(params);
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											btmp.getWidth(), btmp.getHeight());
									imageView.setLayoutParams(params);
								}
								imageView.setXY(50, 150);
								imageView.setTag("text");
								rlsave.addView(imageView);
							} else {
								if (btmp.getWidth() > widthIcon * 2) {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											widthIcon * 2, widthIcon * 2
													* btmp.getHeight()
													/ btmp.getWidth());
									imageView.setLayoutParams(params);
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											btmp.getWidth(), btmp.getHeight());
									imageView.setLayoutParams(params);
								}
							}
							imageView.setImage(btmp);
							listImage.add(imageView);
							RemoveBoder();
							AddBoder(imageView);
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Your device don't support this color",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void setFont() {
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("font");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listFile != null) {
			for (final String file : listFile) {
				try {
					System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();
				} catch (Exception e) {
				}
				final TextView tView = (TextView) LayoutInflater
						.from(llfont.getContext()).inflate(R.layout.textitem,
								null).findViewById(R.id.text);
				Typeface tf = Typeface.createFromAsset(getAssets(), "font/"
						+ file);
				tView.setTypeface(tf);
				tView.setTextColor(Color.parseColor("#ffffff"));
				tView.setTextSize(50);
				tView.setText("text");
				ViewGroup parent = (ViewGroup) tView.getParent();
				if (parent != null) {
					parent.removeView(tView);
				}
				tView.setPadding(20, 0, 20, 0);
				tView.setTag("font/" + file);
				llfont.addView(tView);
				tView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							rltext.setVisibility(View.GONE);
							if (textContent.isEmpty()) {
								removeList("text");
								Utils.recycleImagesFromView(rlsave, "text");
							} else {
								if (kindcolor.equals("")) {
									kindcolor = "#ffffff";
								}
								kindfont = tView.getTag().toString();
								Typeface tf = Typeface.createFromAsset(
										getAssets(), kindfont);
								Bitmap btmp = Utils.convertStringtoBitmap(
										textContent,
										Color.parseColor(kindcolor), tf);
								PhotoView imageView = getPhotoView("text");
								removeList("text");
								if (imageView == null) {
									imageView = (PhotoView) ComponentFactory.create(0, PicMakerActivity.this);
									imageView.setListener(PicMakerActivity.this, rlcontrol, rltext,rlMore,rlstickercontrol,ivBoder,rlblur);
									if (btmp.getWidth() > widthIcon * 2) {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												widthIcon * 2,
												widthIcon
														* 2
														* btmp.getHeight()
														/ btmp.getWidth());
										imageView.setLayoutParams(params);
									} else {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												btmp.getWidth(),
												btmp.getHeight());
										imageView.setLayoutParams(params);
									}
									imageView.setXY(50, 150);
									imageView.setTag("text");
									rlsave.addView(imageView);
								} else {
									if (btmp.getWidth() > widthIcon * 2) {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												widthIcon * 2,
												widthIcon
														* 2
														* btmp.getHeight()
														/ btmp.getWidth());
										imageView.setLayoutParams(params);
									} else {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												btmp.getWidth(),
												btmp.getHeight());
										imageView.setLayoutParams(params);
									}
								}
								imageView.setImage(btmp);
								listImage.add(imageView);
								RemoveBoder();
								AddBoder(imageView);
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"Your device don't support this font",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	// PROGRESS DIALOG
	class SaveImage extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}

			try {
				progressDialog = new Dialog(PicMakerActivity.this);
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog
						.setContentView(R.layout.dialog_loading);
				progressDialog.show();
				// Not cancellable, so the user cannot dismiss it while the save is running.
				progressDialog.setCancelable(false);
			} catch (Exception e) {
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// On success Utils.isSave is set and AlbumActivity opens; this activity stays open.
			if (saveImage() != "") {
				Utils.isSave = true;
				Toast.makeText(getApplicationContext(), "Save successful",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent().setClass(PicMakerActivity.this,
						AlbumActivity.class);
				PicMakerActivity.this.startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Couldn't save photo, error", Toast.LENGTH_SHORT)
						.show();
			}

			try {
				// The dialog is closed whether the save worked or not.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onModifyPhoto(PhotoView view) {
	}

	public class ImageAdapterEffect extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterEffect(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemList.add(path);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * convertView is ignored, so each call inflates a new tile and decodes its thumbnail
		 * again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			TextView text = (TextView) retval.findViewById(R.id.text);
			text.setText(listFilter.get(position).getName());
			Utils.overrideFonts(PicMakerActivity.this, text, tf);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext, 
					new int[] { heightIcon, heightIcon },itemList.get(position));			
			imageView.setImageBitmap(bm);
			retval.setTag(listFilter.get(position).getFtype());
			return retval;
		}

	}

	public class ImageAdapterFrame extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterFrame(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemList.add(path);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext,
					new int[] { heightIcon, heightIcon },itemList.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	public class ImageAdapterDraw extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterDraw(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemList.add(path);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext,
					new int[] { heightIcon, heightIcon },itemList.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	/**
	 * Adapter for the sticker and text lists. It holds no list of its own: add, getCount and
	 * getView all use the outer itemList, so each loader clears itemList before filling it.
	 * getItem and getItemId return fixed values; the click handler reads itemList by position.
	 */
	public class ImageAdapterSticker extends BaseAdapter {
		public static final int ACTIVITY_CREATE = 10;
		Context mContext;

		public ImageAdapterSticker(Context c) {
			mContext = c;
		}

		void add(String path) {
			itemList.add(path);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh tile each time and decodes its asset into a square thumbnail heightIcon
		 * on a side.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.viewitem, null);
			ImageView imageView = (ImageView) retval.findViewById(R.id.image);
			Bitmap bm = BitmapLoader.loadFromAsset(mContext,
					new int[] { heightIcon, heightIcon },itemList.get(position));
			imageView.setImageBitmap(bm);
			return retval;
		}
	}

	public void loadListFrames() {
		frameList = new ArrayList<String>();
		AssetManager am = getAssets();
		String[] listFile = null;
		try {
			listFile = am.list("frames");
		} catch (IOException e) {
		}
		if (listFile != null) {
			for (String file : listFile) {
				frameList.add("frames/" + file);
			}
		}
	}

	/**
	 * Copies R.array.color_array into colorList in resource order.
	 */
	public void loadListColors() {
		colorList = new ArrayList<String>();
		String[] colorName = getResources()
				.getStringArray(R.array.color_array);
		for (int i = 0; i < colorName.length; i++) {
			colorList.add(colorName[i]);
		}
	}

	/**
	 * The cast holds because AddBoder is the only place ivBoder gets a parent, always a PhotoView.
	 */
	public void RemoveBoder() {
		if (ivBoder.getParent() != null) {
			((PhotoView) ivBoder.getParent()).removeView(ivBoder);
		}
	}
	
	/**
	 * ivBoder may have only one parent, so RemoveBoder must run first or addView throws.
	 */
	public void AddBoder(PhotoView view) {
		view.addView(ivBoder);
	}

	/**
	 * Each press rotates the selected view by -10; the right button uses +10.
	 */
	public void RotateLeftSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).RotateView(-10);
			}
		} catch (Exception e) {
		}
	}

	public void RotateRightSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).RotateView(10);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Zoom steps are +0.1 and -0.1 per press, passed to the selected PhotoView.
	 */
	public void ZoomInSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).ZoomView(0.1f);
			}
		} catch (Exception e) {
		}
	}

	public void ZoomOutSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).ZoomView(-0.1f);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves are 10 per press: horizontal -10 or +10, vertical -10 up and +10 down.
	 */
	public void MoveLeftSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).MoveViewHorizontal(-10);
			}
		} catch (Exception e) {
		}
	}

	public void MoveRightSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).MoveViewHorizontal(10);
			}
		} catch (Exception e) {
		}
	}

	public void MoveUpSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).MoveViewVertical(-10);
			}
		} catch (Exception e) {
		}
	}

	public void MoveDownSticker() {
		try {
			if (ivBoder.getParent() != null) {
				((PhotoView) ivBoder.getParent()).MoveViewVertical(10);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * removeAllViews also detaches ivBoder, so nothing stays selected after the view is removed
	 * from the canvas and from listImage.
	 */
	public void DeleteSticker() {
		try {
			if (ivBoder.getParent() != null) {
				rlstickercontrol.setVisibility(View.GONE);
				PhotoView pv = (PhotoView) ivBoder.getParent();
				pv.removeAllViews();
				rlsave.removeView(pv);
				listImage.remove(pv);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Blurs the stack blur manager's image with the given radius. Returns null when no manager
	 * exists yet or the blur throws.
	 */
	public Bitmap BlurImage(int radius) {
		Bitmap bm = null;
		try {
			stackBlurManager.process(radius);
			bm = stackBlurManager.returnBlurredImage();
		} catch (Exception e) {
		}
		return bm;
	}

	@Override
	public void onBackPressed() {
		// Same choice as the home button: Yes saves and opens the album, No finishes; with no
		// edits the screen just closes.
		if (isEdit) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						isEdit = false;
						RemoveBoder();
						rlcontrol.setVisibility(View.GONE);
						rltext.setVisibility(View.GONE);
						rlstickercontrol.setVisibility(View.GONE);
						rlblur.setVisibility(View.GONE);
						rlMore.setVisibility(View.GONE);
						new SaveImage().execute();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						finish();
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Do you want to save photo before exit collage?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		} else {
			finish();
		}
	}

	/*
	 * FILTER
	 */
	private enum FilterType {
		/**
		 * Values carried by FilterKind entries.
		 */
		NONE, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, MONOCHROME, EDGE, CONTRAST, GRAYSCALE, SHARPEN, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, OPACITY, RGB, WHITE_BALANCE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL
	}

	/**
	 * Pairs a display name with a FilterType for ImageAdapterEffect.
	 */
	public class FilterKind {
		private String name;
		private FilterType ftype;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public FilterType getFtype() {
			return ftype;
		}

		public void setFtype(FilterType ftype) {
			this.ftype = ftype;
		}

	}

	/**
	 * Requests an interstitial on creation and shows it as soon as it loads; load failures are
	 * ignored.
	 */
	public void initAds() {
		try {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}

				public void onAdFailedToLoad(int errorCode) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void displayInterstitial() {
		// Shows the ad only once it has finished loading.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private InterstitialAd interstitial;
	/**
	 * kindeffect picks what a list tap does; kindcolor and kindfont hold the last color and font
	 * chosen for text, "" until a choice is made.
	 */
	public String kindeffect, kindcolor, kindfont;
	private ImageView ivBoder;
	private ImageView btnnextcontrol;
	private HorizontalScrollView hsvcontrol;
	public ArrayList<String> itemList;
	/**
	 * Canvas layers in the order added; pressBack removes the last one, and removeList plus
	 * re-adding moves the text layer to the end.
	 */
	private ArrayList<View> listImage;
	private ArrayList<FilterKind> listFilter;

	private HorizontalListView gridviewdeco;
	public int heightIcon;
	private RelativeLayout rlsave, rltext, rlcontrol, rlMore;
	private TextView tvthongbao;
	/**
	 * The committed text; "" means no text layer should exist.
	 */
	private String textContent = "";
	/**
	 * Set by any addition or edit and cleared only when Yes is chosen in the save prompt; it
	 * decides whether leaving asks to save.
	 */
	private Boolean isEdit = false;

	/**
	 * Half the screen width, set in Load; the base width for new photos and stickers and half the
	 * cap on text width.
	 */
	private int widthIcon;

	/**
	 * Loads the banner in the layout's adView right after setContentView; any exception is ignored
	 * and the screen loads without a banner.
	 */
	private void bannerAds() {
		try {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

	}
}
