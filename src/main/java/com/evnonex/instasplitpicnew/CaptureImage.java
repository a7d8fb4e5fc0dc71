/*
 * Collects up to five images, taken with the camera preview or picked from the device, and saves
 * each one as a JPEG in a temporary folder on external storage. Saved paths go into imagePaths and
 * are handed, with imageCount, to ImageDisplay. For a camera shot, Capture calls takePicture,
 * pictureCallback fills bitmap and sets snapped, and OK then saves it while Retake discards it and
 * restarts the preview. For a picked image, the result goes through onActivityResult and the
 * picker to onImagesChosen and addImage. saveBitmapToFile sets lastImagePath, which each caller
 * reads right after it returns; Exit and Back delete the temporary folder.
 */
package com.evnonex.instasplitpicnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CaptureImage extends Activity implements ImagePickerCallback {

	/**
	 * Camera surface; its camera field is used for takePicture and startPreview.
	 */
	CameraPreview preview;
	private final String tempFileName = "temporary_holder.jpg";
	private final int defaultCameraId = 0;
	Bitmap bitmap;
	/**
	 * Set by pictureCallback and cleared by OK or Retake. It tells those buttons whether bitmap
	 * holds a new shot yet.
	 */
	public boolean snapped = false;
	Button capture, gallery, finish, exit, ok, reTake;
	String lastImagePath;
	/**
	 * Number of images accepted so far; the Capture and Gallery limits compare it with 5.
	 */
	int imageCount;
	Context context;
	private ImagePicker imagePicker;
	ProgressDialog progressDialog;
	String selectedPath;
	ArrayList<String> imagePaths;
	private InterstitialAd finishAd,backAd;
	int screenHeight, screenWidth;
	/**
	 * Only slots 0 to 4 are bound in onCreate, matching the five-image limit.
	 */
	ImageView[] thumbnailViews = new ImageView[6];


	/**
	 * Finds the largest power of two that keeps both halved sides at or above the request.
	 * Example: 4000x3000 with 400x400 doubles 1 to 2 to 4, then stops because 1500/4 = 375 is
	 * below 400, so it returns 4 and the image decodes at about 1000x750.
	 */
	private int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Reloads finishAd; the listener in onCreate calls this again on close, so an ad is ready for
	 * the next Finish.
	 */
	private void initTestAds() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		finishAd.loadAd(adRequest);
	}

	/**
	 * Any exception from dismiss, including one from a null dialog, is ignored, so callers can
	 * call this unconditionally.
	 */
	private void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	private void addImage(String imagePath) {
		dismissProgress();
		// Counted before decoding so that onImagesChosen can undo it with a decrement if anything
		// below throws.
		imageCount++;
		Bitmap b = decodeSampledFile(imagePath);
		bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight());
		String randomImageName = UUID.randomUUID().toString();
		if (!saveBitmapToFile(randomImageName, 100, bitmap)) {
			throw new IllegalStateException("Image not saved");
		}
		// lastImagePath was just set by the saveBitmapToFile call above.
		imagePaths.add(lastImagePath);
		
		// The thumbnail slot is the new entry's index, so the first image goes to slot 0.
		int x = imagePaths.size() - 1;
		System.out.println("The size of array" + x);
		if (x < 5) {
			thumbnailViews[x].setImageBitmap(bitmap);

		}
	}

	/**
	 * The first pass reads only the bounds, and the second decodes at the sample size chosen for a
	 * 400x400 target.
	 */
	private Bitmap decodeSampledFile(String photo) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo, options);
		options.inSampleSize = calculateSampleSize(options, 400, 400);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(photo, options);
	}

	/**
	 * Halves the size while half the width still exceeds reqWidth. Only width is checked. The
	 * matrix then scales to exactly reqWidth by reqHeight before rotating. Example: 4000x3000 with
	 * reqWidth 960 stops at sample 4 (1000x750). 1000/2 = 500 is not above 960, and the scale
	 * factors become 0.96 and 540/750 = 0.72 when reqHeight is 540.
	 */
	public Bitmap decodeRotatedScaled(byte[] data, int reqWidth, int reqHeight,
			int degrees) {

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null,
				options);
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		int inSampleSize = 1;

		while (imageWidth / 2 > reqWidth) {
			imageWidth /= 2;
			imageHeight /= 2;
			inSampleSize *= 2;
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDither = false;

		options.inSampleSize = inSampleSize;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(
				new ByteArrayInputStream(data), null, options);

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale((float) reqWidth / imageWidth, (float) reqHeight
				/ imageHeight);
		matrix.postRotate(degrees);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
				sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
				matrix, true);

		return scaledBitmap;
	}

	// Callbacks

	@Override
	public void onError(final String error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				// A null selectedPath means no image has been chosen yet. Otherwise the pick failed
				// before addImage ran, so the count stays as it is.
				if (selectedPath == null) {
					Toast.makeText(CaptureImage.this, "Please select the image",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(CaptureImage.this, "Image not supported",Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onImagesChosen(List<ChosenImage> images) {
		try {
			// Only the first chosen image is used.
			selectedPath = images.get(0).getOriginalPath();
			addImage(selectedPath);
		} catch (Exception e) {
			dismissProgress();
			Toast.makeText(CaptureImage.this, "Image not supported",
					Toast.LENGTH_LONG).show();
			imageCount--;
		}
	}

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};
	private final int previewWidthLimit = 550;
	private final int largeSizeLimit = 1000;
	private final int smallSizeLimit = 700;
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Width and height are swapped and the result is rotated 90 degrees. The final bitmap
			// is about half the screen wide and half the screen tall, matching the preview frame
			// set to half the screen width.
			bitmap = decodeRotatedScaled(data, screenHeight / 2,
					screenWidth / 2, 90);
			snapped = true;
		}
	};

	/**
	 * Returns false when writing fails; lastImagePath then points at a file that was not written.
	 */
	public boolean saveBitmapToFile(String filename, int quality, Bitmap bitmap) {
		String savePath = Environment.getExternalStorageDirectory().toString()
				+ "/InstaSplitpictemp/";
		File dir = new File(savePath);
		// The mkdirs result is not checked; if the folder already exists, the write below still
		// proceeds.
		dir.mkdirs();
		try {
			lastImagePath = savePath + filename + ".jpg";
			File file = new File(savePath, filename + ".jpg");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			// Registers the new file with the media scanner so other apps can see it.
			MediaScannerConnection.scanFile(CaptureImage.this,
					new String[] { file.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {

						}
					});
		} catch (FileNotFoundException ex) {
			return false;
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes only the folder's direct files and then the folder itself. File.delete leaves a
	 * directory in place while it still has contents.
	 */
	public void deleteFolderContents(String path) {

		final int version = Build.VERSION.SDK_INT;
		File dir = new File(path);
		if (dir.exists()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File f = new File(dir, children[i]);
				f.delete();
				// On releases after API 18, each deleted file is rescanned, both through scanFile
				// and through a scan broadcast.
				if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					MediaScannerConnection.scanFile(CaptureImage.this,
							new String[] { f.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {

								}
							});
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				}

			}
			dir.delete();
			// On API 18 and below, a single mounted broadcast asks for the whole external storage
			// to be rescanned.
			if (version <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} else {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

				Uri contentUri = Uri.fromFile(dir);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        {
          if (requestCode == Picker.PICK_IMAGE_DEVICE) {
    			// Creates the picker again if the field is null at this point, so submit has a
    			// callback target.
    			if (imagePicker == null) {
    				imagePicker = new ImagePicker(CaptureImage.this);
    				imagePicker.setImagePickerCallback(CaptureImage.this);
    			}
    			// Results come back through onImagesChosen or onError.
    			imagePicker.submit(data);
    		}

        }

	}

	@Override
	public void onBackPressed() {
		if (backAd.isLoaded()) {
			backAd.show();
		}
		// Saved paths are dropped and their files deleted before the activity closes.
		imagePaths.clear();
		deleteFolderContents(Environment.getExternalStorageDirectory().toString()
				+ "/InstaSplitpictemp/");
		super.onBackPressed();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				setContentView(R.layout.imagecapturescreen);
		Display display = getWindowManager().getDefaultDisplay();
		// Pixel sizes of the default display; capture scaling and the preview frame width both use
		// half of them.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		imagePaths = new ArrayList<String>();
		
		AdRequest adRequest = new AdRequest.Builder().build();
		context = this;
		finishAd = new InterstitialAd(context);
		finishAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		finishAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				initTestAds();
			}

		});
		initTestAds();
		backAd = new InterstitialAd(this);
		backAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
		adRequest = new AdRequest.Builder().build();
		backAd.loadAd(adRequest);

		imagePicker = new ImagePicker(CaptureImage.this);
		imagePicker.setImagePickerCallback(CaptureImage.this);
		thumbnailViews[0] = (ImageView) findViewById(R.id.imagevew1);
		thumbnailViews[1] = (ImageView) findViewById(R.id.imagevew2);
		thumbnailViews[2] = (ImageView) findViewById(R.id.imagevew3);
		thumbnailViews[3] = (ImageView) findViewById(R.id.imagevew4);
		thumbnailViews[4] = (ImageView) findViewById(R.id.imagevew5);

		// Parent view
		FrameLayout frame = (FrameLayout) findViewById(R.id.preview);

		// Create the camera preview and add it to the frame
		preview = new CameraPreview(this);
		frame.addView(preview);
		// The preview takes half the screen width.
		frame.getLayoutParams().width = screenWidth / 2;
		capture = (Button) findViewById(R.id.buttonClick);
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled for one second to stop repeated taps from queuing several captures.
				capture.setEnabled(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						capture.setEnabled(true);
					}
				}, 1000);
				if (imageCount < 5) {
					try {

						preview.camera.takePicture(shutterCallback, null,
								pictureCallback);
						
						// The controls switch to OK and Retake right away, but snapped stays false
						// until pictureCallback runs, so those buttons answer "Please wait" until
						// then.
						capture.setVisibility(View.INVISIBLE);
						exit.setVisibility(View.GONE);
						finish.setVisibility(View.GONE);
						ok.setVisibility(View.VISIBLE);
						reTake.setVisibility(View.VISIBLE);
						gallery.setVisibility(View.INVISIBLE);

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Problem Capturing image Try again",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Only 5 images",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
			
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeds only once pictureCallback has produced a bitmap.
				if (snapped) {
					boolean saved = false;
					if (bitmap != null) {
						String randomImageName = UUID.randomUUID().toString();
						saved = saveBitmapToFile(randomImageName, 100, bitmap);
						if (saved) {
							imageCount++;
							imagePaths.add(lastImagePath);
						} else {
							Toast.makeText(getApplicationContext(),
									"Problem Capturing image Try again",
									Toast.LENGTH_SHORT).show();
						}
					}
					
					ok.setVisibility(View.GONE);
					reTake.setVisibility(View.GONE);
					exit.setVisibility(View.VISIBLE);
					finish.setVisibility(View.VISIBLE);
					capture.setVisibility(View.VISIBLE);
					gallery.setVisibility(View.VISIBLE);
					// The Camera API stops the preview after takePicture, so it must be restarted
					// for the next shot.
					preview.camera.startPreview();
					// The slot is the count after incrementing. A picture that was not saved gets no
					// slot.
					int x = imageCount - 1;
					System.out.println("The soie of array" + x);
					if (saved && x < 5) {
						thumbnailViews[x].setImageBitmap(bitmap);

					}
					snapped = false;
				} else {
					Toast.makeText(getApplicationContext(),
							"Please wait",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		reTake = (Button) findViewById(R.id.retake);
		reTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (snapped) {
					ok.setVisibility(View.GONE);
					reTake.setVisibility(View.GONE);
					capture.setVisibility(View.VISIBLE);
					exit.setVisibility(View.VISIBLE);
					finish.setVisibility(View.VISIBLE);
					gallery.setVisibility(View.VISIBLE);
					// The shot in bitmap is discarded simply by not saving it; the next capture
					// overwrites it.
					preview.camera.startPreview();
					snapped = false;
				} else

				{

					Toast.makeText(getApplicationContext(),
							"Please wait",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		ok.setVisibility(View.GONE);
		reTake.setVisibility(View.GONE);

		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String tempPath = Environment
						.getExternalStorageDirectory().toString()
						+ "/InstaSplitpictemp/";
				// Deletes every saved image before closing, so nothing from this session remains.
				deleteFolderContents(tempPath);
				finish();
			}
		});
		finish = (Button) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("count------->", String.valueOf(imageCount));
				if (imageCount <= 0) {
					gallery.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(),
							"Capture image",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(CaptureImage.this,
							ImageDisplay.class);
					// The list and count are passed as they stand. This activity stays open
					// underneath, so images can still be added afterwards.
					intent.putExtra("imagearray", imagePaths);
					intent.putExtra("numberofclicks", imageCount);
					startActivity(intent);
					// The ad is shown only if it has finished loading; otherwise nothing is shown.
					if (finishAd.isLoaded()) {
						finishAd.show();
					}
				}
			}
		});
		gallery = (Button) findViewById(R.id.gallery);
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageCount < 5) {
					// The picker's result comes back through onActivityResult.
					imagePicker.pickImage();
				} else if (imageCount >= 5) {
					Toast.makeText(getApplicationContext(),
							"MAX 5 Images", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Recycles the last displayed or captured bitmap to release its pixel memory.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		}
		imagePaths.clear();
		super.onDestroy();
	}
	}
