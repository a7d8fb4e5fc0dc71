/*
 * Edits one image for the activity that started it. It decodes the file behind the Intent's data
 * URI, scales it so its longer side fits maxResolution, turns it by its EXIF angle, and returns
 * the edited result as a JPEG file URI with result code 9. currentBitmap holds the committed image
 * and is mirrored into gpuImage. Each tool (effects, vintage lookups, overlays, frames, crop,
 * border, orientation, reset) shows a preview built from it, either in imageView, in a separate
 * bitmap or in the crop view. The Apply bar copies the visible tool's preview into currentBitmap,
 * while back discards the preview and shows currentBitmap again. onCreate loads the image before
 * LoadTask runs, because LoadTask reads the tool titles in onPreExecute and builds the tool row
 * and galleries in onPostExecute only when currentBitmap exists.
 */
package com.evnonex.imageremaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own listener. onClick handles the tool buttons, whose ids 1 to 8 are set in
 * addToolButtons, and the Done and Apply layouts. The seek bar callbacks drive border width and
 * filter strength, and the three AnimationListener methods are empty.
 */
public class ImageRemake extends Activity implements OnClickListener,
		AnimationListener, OnSeekBarChangeListener {
	/**
	 * The main preview. It shows currentBitmap or a temporary result (a filtered render,
	 * borderBitmap or orientationBitmap) until apply or back settles which one stays.
	 */
	ImageView imageView;
	/**
	 * EXIF angle in degrees (0, 90, 180 or 270), computed at load and again on reset and passed to
	 * loadScaledBitmap.
	 */
	Float rotation;
	LinearLayout doneLayout;
	LinearLayout toolsLayout;
	LinearLayout applyLayout;
	RelativeLayout galleryLayout;
	public GPUImage gpuImage;
	public GPUImageFilter filter;
	/**
	 * Resource id of the chosen overlay, lookup or frame image, or -1 for none. Thumbnail handlers
	 * compare against it, so a second tap on the same image does nothing. The apply handler
	 * commits those galleries only when it is not -1. Being static, its value is shared by every
	 * instance of the activity.
	 */
	public static int selectedOverlay = -1;
	/**
	 * The committed image. Tools read it to build previews. Apart from onDestroy, only
	 * loadInputImage, the reset dialog and the apply handler replace it, and each non-null
	 * replacement is also passed to gpuImage.setImage so later renders start from it.
	 */
	Bitmap currentBitmap = null;
	Uri imageUri = null;
	String imagePath = null;
	/**
	 * True while the tool row is showing, so that a back press opens the exit dialog. Entering a
	 * tool sets it false, and apply, reset and back from a gallery set it true.
	 */
	Boolean exitOnBack = true;
	/**
	 * Set true by a tap on a filter, lookup, overlay or frame thumbnail, and false by most other
	 * actions. The apply handler runs applyCurrentFilter only when it is true, so a gallery that
	 * is opened and left without a tap changes nothing.
	 */
	Boolean needsRevert = false;
	/**
	 * Bordered copy of currentBitmap shown while the border tool is open. Rebuilds from the border
	 * button and the slider recycle the previous one, and apply, back and onDestroy recycle it and
	 * set it null.
	 */
	Bitmap borderBitmap = null;
	/**
	 * Mutable copy of currentBitmap made when the orientation tool opens. Rotate and flip replace
	 * it with new bitmaps, and apply copies it into currentBitmap.
	 */
	Bitmap orientationBitmap = null;
	/**
	 * Set by computeTargetSize and read by loadScaledBitmap as the exact output size before
	 * rotation.
	 */
	int targetWidth;
	int targetHeight;
	/**
	 * Border thickness in pixels, drawn inward from each edge by addBorder. The slider sets it to
	 * progress plus 2.
	 */
	int borderWidth = 8;
	int borderColor = Color.parseColor("#ffffff");
	int screenHeight;
	String savedPath;
	/**
	 * Built by setFilter for the current filter. onProgressChanged forwards slider progress to it
	 * whenever the border tool is not open.
	 */
	private FilterTools.FilterAdjuster progressListener;
	int screenWidth;
	/**
	 * Longest side allowed for the loaded image. onCreate sets it from the screen width, clamped
	 * to 550..1000, and the intent extra "picresolution" can replace it before loading.
	 */
	int maxResolution;
	int currentSdkVersion;
	/**
	 * Tool names from the intent extra "tool_title", matched case-insensitively in addToolButtons.
	 * Their order is the order of the tool row.
	 */
	String[] toolTitles = null;
	TextView titleText;
	SeekBar seekBar;
	/**
	 * Filled by GpuFilterHelper.applyFilters from a small icon. The position of each thumbnail is
	 * both the effect id sent to EffectTask and the index into the effect names.
	 */
	public ArrayList<Bitmap> effectThumbnails = new ArrayList<Bitmap>(25);
	LinearLayout seekBarLayout;
	CropImageView cropView;
	LinearLayout effectGallery;
	LinearLayout overlayGallery;
	LinearLayout borderGallery;
	LinearLayout vintageGallery;
	LinearLayout frameGallery;
	LinearLayout cropGallery;
	LinearLayout orientationGallery;
	/**
	 * These Animation objects are shared. switchView and switchToolView attach a new listener each
	 * time they start one, so only the latest call's listener receives the callbacks.
	 */
	Animation hideAnim;
	Animation rightLeftAnim;
	Animation showUpAnim;
	Animation showDownAnim;
	Animation hideUpAnim;
	Animation showUpAnim2;

	/**
	 * Decodes in two passes. The first reads only the bounds, the second decodes with a
	 * power-of-two sample size, then scales to exactly targetWidth x targetHeight and rotates by
	 * degrees. computeTargetSize must run first so the target fields are set.
	 */
	private Bitmap loadScaledBitmap(String filePath, float degrees) {

		Bitmap selectedBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		// In the first pass only outWidth and outHeight are filled and decodeStream returns null,
		// so no pixel memory is allocated.
		options.inJustDecodeBounds = true;

		try {
			InputStream imageStream = new FileInputStream(filePath);
			selectedBitmap = BitmapFactory.decodeStream(imageStream, null,
					options);
			imageStream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (Exception e) {
			// selectedBitmap is still null from the bounds pass, so any other failure here also
			// returns null.
			return selectedBitmap;
		}

		// When the decoder reported no size on both sides, the file is treated as unreadable and
		// nothing is decoded.
		if (options.outWidth <= 0 && options.outHeight <= 0) {
			return null;
		} else {
			int newWidth = options.outWidth;
			int newHeight = options.outHeight;
			int requiredWidth = targetWidth;
			int requiredHeight = targetHeight;
			int sampling = 1;

			// Doubles the sample size while half the width still exceeds the target, judging by
			// width only. Example: 4000x3000 with targetWidth 1000 goes from 4000 to 2000 with
			// sampling 2, then stops because 1000 is not greater than 1000.
			while ((newWidth / 2) > requiredWidth) {

				newWidth /= 2;
				newHeight /= 2;
				sampling *= 2;
			}
			// Scales from the sampled size to the exact target. Continuing the example with
			// targetHeight 750: 1000/2000 gives 0.5 and 750/1500 gives 0.5.
			float scaleWidth = ((float) requiredWidth) / newWidth;
			float scaleHeight = ((float) requiredHeight) / newHeight;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			// The decoder takes inSampleSize as a divisor of each side, and the loop above keeps
			// it a power of two.
			options.inSampleSize = sampling;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			try {
				InputStream is = new FileInputStream(filePath);
				selectedBitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// The rotation is applied after the scale, so the target size refers to the unrotated
			// image. A 90 or 270 degree turn then swaps the final sides, so 1000x750 becomes
			// 750x1000.
			matrix.postRotate(degrees);
			selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0,
					selectedBitmap.getWidth(), selectedBitmap.getHeight(),
					matrix, true);

			// copy always returns a new bitmap, and the mutable flag makes it writable for later
			// canvas and filter steps.
			selectedBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		return selectedBitmap;
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
	 * When the resolver returns no cursor, the URI's own path is used. An exception while reading
	 * the row propagates after the cursor is closed, and loadInputImage turns it into its error
	 * toast.
	 */
	private String getPathFromUri(Uri inputUri) {
		String uriPath = null;
		Cursor cursor = getContentResolver().query(inputUri, null, null, null,
				null);
		if (cursor == null) {
			uriPath = inputUri.getPath();
		} else {
			try {
				cursor.moveToFirst();
				int indx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				uriPath = cursor.getString(indx);
			} finally {
				cursor.close();
			}
		}

		return uriPath;
	}

	/**
	 * Walks the view tree depth first. It detaches each background drawable's callback, recurses
	 * into every child and then empties each group. Children are visited before removeAllViews
	 * because afterwards getChildCount is zero.
	 */
	private void recycleViews(View view) {
		Drawable drawable = view.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycleViews(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * index is the border button position from addBorderOptions: 0 opens the colour picker and 1
	 * reveals the width slider. The visibility check means a second tap leaves the slider and its
	 * progress as they are.
	 */
	private void onBorderOptionSelected(int index) {
		switch (index) {
		case 0:
			openColorPicker();
			break;

		case 1:
			if (seekBarLayout.getVisibility() != View.VISIBLE) {
				seekBarLayout.setVisibility(View.VISIBLE);
				seekBar.setVisibility(View.VISIBLE);
				// The slider range 0..50 maps to border widths 2..52 through onProgressChanged. The
				// progress is set first, as setMax reports the old progress to onProgressChanged.
				seekBar.setProgress(borderWidth - 2);
				seekBar.setMax(50);
			}
			break;
		}
	}

	/**
	 * Fits the image's longer side to maxSide and keeps the aspect ratio. Images smaller than
	 * maxSide on both sides keep their size. Example: 3000x2000 with max 1000 gives ratio 1.5
	 * and a target of 1000x666.
	 */
	private void computeTargetSize(String path, float maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With bounds only, decodeFile fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		float originalWidth = options.outWidth;
		float originalHeight = options.outHeight;
		float newWidth;
		float newHeight;
		// A square image has ratio 1.0 and takes the else branch, which yields a maxSide square.
		float aspectRatio = originalWidth / originalHeight;

		// When either side equals or exceeds the limit, the longer side becomes exactly maxSide.
		if (originalWidth >= maxSide || originalHeight >= maxSide) {
			// Portrait example: 2000x3000 with max 1000 gives ratio 0.667, so the height is 1000
			// and the width 666.
			if (aspectRatio > 1.0) {
				newWidth = maxSide;
				newHeight = maxSide / aspectRatio;
			} else {
				newHeight = maxSide;
				newWidth = maxSide * aspectRatio;
			}
		} else {
			newWidth = originalWidth;
			newHeight = originalHeight;

		}
		// The cast truncates, so 666.67 becomes 666.
		targetWidth = (int) newWidth;
		targetHeight = (int) newHeight;

	}

	/**
	 * Maps the EXIF orientation tag to a clockwise angle for loadScaledBitmap. A missing tag
	 * defaults to 1, and that value and the mirrored orientations fall to the default branch and
	 * give 0. An unreadable file is logged and also gives 0.
	 */
	private float getExifRotation(String path) {
		float computeAngle = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				computeAngle = 90f;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				computeAngle = 180f;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				computeAngle = 270f;
				break;
			default:
				break;
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
		return computeAngle;
	}

	/**
	 * Builds one button per tool title and, for tools that have one, fills that tool's gallery at
	 * the same time. The image and the label both get the tool's id and this activity as listener,
	 * so either one reaches the matching case in onClick. A title that matches no check still adds
	 * its inflated view, without a label or tool id.
	 */
	private void addToolButtons() {
		for (String title : toolTitles) {
			View buttonLayoutView = getLayoutInflater().inflate(
					R.layout.pic_btn_layout, null);
			ImageButton btnImage = (ImageButton) buttonLayoutView
					.findViewById(R.id.btn_image);
			TextView textView = (TextView) buttonLayoutView
					.findViewById(R.id.btn_txt);
			btnImage.setOnClickListener(this);
			textView.setOnClickListener(this);
			if ("CROP".equalsIgnoreCase(title)) {
				textView.setText("Crop");
				btnImage.setImageResource(R.drawable.picmaker_crop);
				btnImage.setId(2);
				textView.setId(2);
				addCropRatios();
			}

			if ("ORIENTATION".equalsIgnoreCase(title)) {
				textView.setText("Orientation");
				btnImage.setImageResource(R.drawable.picmaker_orientation);
				btnImage.setId(8);
				textView.setId(8);
				addOrientationButtons();
			}
			if ("EFFECTS".equalsIgnoreCase(title)) {

				// The effect thumbnails are generated from a bundled icon, not from the user's
				// image, before addEffectThumbnails lays them out.
				Bitmap iconSmallbitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.pic_eff_image);

				GpuFilterHelper.applyFilters(iconSmallbitmap, filter,
						effectThumbnails);

				textView.setText("Effect");
				btnImage.setImageResource(R.drawable.picmaker_fx);
				btnImage.setId(1);
				textView.setId(1);
				addEffectThumbnails();

				// The icon is recycled once the thumbnails have been generated and placed in the
				// gallery.
				if (iconSmallbitmap != null) {

					if (!iconSmallbitmap.isRecycled()) {
						iconSmallbitmap.recycle();
						System.gc();
					}
				}
			}
			if ("VINTAGE".equalsIgnoreCase(title)) {
				textView.setText("Vintage");
				btnImage.setImageResource(R.drawable.picmaker_vintage);
				btnImage.setId(3);
				textView.setId(3);
				addVintageThumbnails();
			}
			if ("FRAMES".equalsIgnoreCase(title)) {
				textView.setText("Frame");
				btnImage.setImageResource(R.drawable.picmaker_frames);
				btnImage.setId(4);
				textView.setId(4);
				addFrameThumbnails();
			}
			if ("OVERLAY".equalsIgnoreCase(title)) {
				textView.setText("Overlay");
				btnImage.setImageResource(R.drawable.picmaker_overlay);
				btnImage.setId(5);
				textView.setId(5);
				addOverlays();
			}
			if ("BORDER".equalsIgnoreCase(title)) {
				textView.setText("Border");
				btnImage.setImageResource(R.drawable.picmaker_border);
				btnImage.setId(7);
				textView.setId(7);
				addBorderOptions();
			}
			// Reset has no gallery. Its click opens the reset dialog instead.
			if ("RESET".equalsIgnoreCase(title)) {
				textView.setText("Reset");
				btnImage.setImageResource(R.drawable.picmaker_reset);
				btnImage.setId(6);
				textView.setId(6);
			}
			toolsLayout.addView(buttonLayoutView);
		}
	}

	private void readToolTitles() {
		Intent intentObject = getIntent();
		toolTitles = intentObject.getStringArrayExtra("tool_title");
	}

	/**
	 * Adds one clickable thumbnail per entry of effectThumbnails. The loop runs over the list
	 * size, so effectNames needs at least that many entries. The view id is the index and is used
	 * as the effect id.
	 */
	private void addEffectThumbnails() {
		String[] effectNames = { "Gray", "Hue", "Bright", "Satiety", "Contrast",
				"Red", "Green", "Blue", "Emboss", "Sharpen", "Poster",
				"Whiten", "Expose", "Shadow", "Mono", "Vignette", "Tone",
				"Sepia", "Gamma", "Invert", "Pixel", "3*3", "Sobel", "Group" };

		for (int i = 0; i < effectThumbnails.size(); i++) {
			View effectLayoutView = getLayoutInflater().inflate(
					R.layout.pic_effect_layout, null);
			final ImageView imageView = (ImageView) effectLayoutView
					.findViewById(R.id.image);
			final TextView textView = (TextView) effectLayoutView
					.findViewById(R.id.txt_view);
			imageView.setId(i);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Bitmap thumbnail = effectThumbnails.get(i);
			textView.setText(effectNames[i]);
			imageView.setImageBitmap(thumbnail);
			effectGallery.addView(effectLayoutView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Marks an uncommitted filter preview for the apply handler.
					needsRevert = true;
					// EffectTask picks the filter in its background step and renders in
					// onPostExecute, so onClick returns before the image changes.
					EffectTask task = new EffectTask(imageView.getId());
					task.execute();
					// Effects 0, 5, 6, 7, 14, 16, 19 and 23 (Gray, Red, Green, Blue, Mono, Tone,
					// Invert and Group in effectNames) hide the slider. All the others show it, so
					// that progress can drive the filter's adjuster.
					if (imageView.getId() == 0 || imageView.getId() == 14
							|| imageView.getId() == 16
							|| imageView.getId() == 19
							|| imageView.getId() == 23
							|| imageView.getId() == 5 || imageView.getId() == 6
							|| imageView.getId() == 7) {
						seekBarLayout.setVisibility(View.GONE);
					} else {
						seekBar.setVisibility(View.VISIBLE);
						seekBarLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Adds one button per ratio label. The button id is its index, and the click switch maps that
	 * index back to a ratio, so the labels and the cases must stay in the same order. Index 0
	 * frees the crop box, and the others fix it; for example, index 4 gives width:height 3:2.
	 */
	private void addCropRatios() {
		String[] cropRatios = { "custom", "1:1", "2:1", "1:2", "3:2", "2:3",
				"4:3", "4:6", "4:5", "5:6", "5:7", "9:16", "16:9" };

		for (int i = 0; i < cropRatios.length; i++) {
			View ratioLayoutView = getLayoutInflater().inflate(
					R.layout.pic_crop_layout, null);
			final Button ratiosButton = (Button) ratioLayoutView
					.findViewById(R.id.crop_btn);
			ratiosButton.setId(i);
			ratiosButton.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ratiosButton.setText(cropRatios[i]);
			cropGallery.addView(ratioLayoutView);
			ratiosButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Choosing a ratio only reshapes the crop box. The crop itself happens in the
					// apply handler.
					needsRevert = false;
					switch (ratiosButton.getId()) {
					case 0:
						cropView.setFixedAspectRatio(false);
						break;
					case 1:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(1, 1);
						break;
					case 2:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(2, 1);
						break;
					case 3:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(1, 2);
						break;
					case 4:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(3, 2);
						break;
					case 5:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(2, 3);
						break;
					case 6:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(4, 3);
						break;
					case 7:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(4, 6);
						break;
					case 8:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(4, 5);
						break;
					case 9:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(5, 6);
						break;
					case 10:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(5, 7);
						break;
					case 11:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(9, 16);
						break;
					case 12:
						cropView.setFixedAspectRatio(true);
						cropView.setAspectRatio(16, 9);
						break;
					}
				}
			});
		}
	}

	/**
	 * overlayThumbnails and overlays are parallel arrays: the thumbnail at index i selects the full
	 * image at index i.
	 */
	private void addOverlays() {
		int[] overlayThumbnails = { R.drawable.overlay_pic_small1,
				R.drawable.overlay_pic_small2, R.drawable.overlay_pic_small3,
				R.drawable.overlay_pic_small4, R.drawable.overlay_pic_small5,
				R.drawable.overlay_pic_small6, R.drawable.overlay_pic_small7,
				R.drawable.overlay_pic_small8, R.drawable.overlay_pic_small9,
				R.drawable.overlay_pic_small10, R.drawable.overlay_pic_small11,
				R.drawable.overlay_pic_small12, R.drawable.overlay_pic_small13,
				R.drawable.overlay_pic_small14, R.drawable.overlay_pic_small15,
				R.drawable.overlay_pic_small16, R.drawable.overlay_pic_small17,
				R.drawable.overlay_pic_small18, R.drawable.overlay_pic_small19,
				R.drawable.overlay_pic_small20 };
		final int[] overlays = { R.drawable.overlay_pic1,R.drawable.overlay_pic2,
				R.drawable.overlay_pic3, R.drawable.overlay_pic4,
				R.drawable.overlay_pic5, R.drawable.overlay_pic6,
				R.drawable.overlay_pic7, R.drawable.overlay_pic8,
				R.drawable.overlay_pic9, R.drawable.overlay_pic10,
				R.drawable.overlay_pic11, R.drawable.overlay_pic12,
				R.drawable.overlay_pic13, R.drawable.overlay_pic14,
				R.drawable.overlay_pic15, R.drawable.overlay_pic16,
				R.drawable.overlay_pic17, R.drawable.overlay_pic18,
				R.drawable.overlay_pic19, R.drawable.overlay_pic20 };

		for (int i = 0; i < overlayThumbnails.length; i++) {
			View overlayLayoutView = getLayoutInflater().inflate(
					R.layout.pic_overlay_layout, null);
			final ImageView overlayImage = (ImageView) overlayLayoutView
					.findViewById(R.id.overlay_img);
			// The id is the shared index into both resource arrays.
			overlayImage.setId(i);
			overlayImage.setImageResource(overlayThumbnails[i]);
			overlayImage.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			overlayGallery.addView(overlayLayoutView);
			overlayImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					needsRevert = true;

					// selectedOverlay is set before applyEffect(24) runs and is compared on the
					// next tap, so tapping the overlay already shown skips the render.
					if (selectedOverlay != overlays[overlayImage.getId()]) {
						selectedOverlay = overlays[overlayImage.getId()];
						applyEffect(24);
						try {

							// The preview is rendered from currentBitmap and does not replace it.
							// The apply handler later commits it through applyCurrentFilter.
							Bitmap resultBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
							imageView.setImageBitmap(resultBitmap);

						} catch (NullPointerException e) {
							imageView.setImageBitmap(currentBitmap);
							gpuImage.setImage(currentBitmap);
						}catch(OutOfMemoryError e){
							imageView.setImageBitmap(currentBitmap);
							gpuImage.setImage(currentBitmap);
						}
						catch (Exception e) {
						}

					}

				}
			});

		}
	}

	/**
	 * lookupThumbnails and lookup full images are parallel by index, like the overlay arrays.
	 */
	private void addVintageThumbnails() {
		int[] lookupThumbnails = { R.drawable.vintage_pic_small1,
				R.drawable.vintage_pic_small2, R.drawable.vintage_pic_small3,
				R.drawable.vintage_pic_small4, R.drawable.vintage_pic_small5,
				R.drawable.vintage_pic_small6, R.drawable.vintage_pic_small7,
				R.drawable.vintage_pic_small8, R.drawable.vintage_pic_small9,
				R.drawable.vintage_pic_small10, R.drawable.vintage_pic_small11,
				R.drawable.vintage_pic_small12, R.drawable.vintage_pic_small13 };

		final int[] lookup = { R.drawable.vintage_pic1,
				R.drawable.vintage_pic2, R.drawable.vintage_pic3,
				R.drawable.vintage_pic4, R.drawable.vintage_pic5,
				R.drawable.vintage_pic6, R.drawable.vintage_pic7,
				R.drawable.vintage_pic8, R.drawable.vintage_pic9,
				R.drawable.vintage_pic10, R.drawable.vintage_pic11,
				R.drawable.vintage_pic12, R.drawable.vintage_pic13, };

		for (int i = 0; i < lookupThumbnails.length; i++) {
			View lookupLayoutView = getLayoutInflater().inflate(
					R.layout.pic_lookup_layout, null);
			final ImageView lookupImage = (ImageView) lookupLayoutView
					.findViewById(R.id.lookup_img);
			lookupImage.setId(i);
			lookupImage.setImageResource(lookupThumbnails[i]);
			lookupImage.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			vintageGallery.addView(lookupLayoutView);
			lookupImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same flow as the overlay gallery, also through effect 24, and sharing
					// selectedOverlay with it.
					needsRevert = true;if (selectedOverlay != lookup[lookupImage.getId()]) {
						selectedOverlay = lookup[lookupImage.getId()];
						applyEffect(24);
						try {
							Bitmap resultBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
							imageView.setImageBitmap(resultBitmap);

						} catch (NullPointerException e) {
							imageView.setImageBitmap(currentBitmap);
							gpuImage.setImage(currentBitmap);						
						}
						catch (OutOfMemoryError e) {
							imageView.setImageBitmap(currentBitmap);
							gpuImage.setImage(currentBitmap);
							System.gc();
						}
						 catch (Exception e) {
						}
					}
				}
			});

		}
	}

	/**
	 * frameThumbnails and frames are parallel by index, 25 each.
	 */
	private void addFrameThumbnails() {
		int[] frameThumbnails = { R.drawable.frame_pic_small1,
				R.drawable.frame_pic_small2, R.drawable.frame_pic_small3,
				R.drawable.frame_pic_small4, R.drawable.frame_pic_small5,
				R.drawable.frame_pic_small6, R.drawable.frame_pic_small7,
				R.drawable.frame_pic_small8, R.drawable.frame_pic_small9,
				R.drawable.frame_pic_small10, R.drawable.frame_pic_small11,
				R.drawable.frame_pic_small12, R.drawable.frame_pic_small13,
				R.drawable.frame_pic_small14, R.drawable.frame_pic_small15,
				R.drawable.frame_pic_small16, R.drawable.frame_pic_small17,
				R.drawable.frame_pic_small18, R.drawable.frame_pic_small19,
				R.drawable.frame_pic_small20, R.drawable.frame_pic_small21,
				R.drawable.frame_pic_small22, R.drawable.frame_pic_small23,
				R.drawable.frame_pic_small24, R.drawable.frame_pic_small25 };
		final int[] frames = { R.drawable.frame_pic1,
				R.drawable.frame_pic2, R.drawable.frame_pic3,
				R.drawable.frame_pic4, R.drawable.frame_pic5,
				R.drawable.frame_pic6, R.drawable.frame_pic7,
				R.drawable.frame_pic8, R.drawable.frame_pic9,
				R.drawable.frame_pic10, R.drawable.frame_pic11,
				R.drawable.frame_pic12, R.drawable.frame_pic13,
				R.drawable.frame_pic14, R.drawable.frame_pic15,
				R.drawable.frame_pic16, R.drawable.frame_pic17,
				R.drawable.frame_pic18, R.drawable.frame_pic19,
				R.drawable.frame_pic20, R.drawable.frame_pic21,
				R.drawable.frame_pic22, R.drawable.frame_pic23,
				R.drawable.frame_pic24, R.drawable.frame_pic25 };
		for (int i = 0; i < frameThumbnails.length; i++) {
			View frameLayoutView = getLayoutInflater().inflate(
					R.layout.pic_frame_layout, null);
			final ImageView frameImage = (ImageView) frameLayoutView
					.findViewById(R.id.frame_img);
			frameImage.setId(i);
			frameImage.setImageResource(frameThumbnails[i]);
			frameImage.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			frameGallery.addView(frameLayoutView);
			frameImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					needsRevert = true;
					if (selectedOverlay != frames[frameImage.getId()]) {
						selectedOverlay = frames[frameImage.getId()];
						// Frames go through effect 25. Otherwise the flow matches the overlay
						// gallery.
						applyEffect(25);
						try {
							Bitmap resultBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
							imageView.setImageBitmap(resultBitmap);
						} catch (NullPointerException e) { 
							imageView.setImageBitmap(currentBitmap);
							gpuImage.setImage(currentBitmap);							
						}
						catch (OutOfMemoryError e) { 
							imageView.setImageBitmap(currentBitmap);
							gpuImage.setImage(currentBitmap);
							System.gc();
						}
						 catch (Exception e) {
						}
					}
				}
			});
		}
	}

	/**
	 * The ids of the two buttons are their indexes 0 and 1, which onBorderOptionSelected reads as
	 * colour picker and width slider.
	 */
	private void addBorderOptions() {
		int[] borderMenu = { R.drawable.pic_colorpicker, R.drawable.pic_border_width };
		for (int i = 0; i < borderMenu.length; i++) {
			View borderLayoutView = getLayoutInflater().inflate(
					R.layout.pic_border_layout, null);
			final ImageButton borderButton = (ImageButton) borderLayoutView
					.findViewById(R.id.border_img);
			borderButton.setId(i);
			borderButton.setImageResource(borderMenu[i]);
			borderGallery.addView(borderLayoutView);
			borderButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The border preview lives in borderBitmap, and the apply handler commits it
					// without checking needsRevert.
					needsRevert = false;onBorderOptionSelected(borderButton.getId());
				}
			});
		}
	}

	/**
	 * Inflates one layout that holds four buttons. Rotate and flip act only on orientationBitmap,
	 * and each tap replaces it with a newly built bitmap, so turns add up: two right turns give
	 * 180 degrees. currentBitmap is untouched until apply.
	 */
	private void addOrientationButtons() {
		View orientationLayoutView = getLayoutInflater().inflate(
				R.layout.pic_orientation_layout, null);
		final ImageButton flip_x = (ImageButton) orientationLayoutView
				.findViewById(R.id.flip_x);
		final ImageButton flip_y = (ImageButton) orientationLayoutView
				.findViewById(R.id.flip_y);
		final ImageButton rotate_left = (ImageButton) orientationLayoutView
				.findViewById(R.id.rotate_left);
		final ImageButton rotate_right = (ImageButton) orientationLayoutView
				.findViewById(R.id.rotate_right);
		orientationGallery.addView(orientationLayoutView);
		rotate_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				needsRevert=false;
				orientationBitmap =rotateBitmap(orientationBitmap, -90);
				imageView.setImageBitmap(orientationBitmap);
			}

		});

		rotate_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orientationBitmap != null) {
					orientationBitmap =rotateBitmap(orientationBitmap,  90);
					imageView.setImageBitmap(orientationBitmap);
				}

			}
		});

		flip_x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipHorizontal();
			}
		});

		flip_y.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipVertical();
			}
		});
	}

	/**
	 * Plays a flip animation on the Firstimage view. When the animation starts, orientationBitmap
	 * is mirrored top to bottom with flipBitmap type 1, and imageView shows the result once the
	 * animation ends.
	 */
	private void flipVertical() {
		View frontview = findViewById(R.id.Firstimage);
		View backview = findViewById(R.id.iv_imagemaker);
		FlipVerticalAnimation flipAnimation=new FlipVerticalAnimation(backview, backview);
		frontview.startAnimation(flipAnimation);
		flipAnimation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				
				imageView.setImageBitmap(orientationBitmap);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
				if (orientationBitmap != null) {
					orientationBitmap =flipBitmap(orientationBitmap,  1);
				}
				
			}});
	}

	/**
	 * Same as flipVertical, but mirrors left to right with flipBitmap type 2.
	 */
	private void flipHorizontal() {
		final View frontview = findViewById(R.id.Firstimage);
		final View backview = findViewById(R.id.iv_imagemaker);
		FlipHorizontalAnimation flipAnimation = new FlipHorizontalAnimation(
				backview, backview);
		frontview.startAnimation(flipAnimation);
		flipAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				imageView.setImageBitmap(orientationBitmap);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				if (orientationBitmap != null) {
					orientationBitmap =flipBitmap(orientationBitmap,  2);
				}
			}
		});
	}

	/**
	 * Replaces currentBitmap with the filtered result and pushes it back to gpuImage. The previous
	 * bitmap is recycled only after the view no longer shows it, and kept when rendering failed.
	 */
	private void applyCurrentFilter() {
		Bitmap previousBitmap = currentBitmap;
		try {
			// The no-argument form renders the image last given to gpuImage.setImage, which this
			// class sets to currentBitmap each time currentBitmap changes.
			currentBitmap = gpuImage.getBitmapWithFilterApplied();
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {
		}
		if (currentBitmap != null) {
			imageView.setImageBitmap(currentBitmap);
			gpuImage.setImage(currentBitmap);
		}
		if (previousBitmap != null && previousBitmap != currentBitmap && !previousBitmap.isRecycled()) {
			previousBitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Hides every tool gallery and the crop view, switching back to imageView if crop was open. It
	 * leaves seekBarLayout, the preview bitmaps and the title as they are.
	 */
	private void hideAllGalleries() {
		if (cropView.getVisibility() == View.VISIBLE) {
			cropView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		if (orientationGallery.getVisibility() == View.VISIBLE) {
			orientationGallery.setVisibility(View.GONE);
		}
		if (cropGallery.getVisibility() == View.VISIBLE) {
			cropGallery.setVisibility(View.GONE);
		}

		if (effectGallery.getVisibility() == View.VISIBLE) {
			effectGallery.setVisibility(View.GONE);
		}
		if (vintageGallery.getVisibility() == View.VISIBLE) {
			vintageGallery.setVisibility(View.GONE);
		}
		if (frameGallery.getVisibility() == View.VISIBLE) {
			frameGallery.setVisibility(View.GONE);
		}
		if (borderGallery.getVisibility() == View.VISIBLE) {
			borderGallery.setVisibility(View.GONE);
		}
		if (overlayGallery.getVisibility() == View.VISIBLE) {
			overlayGallery.setVisibility(View.GONE);
		}
	}

	 /**
	  * degrees is an angle. Positive values rotate clockwise.
	  */
	 public Bitmap rotateBitmap(Bitmap source,float degrees) {
		        Matrix matrix = new Matrix();

		        matrix.postRotate(degrees);
		        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source
		                .getHeight(), matrix, true);

		    }
		    /**
		     * Type 1 negates y and mirrors top to bottom, and type 2 negates x and mirrors left to
		     * right. Any other type returns null. createBitmap moves the mirrored result back into
		     * positive coordinates, so the size is unchanged.
		     */
		    public Bitmap flipBitmap(Bitmap source, int type) {
		        Matrix matrix = new Matrix();
		        switch (type) {

		        case 1:
		            matrix.preScale(1.0f, -1.0f);
		            break;
		        case 2:
		            matrix.preScale(-1.0f, 1.0f);
		            break;
		        default:
		            return null;
		        }
		        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

		    }

	/**
	 * Returns a new bitmap the same size as the source. It is filled with borderColor, and the
	 * source's inner rectangle is drawn back at the same position, so the border covers the outer
	 * borderSize pixels instead of enlarging the image. Example: 1000x666 with size 8 keeps the
	 * source pixels from (8,8) to (992,658).
	 */
	protected Bitmap addBorder(Bitmap sourceBitmap, int borderSize,
			int borderColor) {
		Bitmap borderedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(borderedBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(borderSize, borderSize, sourceBitmap.getWidth()
				- borderSize, sourceBitmap.getHeight() - borderSize);
		paint.setAntiAlias(true);
		canvas.drawColor(borderColor);
		canvas.drawBitmap(sourceBitmap, rect, rect, paint);
		return borderedBitmap;
	}

	/**
	 * Reads the image URI and the optional resolution from the launching intent. It then orients,
	 * sizes and decodes the file into currentBitmap and hands the bitmap to imageView and
	 * gpuImage. Every failure path shows a toast and finishes.
	 */
	public void loadInputImage() {

		try {
			Intent intent = getIntent();
			imageUri = intent.getData();
			// The extra takes precedence over the screen-based value. Without it, the current
			// maxResolution is kept.
			maxResolution = intent.getIntExtra("picresolution", maxResolution);
			if (imageUri != null) {
				imagePath = getPathFromUri(imageUri);

				// Extensions are compared case-sensitively in all lower or all upper case only, so
				// a name ending in .Jpg is rejected.
				if (imagePath != null && imagePath.endsWith(".png")
						|| imagePath.endsWith(".jpg")
						|| imagePath.endsWith(".jpeg")
						|| imagePath.endsWith(".bmp")
						|| imagePath.endsWith(".gif")
						|| imagePath.endsWith(".PNG")
						|| imagePath.endsWith(".JPG")
						|| imagePath.endsWith(".JPEG")
						|| imagePath.endsWith(".BMP")
						|| imagePath.endsWith(".GIF")) {

					// The angle and the target size must be known before loadScaledBitmap decodes.
					rotation = getExifRotation(imagePath);
					computeTargetSize(imagePath, maxResolution);
					currentBitmap = loadScaledBitmap(imagePath, rotation);

					if (currentBitmap == null) {
						Toast.makeText(getApplicationContext(),
								"Image format not supported.",
								Toast.LENGTH_SHORT).show();
						// finish does not stop onCreate, which still starts LoadTask. Its
						// onPostExecute also sees currentBitmap null and finishes again.
						finish();
					} else {
						imageView.setImageBitmap(currentBitmap);
						gpuImage.setImage(currentBitmap);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Image format not supported.", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Image format not supported.", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(),
					"Insufficient memory, please free some memory space",
					Toast.LENGTH_SHORT).show();
			finish();

		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(),
					"Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * FilterTools.createFilter builds the filter for the given effect number and reports it to the
	 * callback, which installs it with setFilter and asks gpuImage to re-render. EffectTask passes
	 * 0 to 23, the lookup and overlay galleries pass 24 and frames pass 25.
	 */
	protected void applyEffect(int effect) {
		FilterTools.createFilter(effect, this, new FilterTools.OnFilterChosenListener() {

			@Override
			public void onFilterChosen(GPUImageFilter filter) {
				setFilter(filter);
				gpuImage.requestRender();

			}
		});
	}

	/**
	 * Plays hideAnim on lastView. When it ends, lastView leaves the layout and nextView slides in
	 * with rightLeftAnim. The listener is attached after the start call, and a newer switchView
	 * call replaces it because hideAnim is shared.
	 */
	public void switchView(View lastView, final View nextView) {
		lastView.startAnimation(hideAnim);
		hideAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				lastView.setVisibility(View.GONE);

				nextView.startAnimation(rightLeftAnim);
				nextView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				lastView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Animates nextV and the title upward, then hides nextV, shows lastV with the down animation
	 * and sets the title from index. Entering a tool calls it as (applyLayout, doneLayout, id),
	 * which swaps Done for Apply. Leaving calls (doneLayout, applyLayout, 9), which restores Done
	 * and the EDITOR title.
	 */
	public void switchToolView(final View lastV, final View nextV,
			final int index) {
		nextV.startAnimation(showUpAnim);
		titleText.startAnimation(showUpAnim);
		showUpAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				titleText.startAnimation(showDownAnim);
				nextV.setVisibility(View.GONE);
				lastV.setVisibility(View.VISIBLE);
				lastV.startAnimation(showDownAnim);
				// The index values match the tool ids set in addToolButtons. 9 and any unknown
				// value show EDITOR.
				switch (index) {
				case 1:
					titleText.setText("EFFECTS");
					break;
				case 2:
					titleText.setText("CROP");
					break;
				case 3:
					titleText.setText("VINTAGE");
					break;
				case 4:
					titleText.setText("FRAMES");
					break;
				case 5:
					titleText.setText("OVERLAY");
					break;
				case 6:
					titleText.setText("RESET");
					break;
				case 7:
					titleText.setText("BORDER");
					break;
				case 8:
					titleText.setText("Orientation");
					break;
				case 9:
					titleText.setText("EDITOR");
					break;
				default:
					titleText.setText("EDITOR");
					break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * Shows a confirm dialog. Reset rebuilds currentBitmap from imagePath with the same steps as
	 * loadInputImage, which drops every committed edit. Continue only dismisses the dialog.
	 */
	public void showResetDialog(String txt) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.pic_reset_dialog);

		TextView alertTxt = (TextView) dialog.findViewById(R.id.pic_reset_txt);
		alertTxt.setText(txt);

		TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
		TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);
		yes.setText("Reset");
		no.setText("Continue");

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap previousBitmap = currentBitmap;
				if (imagePath != null) {
					dialog.dismiss();
					// Clears gpuImage's current image before the reloaded bitmap is set.
					gpuImage.deleteImage();
					rotation = getExifRotation(imagePath);
					computeTargetSize(imagePath, maxResolution);
					currentBitmap = loadScaledBitmap(imagePath, rotation);
					gpuImage.setImage(currentBitmap);
					imageView.setImageBitmap(currentBitmap);
					Toast.makeText(getApplicationContext(),
							"Your original image is back !!!", 500).show();
					// The old image is recycled only after both imageView and gpuImage have moved
					// to the new one.
					if (previousBitmap != null && !previousBitmap.isRecycled()) {
						previousBitmap.recycle();
						System.gc();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Invalid image path.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		// Tool ids 1 to 8 come from addToolButtons. The two layout ids are the Done and Apply
		// bars, and switchToolView shows only one of them at a time.
		switch (v.getId()) {

		case 1: // Effects
			needsRevert = false;
			hideAllGalleries();
			selectedOverlay = -1;
			exitOnBack = false;
			switchView(toolsLayout, effectGallery);
			switchToolView(applyLayout, doneLayout, 1);
			// Effect strength uses a 0..100 slider range, while the border slider uses 0..50.
			seekBar.setMax(100);
			break;

		case 4:
			needsRevert = false;
			hideAllGalleries();
			selectedOverlay = -1;
			exitOnBack = false;
			switchView(toolsLayout, frameGallery);
			switchToolView(applyLayout, doneLayout, 4);
			break;

		case 6: // Reset
			needsRevert = false;
			hideAllGalleries();
			showResetDialog("You are loosing your edited image.Do you want to reset?");
			exitOnBack = true;
			break;

		case 2: // Crop button
			needsRevert=false;
			// Crop needs both sides to be over 20 pixels. A smaller image only gets a toast.
			if (currentBitmap != null && currentBitmap.getHeight() > 20
					&& currentBitmap.getWidth() > 20) {
				if (effectGallery.getVisibility() == View.VISIBLE) {
					effectGallery.setVisibility(View.GONE);
				}
				if (vintageGallery.getVisibility() == View.VISIBLE) {
					vintageGallery.setVisibility(View.GONE);
				}
				if (frameGallery.getVisibility() == View.VISIBLE) {
					frameGallery.setVisibility(View.GONE);
				}
				if (borderGallery.getVisibility() == View.VISIBLE) {
					borderGallery.setVisibility(View.GONE);
				}
				if (overlayGallery.getVisibility() == View.VISIBLE) {
					overlayGallery.setVisibility(View.GONE);
				}
				if (orientationGallery.getVisibility() == View.VISIBLE) {
					orientationGallery.setVisibility(View.GONE);
				}

				exitOnBack = false;
				imageView.setVisibility(View.GONE);
				// The crop view gets currentBitmap. The crop box result is only read on apply.
				cropView.setImageBitmap(currentBitmap);
				cropView.setVisibility(View.VISIBLE);
				switchView(toolsLayout, cropGallery);
				switchToolView(applyLayout, doneLayout, 2);
			} else {
				Toast.makeText(getApplicationContext(),
						"Minimum image size reached.", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case 7: // Border
			needsRevert=false;
			hideAllGalleries();
			exitOnBack = false;
			switchView(toolsLayout, borderGallery);
			switchToolView(applyLayout, doneLayout, 7);
			// The border preview appears as soon as the tool opens, using the current width and
			// colour. The former preview is recycled after the view shows the new one.
			Bitmap previousBitmap = borderBitmap;
			if (currentBitmap != null) {
				borderBitmap = addBorder(currentBitmap, borderWidth,
						borderColor);
				imageView.setImageBitmap(borderBitmap);
			}

			if (previousBitmap != null && !previousBitmap.isRecycled()) {
				previousBitmap.recycle();
				System.gc();
			}
			break;

		case R.id.pic_done_layout: // Done
			needsRevert = false;
			// Writes currentBitmap as a JPEG at quality 100 under a fixed name in external
			// storage, then returns its file URI with result code 9. If no file exists afterwards,
			// the activity stays open.
			saveBitmap("1334335678", 100, currentBitmap);
			File file = new File(savedPath);
			if (file.exists()) {
				Uri path = Uri.fromFile(file);
				Intent intent = new Intent();
				intent.setData(path);
				setResult(9, intent);
				finish();
			}
			break;

		case 8:// Orientation
			needsRevert=false;
			hideAllGalleries();
			if(currentBitmap!=null){
			// Orientation edits work on a mutable copy, so currentBitmap stays intact until apply
			// and back can discard the edits.
			orientationBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
			exitOnBack = false;
			switchView(toolsLayout, orientationGallery);
			switchToolView(applyLayout, doneLayout, 8);
			}
			break;

		// Whichever gallery is visible commits its preview into currentBitmap and gpuImage, and
		// the tool row then returns.
		case R.id.pic_apply_layout: {
			if (cropGallery.getVisibility() == View.VISIBLE) {
				
				Bitmap croppedBitmap=null;
				try {
					croppedBitmap= cropView.getCroppedImage();
					 if(croppedBitmap!=null){
						 // The crop result is copied so that currentBitmap stays valid after
						 // croppedBitmap is recycled below.
						 currentBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
						 }
				
				} catch (OutOfMemoryError e) {

				} catch (NullPointerException e) {
					Toast.makeText(getApplicationContext(),
							"Please try again.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				cropGallery.setVisibility(View.GONE);
				cropView.setVisibility(View.GONE);
				cropView.setImageResource(0);
				imageView.setVisibility(View.VISIBLE);
				if(currentBitmap !=null){
				imageView.setImageBitmap(currentBitmap);
				gpuImage.setImage(currentBitmap);
				}
				if(croppedBitmap!=null && !croppedBitmap.isRecycled()){
					croppedBitmap.recycle();
					System.gc();
				}

			}

			if (effectGallery.getVisibility() == View.VISIBLE) {
				// An effect is committed only after a thumbnail tap. Slider changes act on the
				// filter already installed and are committed with it.
				if (needsRevert) {
					applyCurrentFilter();
				}
				effectGallery.setVisibility(View.GONE);
				seekBarLayout.setVisibility(View.GONE);
			}

			if (borderGallery.getVisibility() == View.VISIBLE) {
				borderGallery.setVisibility(View.GONE);
				seekBarLayout.setVisibility(View.GONE);
				
				try {
					if(borderBitmap!=null){
					// The bordered preview is copied into currentBitmap. The preview is then
					// recycled and cleared.
					currentBitmap = borderBitmap.copy(Bitmap.Config.ARGB_8888,
							true);
					imageView.setImageBitmap(currentBitmap);
					gpuImage.setImage(currentBitmap);
					}
				} catch (OutOfMemoryError e) {

				} catch (Exception e) {
				}

				if (borderBitmap != null && !borderBitmap.isRecycled()) {
					borderBitmap.recycle();
					borderBitmap = null;
					System.gc();
				}
			}

			if (vintageGallery.getVisibility() == View.VISIBLE) {
				// Lookup, overlay and frame results commit only when an image was chosen since the
				// gallery opened and a tap set needsRevert. Opening a gallery resets
				// selectedOverlay to -1.
				if (selectedOverlay != -1 && needsRevert) {
					applyCurrentFilter();
				}

				vintageGallery.setVisibility(View.GONE);
			}

			if (overlayGallery.getVisibility() == View.VISIBLE) {
				if (selectedOverlay != -1 && needsRevert) {
					applyCurrentFilter();
				}

				overlayGallery.setVisibility(View.GONE);
			}

			if (frameGallery.getVisibility() == View.VISIBLE) {
				if (selectedOverlay != -1 && needsRevert) {
					applyCurrentFilter();
				}

				frameGallery.setVisibility(View.GONE);
			}

			if (orientationGallery.getVisibility() == View.VISIBLE) {
				orientationGallery.setVisibility(View.GONE);
				try {
					if(orientationBitmap!=null){
						// Copies the rotated or flipped bitmap with its own config before
						// orientationBitmap is recycled.
						currentBitmap = orientationBitmap.copy(orientationBitmap.getConfig(),
							true);
					}
				} catch (OutOfMemoryError e) {

				}
				imageView.setImageBitmap(currentBitmap);
				gpuImage.setImage(currentBitmap);
				if (orientationBitmap != null && !orientationBitmap.isRecycled()) {
					orientationBitmap.recycle();
					orientationBitmap = null;
					System.gc();
				}
			}

			// Restores the Done bar, the EDITOR title and the tool row. A further back press then
			// leads to the exit dialog.
			switchToolView(doneLayout, applyLayout, 9);
			toolsLayout.startAnimation(hideUpAnim);
			toolsLayout.setVisibility(View.VISIBLE);
			exitOnBack = true;
		}
			break;

		case 3:
			hideAllGalleries();
			// Cleared so that the first thumbnail tap in this gallery always renders, even when it
			// matches the last selection.
			selectedOverlay = -1;
			exitOnBack = false;
			switchView(toolsLayout, vintageGallery);
			switchToolView(applyLayout, doneLayout, 3);
			break;

		case 5:
			hideAllGalleries();
			selectedOverlay = -1;
			exitOnBack = false;
			switchView(toolsLayout, overlayGallery);
			switchToolView(applyLayout, doneLayout, 5);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picremake_main);
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Check if the system supports OpenGL ES 2.0.
		final boolean supportsEs2 = activityManager
				.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
		if (!supportsEs2) {
			// Display error ES is not supported.
			Toast.makeText(getApplicationContext(),
					"Editor is not supported in this device.",
					Toast.LENGTH_LONG)
					.show();
			// finish only schedules the close, and the rest of onCreate still runs.
			finish();

		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		// Caps the longest image side by screen width: a 480-pixel-wide screen gives 550, 720
		// gives 720 and 1440 gives 1000.
		if (screenWidth < 550) {
			maxResolution = 550;
		} else if (screenWidth > 1000) {
			maxResolution = 1000;
		} else {
			maxResolution = screenWidth;
		}

		toolsLayout = (LinearLayout) findViewById(R.id.btn_gallery);
		toolsLayout.setVisibility(View.VISIBLE);

		doneLayout = (LinearLayout) findViewById(R.id.pic_done_layout);
		applyLayout = (LinearLayout) findViewById(R.id.pic_apply_layout);
		galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);
		galleryLayout.setVisibility(View.GONE);
		doneLayout.setVisibility(View.VISIBLE);
		applyLayout.setVisibility(View.GONE);
		effectGallery = (LinearLayout) findViewById(R.id.effect_gallery);
		overlayGallery = (LinearLayout) findViewById(R.id.overlay_gallery);
		vintageGallery = (LinearLayout) findViewById(R.id.vintage_gallery);
		frameGallery = (LinearLayout) findViewById(R.id.frame_gallery);
		cropGallery = (LinearLayout) findViewById(R.id.crop_gallery);
		borderGallery = (LinearLayout) findViewById(R.id.border_gallery);
		cropView = (CropImageView) findViewById(R.id.pic_CropImageView);
		orientationGallery = (LinearLayout) findViewById(R.id.orientation_gallery);
		orientationGallery.setVisibility(View.GONE);
		cropView.setGuidelines(1);
		cropView.setImageResource(0);
		cropView.setVisibility(View.GONE);
		frameGallery.setVisibility(View.GONE);
		vintageGallery.setVisibility(View.GONE);
		overlayGallery.setVisibility(View.GONE);
		effectGallery.setVisibility(View.GONE);
		borderGallery.setVisibility(View.GONE);
		cropGallery.setVisibility(View.GONE);
		seekBar = (SeekBar) findViewById(R.id.pic_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		titleText = (TextView) findViewById(R.id.pic_txteditor);
		titleText.setText("EDITOR");
		seekBarLayout = (LinearLayout) findViewById(R.id.seekbarlayout);
		seekBarLayout.setVisibility(View.GONE);
		imageView = (ImageView) findViewById(R.id.iv_imagemaker);
		doneLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);

		// gpuImage must exist before loadInputImage, which hands it the decoded bitmap.
		gpuImage = new GPUImage(this);
		currentSdkVersion = android.os.Build.VERSION.SDK_INT;
		// The image is loaded synchronously before LoadTask, so onPostExecute can decide from
		// currentBitmap whether to build the tools.
		loadInputImage();
		LoadTask task = new LoadTask();
		task.execute();
		// The animations are created after the task starts but before its onPostExecute, which the
		// main thread runs only after onCreate returns.
		hideAnim = AnimationUtils
				.loadAnimation(this, R.anim.hide_button_anims);
		rightLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.rightleft_gallery_anims);
		showUpAnim = AnimationUtils.loadAnimation(this,
				R.anim.show_button_anims_up);
		showUpAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.show_button_anims_up);
		showDownAnim = AnimationUtils.loadAnimation(this,
				R.anim.show_button_anims_down);
		hideUpAnim = AnimationUtils.loadAnimation(this,
				R.anim.hide_button_anims_up);
	}

	/**
	 * Recycles every bitmap the activity holds, including the filter cache in
	 * FilterTools.cachedBitmap and the effect thumbnails. It then cancels the animations and
	 * clears the view tree from mainlayout.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		needsRevert = false;
		// The cache is a static field, so it is set to null as well as recycled, and a later
		// instance does not find a recycled bitmap there.
		if (FilterTools.cachedBitmap != null && !FilterTools.cachedBitmap.isRecycled()) {
			FilterTools.cachedBitmap.recycle();
			FilterTools.cachedBitmap = null;
			System.gc();
		}

		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
			System.gc();
		}
		
		if (orientationBitmap != null && !orientationBitmap.isRecycled()) {
			orientationBitmap.recycle();
			orientationBitmap = null;
			System.gc();
		}

		if (borderBitmap != null && !borderBitmap.isRecycled()) {
			borderBitmap.recycle();
			borderBitmap = null;
			System.gc();
		}

		int thumbSize = effectThumbnails.size();
		Bitmap bitmap;
		for (int i = 0; i < thumbSize; i++) {
			bitmap = effectThumbnails.get(i);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		hideAnim.cancel();
		rightLeftAnim.cancel();
		showUpAnim.cancel();
		showDownAnim.cancel();
		hideUpAnim.cancel();
		showUpAnim2.cancel();
		recycleViews(findViewById(R.id.mainlayout));
	}

	/**
	 * Back with a gallery open discards the uncommitted preview. imageView and gpuImage go back to
	 * currentBitmap, the gallery closes and any border or orientation preview is recycled. With
	 * only the tool row showing and exitOnBack set, back opens the exit dialog and consumes the
	 * key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			if (cropGallery.getVisibility() == View.VISIBLE
					|| effectGallery.getVisibility() == View.VISIBLE
					|| vintageGallery.getVisibility() == View.VISIBLE
					|| overlayGallery.getVisibility() == View.VISIBLE
					|| frameGallery.getVisibility() == View.VISIBLE
					|| borderGallery.getVisibility() == View.VISIBLE
					||orientationGallery.getVisibility() == View.VISIBLE) {
				titleText.setText("EDITOR");
				exitOnBack = true;
				toolsLayout.setVisibility(View.VISIBLE);
				toolsLayout.startAnimation(hideUpAnim);
				switchToolView(doneLayout, applyLayout, 9);
				// Preview renders never replaced currentBitmap, so showing it again undoes them.
				imageView.setImageBitmap(currentBitmap);
				gpuImage.setImage(currentBitmap);

				if (cropGallery.getVisibility() == View.VISIBLE) {
					cropView.setVisibility(View.GONE);
					cropGallery.setVisibility(View.GONE);
					cropView.setImageResource(0);
					imageView.setVisibility(View.VISIBLE);
				}

				if (effectGallery.getVisibility() == View.VISIBLE) {
					effectGallery.setVisibility(View.GONE);
					seekBarLayout.setVisibility(View.GONE);
				}

				if (frameGallery.getVisibility() == View.VISIBLE) {
					frameGallery.setVisibility(View.GONE);
				}
				if (vintageGallery.getVisibility() == View.VISIBLE) {
					vintageGallery.setVisibility(View.GONE);
				}
				if (overlayGallery.getVisibility() == View.VISIBLE) {
					overlayGallery.setVisibility(View.GONE);
				}
				if (orientationGallery.getVisibility() == View.VISIBLE) {
					orientationGallery.setVisibility(View.GONE);
					if (orientationBitmap != null && !orientationBitmap.isRecycled()) {
						orientationBitmap.recycle();
						orientationBitmap = null;
						System.gc();
					}
				}

				if (borderGallery.getVisibility() == View.VISIBLE) {
					seekBarLayout.setVisibility(View.GONE);
					borderGallery.setVisibility(View.GONE);
					if (borderBitmap != null && !borderBitmap.isRecycled()) {
						borderBitmap.recycle();
						borderBitmap = null;
						System.gc();
					}
				}
				return false;
			} else if (exitOnBack) {
				showExitDialog(getString(R.string.pic_exit_txt));
				gpuImage.setImage(currentBitmap);
				return true;
			} else {

				return false;
			}
		}
		}

		return false;
	}

	/**
	 * A null filter is ignored once a filter is set. Each accepted filter gets a new
	 * FilterAdjuster, so the slider always controls the latest one.
	 */
	public void setFilter(GPUImageFilter filter) {
		if (this.filter == null || filter != null) {
			this.filter = filter;
			gpuImage.setFilter(this.filter);
			progressListener = new FilterTools.FilterAdjuster(this.filter);
		}
	}

	/**
	 * Deletes any existing file of the same name before writing, and the new file when writing
	 * fails. The return value is always true, so the Done handler checks whether the file exists
	 * instead.
	 */
	public boolean saveBitmap(String imageName, int quality, Bitmap toSave) {
		// The file goes directly into the external storage root, and mkdirs makes sure that
		// directory exists.
		String saveFilePath = Environment.getExternalStorageDirectory()
				.toString() + "//";
		File dir = new File(saveFilePath);
		dir.mkdirs();
		try {
			savedPath = saveFilePath + imageName + ".jpg";
			File file = new File(savedPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			OutputStream outputStream = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(outputStream);
			try {

				toSave.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} catch (NullPointerException e) {
			} finally {
				// The stream is closed on every path, including when compress throws.
				bos.close();
			}

			// Asks the media scanner to index the new file so that it appears in the media store.
			// The completion callback does nothing.
			MediaScannerConnection.scanFile(this,
					new String[] { file.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			new File(savedPath).delete();
		} catch (IOException e) {
			e.printStackTrace();
			new File(savedPath).delete();
		}

		return true;
	}

	/**
	 * Opens the colour dialog, starting from the current borderColor. OK stores the colour and
	 * rebuilds the border preview with the current width, and Cancel changes nothing. The result
	 * is committed only on apply.
	 */
	public void openColorPicker() {

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				borderColor = color;
				try {
					if (currentBitmap != null) {
						borderBitmap = addBorder(currentBitmap, borderWidth,
								borderColor);
						imageView.setImageBitmap(borderBitmap);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Image not Supported",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Reuses the reset dialog layout with other labels. Leave Editor finishes with RESULT_CANCELED
	 * and an empty intent, so the caller gets no image, and Keep Editing only dismisses the
	 * dialog.
	 */
	public void showExitDialog(String txt) {

		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.pic_reset_dialog);

		TextView alertTxt = (TextView) dialog.findViewById(R.id.pic_reset_txt);
		alertTxt.setText(txt);

		TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
		TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);
		yes.setText("Leave Editor");
		no.setText("Keep Editing");

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();

			}
		});

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * The effect is selected off the UI thread in doInBackground, and the preview is rendered and
	 * shown in onPostExecute on the UI thread.
	 */
	class EffectTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The last preview rendered by this task. Each thumbnail tap creates a new task.
		 */
		Bitmap resultBitmap = null;
		int effectId;

		public EffectTask(int id) {
			this.effectId = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Ids 0 to 23 map to the same effect number. Any other id selects nothing, and
			// onPostExecute then renders with the filter already installed.
			switch (effectId) {
			case 0:
				applyEffect(0);
				break;
			case 1:
				applyEffect(1);
				break;
			case 2:
				applyEffect(2);
				break;
			case 3:
				applyEffect(3);
				break;
			case 4:
				applyEffect(4);
				break;
			case 5:
				applyEffect(5);
				break;
			case 6:
				applyEffect(6);
				break;
			case 7:
				applyEffect(7);
				break;
			case 8:
				applyEffect(8);
				break;
			case 9:
				applyEffect(9);
				break;
			case 10:
				applyEffect(10);
				break;
			case 11:
				applyEffect(11);
				break;
			case 12:
				applyEffect(12);
				break;
			case 13:
				applyEffect(13);
				break;
			case 14:
				applyEffect(14);
				break;
			case 15:
				applyEffect(15);
				break;
			case 16:
				applyEffect(16);
				break;
			case 17:
				applyEffect(17);
				break;
			case 18:
				applyEffect(18);
				break;
			case 19:
				applyEffect(19);
				break;
			case 20:
				applyEffect(20);
				break;
			case 21:
				applyEffect(21);
				break;
			case 22:
				applyEffect(22);
				break;
			case 23:
				applyEffect(23);
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The previous result is recycled only after the view shows the new one, and kept when
			// rendering failed.
			Bitmap previousBitmap = resultBitmap;
			try {
				// Renders the current filter over currentBitmap without changing it. The apply
				// handler commits the result later.
				resultBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
				imageView.setImageBitmap(resultBitmap);

			} catch (NullPointerException e) {
				imageView.setImageBitmap(currentBitmap);
				gpuImage.setImage(currentBitmap);
				
			}
			catch (OutOfMemoryError e) {
				imageView.setImageBitmap(currentBitmap);
				gpuImage.setImage(currentBitmap);
				System.gc();
			}
			 catch (Exception e) {
			}
			if (previousBitmap != null && previousBitmap != resultBitmap && !previousBitmap.isRecycled()) {
				previousBitmap.recycle();
				System.gc();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Runs no background work. It shows a non-cancellable loading dialog while the tool row is
	 * built in onPostExecute, after onCreate has already loaded the image.
	 */
	class LoadTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog loadingDialog;

		public LoadTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			galleryLayout.setVisibility(View.VISIBLE);
			// A failed load leaves currentBitmap null, so the tools are skipped and the activity
			// closes.
			if (currentBitmap != null) {
				addToolButtons();
			} else {
				Toast.makeText(getApplicationContext(), "Please try again.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			// The dialog is dismissed on both paths.
			loadingDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = ProgressDialog.show(ImageRemake.this, "",
					"Loading...");
			loadingDialog.setCancelable(false);
			// Tool titles must be read here, before onPostExecute calls addToolButtons and iterates
			// them.
			readToolTitles();
			super.onPreExecute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * With the border tool open, progress only sets the width, so 0 gives 2 and 50 gives 52, and
	 * the preview waits for onStopTrackingTouch. Otherwise the value goes to the filter adjuster
	 * and gpuImage re-renders. It also fires for programmatic setProgress and setMax calls.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (borderGallery.getVisibility() == View.VISIBLE) {
			borderWidth = progress + 2;
		} else {

			if (progressListener != null) {
				progressListener.adjust(progress);
			}
			gpuImage.requestRender();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * When the finger lifts, rebuilds the border preview at the new width and recycles the old
	 * one. In the effect gallery it instead renders the adjusted filter over currentBitmap into
	 * the view. Other galleries ignore it.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (borderGallery.getVisibility() == View.VISIBLE) {
			Bitmap previousBitmap = borderBitmap;
			borderBitmap = addBorder(currentBitmap, borderWidth, borderColor);
			if (previousBitmap != null && !previousBitmap.isRecycled()) {
				previousBitmap.recycle();
				System.gc();
			}
			imageView.setImageBitmap(borderBitmap);
		} else if (effectGallery.getVisibility() == View.VISIBLE) {
			try {
				Bitmap resultBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
				imageView.setImageBitmap(resultBitmap);

			} catch (OutOfMemoryError e) {

			} catch (NullPointerException e) {
				imageView.setImageBitmap(currentBitmap);
			} catch (Exception e) {
			}

		}
	}
}
