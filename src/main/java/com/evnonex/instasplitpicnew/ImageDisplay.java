/*
 * Shows up to five picked images side by side in a grid and lets the user add a caption with its
 * own font, size and colour, pick a background colour, edit any cell in a separate editor
 * activity, and share the composed picture. onCreate decodes the paths from the launching intent
 * into the bitmaps array, sizes the grid from the column count and wires every handler. Tapping a
 * cell records selectedIndex and starts the editor with request code 5; onActivityResult then puts
 * the returned bitmap into that slot and rebuilds the adapter. Sharing draws imageContainer into a
 * bitmap, saves it as a JPEG and passes the file to the share activity with request code 30. Three
 * interstitial ads reload after each close, and a native ad feeds a pulsing popup button;
 * popupOpen makes the share and colour buttons ignore taps while the ad panel is shown.
 */
package com.evnonex.instasplitpicnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evnonex.imageremaker.ImageRemake;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ImageDisplay extends Activity {

    /**
     * Also the folder name under external storage where shareBitmap writes the captured JPEG.
     */
    private final static String APP_TITLE = "InstaSplitPic";  // Application's name

    /**
     * Display width in pixels, read in onCreate. It sets grid and cell widths, the text dialog
     * width and the "picresolution" extra sent to the editor.
     */
    int screenWidth;

    /**
     * Display height in pixels; the grid is half of it tall and each cell is half of it minus 20.
     */
    int screenHeight;

    /**
     * Grid position of the last tapped cell, set before the editor starts.
     */
    int selectedIndex;
    Button shareButton;
    Button colorPickButton;

    /**
     * Caption view, which also opens the text dialog when tapped; captureContainer hides it while
     * text is null.
     */
    TextView textView;

    /**
     * Stays null until the font spinner reports a selection.
     */
    Typeface fontTypeface;

    /**
     * The view that captureContainer draws into the shared bitmap; the colour picker also sets its
     * background.
     */
    LinearLayout imageContainer;

    /**
     * Null means no caption: never confirmed, or the last text dialog was cancelled.
     */
    String text;

    /**
     * Applied to the caption right away by the palette buttons, and again when the text dialog's
     * OK is pressed.
     */
    int fontColor = Color.RED;

    /**
     * Caption size handed to setTextSize, so it is in sp; the OK handler caps it at 50.
     */
    int fontSize = 30;

    int backgroundColor = Color.WHITE;
    /**
     * From the "numberofclicks" extra, default 0; the adapter uses it as its item count, so it is
     * the number of cells.
     */
    int columns;
    GridView gridView;

    /**
     * From the "imagearray" extra; index i here matches bitmaps[i] and grid position i.
     */
    ArrayList<String> imagePaths;
    EditText textEdit, sizeEdit;
    ImageView colorImage;
    HorizontalScrollView scrollView;
    /**
     * Five fixed slots, one per possible cell. ImageAdapter reads and assigns this same outer
     * field.
     */
    Bitmap[] bitmaps;
    /**
     * Holds the inflated native ad view while the ad panel is open; it is emptied on every close.
     */
    FrameLayout adPlaceholder;
    LinearLayout layoutContainer;
    private LinearLayout popupButton;
    /**
     * True from a popup button tap until the panel is closed by its close button or the back key.
     */
    private boolean popupOpen = false;
    ImageView popupImage;

    /**
     * Set to repeat forever in initPopupAd; started on the popup button after each native ad load
     * and cancelled when the button is tapped.
     */
    Animation scaleAnimation;

    /**
     * The newest loaded ad of each kind; isInstallAd records which kind arrived last, and so which
     * one the popup shows.
     */
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAd nativeContentAd;
    boolean isInstallAd;

    /**
     * Reads the edited image from the result's data URI, then removes that file and its media
     * store row so the editor's output does not remain in the gallery. Returns null when there is
     * no URI or when reading throws; the outer catch swallows the error.
     */
    private Bitmap getBitmapFromIntent(Intent result, int resultCode,
                                       int requestCode) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        try {
            Uri selectedImage = result.getData();
            if (selectedImage == null) {
                return null;
            }
            // Decoded before any deletion, so the returned bitmap does not depend on the file
            // still being there.
            Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            try {
                // Remove the returned file and its media store entry
                File deleteFileFromSelectedImage = new File(selectedImage.getPath());
                if (deleteFileFromSelectedImage.exists()) {
                    deleteFileFromSelectedImage.delete();
                }
                // Above API 18 the file is scanned so scanAndDelete's callback can delete its
                // media row, and a per-file scan broadcast follows in the else branch.
                if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    scanAndDelete(selectedImage.getPath(), true);
                }
                // On API 18 and below, a MEDIA_MOUNTED broadcast for all of external storage comes
                // first. Across both checks scanAndDelete runs exactly once per call.
                if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    scanAndDelete(selectedImage.getPath(), true);
                } else {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(selectedImage.getPath());
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }
            } catch (Exception ex) {
                // A failure while cleaning up is only logged; the decoded bitmap is still
                // returned.
                ex.printStackTrace();
            }
            return b;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Writes the bitmap as a JPEG with a random UUID name under the external storage subfolder and
     * returns that path. The path is returned even when writing failed, with the file deleted, so
     * callers must check that the file exists.
     */
    private String saveBitmap(String subfolder, int quality, Bitmap bit) {
        // Example: subfolder "InstaSplitPic" gives the external storage root, a separator,
        // "InstaSplitPic" and a trailing separator. If mkdirs fails, the error only shows later as
        // a FileNotFoundException from the stream.
        String targetPath = Environment.getExternalStorageDirectory() + File.separator + subfolder + File.separator;
        new File(targetPath).mkdirs();
        FileOutputStream fos = null;
        File file = null;
        String filePath = null;
        try {
            //Generating a file name
            filePath = targetPath + UUID.randomUUID().toString() + ".jpg";
            file = new File(filePath);
            // A fresh UUID name is almost never taken; if it is, the old file is deleted and
            // recreated so the JPEG starts empty. createNewFile failures are only logged, and
            // opening the stream then creates the file or throws.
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

            //Output stream
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            //Writing the bitmap to the output stream
            try {
                // Quality runs from 0 to 100, and shareBitmap passes 100. A null bitmap throws
                // NullPointerException here, which is swallowed, and finally still closes the
                // stream.
                bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (NullPointerException ex) {

            } finally {
                // Closing the buffered stream also closes fos, so the file handle is released even
                // when compress throws.
                bos.close();
            }
            //Scanning SD Card for the file so that it is visible
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (FileNotFoundException ex) {
            // Either failure removes the half-written file, which makes the caller's exists()
            // check fail.
            file.delete();
        } catch (IOException e) {
            file.delete();
        }
        return filePath;
    }

    /**
     * Request code 5 is the one onActivityResult checks, together with result code 9, to take back
     * the edited bitmap.
     */
    private void openImageRemake(Uri path) {

        // Sent as the "tool_title" extra in this order; the editor shows these labels.
        String[] toolTitleArray = new String[]{"CROP", "EFFECTS", "VINTAGE", "OVERLAY", "FRAMES", "BORDER", "RESET"};

        Intent intent = new Intent(this, ImageRemake.class);
        intent.setData(path);
        intent.putExtra("picresolution", screenWidth);
        intent.putExtra("tool_title", toolTitleArray);
        startActivityForResult(intent, 5);
    }


    //NATIVE INSTALL AD
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                   final NativeAppInstallAdView adView) {
        // Each asset view is registered on the ad view first and filled with the ad's content, and
        // setNativeAd is called only at the end.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Closing clears the placeholder, hides the panel, clears popupOpen and requests a new ad,
        // whose load shows the popup button again.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adPlaceholder.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        popupOpen = false;
                        loadPopupAd();
                    }
                });
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
                .getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd
                .getBody());

        // The call-to-action button is forced visible and labelled from the ad.
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView())
                .setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
                .getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; with none, the image view keeps whatever the layout gives
        // it.
        if (images.size() > 0) {

            ((ImageView) adView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);

    }

    //NATIVE CONTENT AD

    private void populateContentAd(NativeContentAd content_AD, NativeContentAdView contentAdView) {

        // Same binding order as the install ad, but with a logo slot where the install ad has an
        // icon.
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentAdsTitle));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentAdsBody));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentAdsImage));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.contentAction));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentAdsLogo));

        // Same close behaviour as the install ad popup: reset the panel and load the next ad.
        contentAdView.findViewById(R.id.close_ad_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adPlaceholder.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        popupOpen = false;
                        loadPopupAd();
                    }
                });

        ((TextView) contentAdView.getHeadlineView()).setText(content_AD
                .getHeadline());


        ((TextView) contentAdView.getBodyView()).setText(content_AD
                .getBody());

        contentAdView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) contentAdView.getCallToActionView())
                .setText(content_AD.getCallToAction());

        ((TextView) contentAdView.getCallToActionView())
                .setText(content_AD.getCallToAction());

        NativeAd.Image logoImage = content_AD.getLogo();

        // The logo is optional, so its view is hidden when the ad has none.
        if (logoImage == null) {
            contentAdView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        // As with the install ad, only the first image is used.
        List<NativeAd.Image> images = content_AD.getImages();
        if (images.size() > 0) {

            ((ImageView) contentAdView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }


        // Assign native ad object to the native view.
        contentAdView.setNativeAd(content_AD);

    }

    /**
     * shareAd shows when the share activity returns (request code 30), saveAd right after the
     * share activity is launched, and exitAd on back press. Each one reloads itself in onAdClosed.
     */
    private InterstitialAd shareAd, saveAd, exitAd;

    private void shareBitmap(String subfolder, Bitmap bitmap) {
        // Saved at full JPEG quality; saveBitmap returns a path even when writing failed.
        String path = saveBitmap(subfolder, 100, bitmap);
        File file = new File(path);
        Uri uri = null;
        // The URI stays null when the file is missing, and the share activity then gets no data
        // URI.
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent(this, Photoshare.class);
        shareIntent.setData(uri);
        shareIntent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
        startActivityForResult(shareIntent, 30);
        // The save interstitial shows over the share screen just launched, but only if it has
        // finished loading.
        if (saveAd.isLoaded()) {
            saveAd.show();
        }
        System.gc();
    }

    /**
     * Asks the media scanner to index the path. Once the scan finishes, and only if scan is true
     * and a media URI came back, the callback deletes that row through the content resolver. The
     * callback runs asynchronously, so the deletion happens after this method returns.
     */
    private void scanAndDelete(String output, final boolean scan) {

        try {
            // Last parameter is the callback
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{output}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (scan && uri != null) {
                                getApplicationContext().getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadShareAd() {
        // The request is marked with a test device id. This loader runs once in onCreate and again
        // after every close, so a fresh ad is ready for the next share.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        shareAd.loadAd(adRequest);

    }

    private void loadSaveAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        saveAd.loadAd(adRequest);
    }

    private void loadExitAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        exitAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Shows the exit interstitial only if it is ready, then lets the default back handling
        // finish the activity.
        if (exitAd.isLoaded()) {
            exitAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagedisplayscreen);


        // Each interstitial gets its unit id and a listener that reloads it on close, and then
        // makes its first load request.
        shareAd = new InterstitialAd(this);
        shareAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        shareAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadShareAd();
            }
        });
        loadShareAd();

        saveAd = new InterstitialAd(this);
        saveAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        saveAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadSaveAd();
            }
        });
        loadSaveAd();
        exitAd = new InterstitialAd(this);
        exitAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadExitAd();
            }
        });
        loadExitAd();

        // The hint toast refers to the grid tap that opens the editor.
        Toast.makeText(getApplicationContext(), "Touch the image for effects", Toast.LENGTH_SHORT).show();
        scrollView = findViewById(R.id.horizontalScrollView1);
        imageContainer = findViewById(R.id.linearlayout);
        imagePaths = getIntent().getStringArrayListExtra("imagearray");
        // More than five paths would overflow the five-slot array below. decodeFile returns null
        // for an unreadable path, and that cell then shows nothing.
        columns = getIntent().getIntExtra("numberofclicks", 0);

        bitmaps = new Bitmap[5];

        for (int i = 0; i < imagePaths.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
            bitmaps[i] = bitmap;
        }

        colorPickButton = findViewById(R.id.colorpickbutton);
        colorPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the ad panel is open, as is share below.
                if (!popupOpen) {
                    showColorPicker();
                }
            }
        });

        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!popupOpen) {
                    // Captures the container as it is now, with the caption hidden if text is
                    // null, and shares the result.
                    Bitmap bitmap = captureContainer();
                    shareBitmap(APP_TITLE, bitmap);
                }
            }
        });


        textView = (TextView) findViewById(R.id.editText1);
        textView.setBackgroundColor(Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTextDialog();
            }
        });

        // Both values are raw pixels from the default display.
        Display display = getWindowManager().getDefaultDisplay();

        // Get height of the screen
        screenHeight = display.getHeight();


        // Get the width of the screen
        screenWidth = display.getWidth();
        gridView = (GridView) findViewById(R.id.gridview);

        // Grid width is half the screen per column. Example: 1080×1920 pixels with 3 columns gives
        // 540×3 = 1620 px wide and 960 px tall, wider than the screen once there are more than two
        // columns.
        gridView.setNumColumns(columns);
        gridView.getLayoutParams().height = screenHeight / 2;
        gridView.getLayoutParams().width = (screenWidth / 2) * columns;
        gridView.setAdapter(new ImageAdapter(this, bitmaps));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        // setMargins takes left, top, right, bottom, so passing bottomMargin second and topMargin
        // fourth swaps the two.
        margin.setMargins(margin.leftMargin, margin.bottomMargin, margin.rightMargin, margin.topMargin);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid position doubles as the index into imagePaths and bitmaps.
                selectedIndex = position;

                // The editor always opens the original file path, which is never updated, so
                // re-editing a cell starts from the original picture and not from the last edit.
                File imgFile = new File(imagePaths.get(selectedIndex));
                if (imgFile.exists()) {
                    Uri imgUri = Uri.fromFile(imgFile);

                    openImageRemake(imgUri);

                }

            }
        });

        // Must run before the listener below is attached, because initPopupAd is what assigns
        // popupButton, layoutContainer and scaleAnimation.
        initPopupAd();

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pulse, then hides and disables the button so it can't be tapped again
                // until the next ad load enables it.
                scaleAnimation.cancel();
                scaleAnimation.reset();
                popupButton.clearAnimation();
                popupButton.setVisibility(View.INVISIBLE);
                popupButton.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                popupOpen = true;
                // Always true right after the line above. isInstallAd picks the layout for
                // whichever ad kind loaded last.
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    if (isInstallAd) {
                        NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_popup, null);
                        populateInstallAd(nativeAppInstallAd, installAdView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(installAdView);
                    } else {

                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
                        populateContentAd(nativeContentAd, adView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);

                    }
                }
            }
        });
    }

    public Bitmap captureContainer() {
        // Draws imageContainer at its current laid-out size into an ARGB_8888 bitmap of 4 bytes
        // per pixel, so a 1080×1200 container takes about 5.2 MB. The container must already be
        // laid out, since a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = null;

        if (text == null) {
            // INVISIBLE keeps the caption's space in the layout, so the captured size doesn't
            // change; only its pixels are left out, and it is shown again after the draw.
            textView.setVisibility(View.INVISIBLE);
            imageContainer.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(imageContainer.getWidth(),
                    imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageContainer.draw(canvas);

            textView.setVisibility(View.VISIBLE);
        } else if (text != null) {
            imageContainer.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(imageContainer.getWidth(),
                    imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageContainer.draw(canvas);
        }
        return bitmap;
    }

    public void showTextDialog() {
        // The dialog fills the screen. The spinner and colour palette change fontTypeface and
        // fontColor as they are used, while the text and size are read only when OK is pressed.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.text_one);
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.setTitle("Text color...");
        Button okButton = (Button) dialog.findViewById(R.id.ok_but);
        Button cancleButton = (Button) dialog.findViewById(R.id.cancle_but);
        Spinner fontSpinner = (Spinner) dialog.findViewById(R.id.font_sp);
        fontSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Positions 0 to 9 map, in order, to the font files in the app's assets.
                        // Any other position leaves the previous typeface, and a Spinner normally
                        // reports its initial selection, position 0, once it is shown.
                        if (position == 0) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "Creator_Campotype_smcp.otf");
                        }
                        if (position == 1) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "Gangnam.ttf");
                        }
                        if (position == 2) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "GREEB___.ttf");
                        }
                        if (position == 3) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "ITCEDSCR.TTF");
                        }
                        if (position == 4) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "Little Snorlax.ttf");
                        }
                        if (position == 5) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "Miss Smarty Pants Skinny.ttf");
                        }
                        if (position == 6) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "Miss Smarty Pants.ttf");
                        }
                        if (position == 7) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "POSTOFFICE.ttf");
                        }
                        if (position == 8) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "riesling.ttf");
                        }
                        if (position == 9) {
                            fontTypeface = Typeface
                                    .createFromAsset(
                                            getAssets(),
                                            "SouthernAire_Personal_Use_Only.ttf");
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // These fields are reassigned each time the dialog opens, so the click handlers always
        // read the current dialog's inputs.
        textEdit = (EditText) dialog.findViewById(R.id.text_edt);
        colorImage = (ImageView) dialog.findViewById(R.id.color_img);
        // Opens a palette dialog. Each button stores its colour in fontColor, recolours the
        // caption at once, tints colorImage as a preview and closes only the palette, because this
        // inner dialog shadows the text dialog.
        colorImage.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ImageDisplay.this);
                dialog.setContentView(R.layout.color);
                dialog.setTitle("Font Color...");
                Button redButton = (Button) dialog.findViewById(R.id.red_but);
                redButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = Color.RED;
                        textView.setTextColor(Color.RED);
                        colorImage.setColorFilter(Color.RED);

                        dialog.dismiss();
                    }
                });
                Button blueButton = (Button) dialog.findViewById(R.id.blue_but);
                blueButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = Color.BLUE;
                        textView.setTextColor(Color.BLUE);
                        colorImage.setColorFilter(Color.BLUE);

                        dialog.dismiss();
                    }
                });
                Button greenButton = (Button) dialog
                        .findViewById(R.id.green_but);
                greenButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = Color.GREEN;
                        textView.setTextColor(Color.GREEN);
                        colorImage.setColorFilter(Color.GREEN);

                        dialog.dismiss();
                    }
                });
                Button yellowButton = (Button) dialog
                        .findViewById(R.id.yellow_but);
                yellowButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = Color.YELLOW;
                        textView.setTextColor(Color.YELLOW);
                        colorImage.setColorFilter(Color.YELLOW);

                        dialog.dismiss();
                    }
                });
                Button skyButton = (Button) dialog.findViewById(R.id.sky_but);
                skyButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // Palette buttons without a named Color constant use opaque ARGB literals,
                        // with the top byte FF.
                        fontColor = 0xFF01DDC6;
                        textView.setTextColor(0xFF01DDC6);
                        colorImage.setColorFilter(0xFF01DDC6);

                        dialog.dismiss();
                    }
                });
                Button vanikButton = (Button) dialog.findViewById(R.id.vanki_but);
                vanikButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF9200DD;
                        textView.setTextColor(0xFF9200DD);
                        colorImage.setColorFilter(0xFF9200DD);

                        dialog.dismiss();
                    }
                });
                Button pinkButton = (Button) dialog.findViewById(R.id.pink_but);
                pinkButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFFDD01AB;
                        textView.setTextColor(0xFFDD01AB);
                        colorImage.setColorFilter(0xFFDD01AB);

                        dialog.dismiss();
                    }
                });
                Button blackButton = (Button) dialog.findViewById(R.id.block_but);
                blackButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = Color.BLACK;
                        textView.setTextColor(Color.BLACK);
                        colorImage.setColorFilter(Color.BLACK);

                        dialog.dismiss();
                    }
                });
                Button green1Button = (Button) dialog.findViewById(R.id.green1_but);
                green1Button.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF006400;
                        textView.setTextColor(0xFF006400);
                        // fontColor was just set, so this tint matches the literal above.
                        colorImage.setColorFilter(fontColor);

                        dialog.dismiss();
                    }
                });
                Button gray1Button = (Button) dialog.findViewById(R.id.gray_but);
                gray1Button.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF818181;
                        textView.setTextColor(0xFF818181);
                        colorImage.setColorFilter(0xFF818181);

                        dialog.dismiss();
                    }
                });
                Button orangButton = (Button) dialog.findViewById(R.id.orang_but);
                orangButton.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFFDD5501;
                        textView.setTextColor(0xFFDD5501);
                        colorImage.setColorFilter(0xFFDD5501);

                        dialog.dismiss();
                    }
                });
                Button mix1Button = (Button) dialog.findViewById(R.id.mix1_but);
                mix1Button.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF0D88A7;
                        textView.setTextColor(0xFF0D88A7);
                        colorImage.setColorFilter(0xFF0D88A7);

                        dialog.dismiss();
                    }
                });
                Button mix2Button = (Button) dialog.findViewById(R.id.mix2_but);
                mix2Button.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF560502;
                        textView.setTextColor(0xFF560502);
                        colorImage.setColorFilter(0xFF560502);

                        dialog.dismiss();
                    }
                });
                Button mix3Button = (Button) dialog.findViewById(R.id.mix3_but);
                mix3Button.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF4C4A4B;
                        textView.setTextColor(0xFF4C4A4B);
                        colorImage.setColorFilter(0xFF4C4A4B);

                        dialog.dismiss();
                    }
                });

                Button mix4Button = (Button) dialog.findViewById(R.id.mix4_but);
                mix4Button.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        fontColor = 0xFF230E59;
                        textView.setTextColor(0xFF230E59);
                        colorImage.setColorFilter(0xFF230E59);

                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        sizeEdit = (EditText) dialog.findViewById(R.id.size_edt);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel sets text to null, so the caption keeps its old look on screen but
                // captureContainer leaves it out of the shared image.
                if (v.getId() == R.id.cancle_but) {

                    text = null;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();

                    // The size is parsed only when both fields are non-empty; otherwise fontSize
                    // keeps its last value, 30 at first. Examples: "80" becomes 50, "abc" fails to
                    // parse and becomes 50, "12" stays 12. Only the upper bound is enforced.
                    text = textEdit.getText().toString();
                    String sizeString = sizeEdit.getText().toString();
                    if (!text.matches("") && !sizeString.matches("")) {
                        try {
                            fontSize = Integer.valueOf(sizeEdit.getText()
                                    .toString());

                            if (fontSize > 50) {
                                fontSize = 50;

                            }
                        } catch (NumberFormatException e) {
                            fontSize = 50;
                        }
                    } else {
                        dialog.dismiss();
                    }

                    // After OK, text is non-null, so captureContainer keeps the caption in the
                    // capture. Text, colour, typeface and size are applied together here.
                    textView.setText(text);
                    textView.setTextColor(fontColor);
                    textView.setTypeface(fontTypeface);
                    dialog.dismiss();
                    try {

                        textView.setTextSize(fontSize);
                    } catch (NumberFormatException e) {
                        textView.setTextSize(50);
                    }

                }
            }
        };

        // One listener serves both buttons and tells them apart by view id.
        okButton.setOnClickListener(clickListener);
        cancleButton.setOnClickListener(clickListener);
        dialog.show();
    }

    public void showColorPicker() {

        // The picker opens at green whatever the current background is. OK applies the colour to
        // the grid, caption, scroll view and container; cancel changes nothing.
        new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                backgroundColor = color;
                gridView.setBackgroundColor(backgroundColor);
                textView.setBackgroundColor(backgroundColor);
                scrollView.setBackgroundColor(backgroundColor);
                imageContainer.setBackgroundColor(backgroundColor);
            }
        }).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30 means the share activity returned, which is when the share interstitial is shown
        // if ready.
        if (requestCode == 30) {
            if (shareAd.isLoaded()) {
                shareAd.show();
            }
        }
        // Only the editor's result code 9 is accepted; any other result from request 5 leaves the
        // grid as it was.
        if (requestCode == 5 && resultCode == 9) {
            Bitmap b = getBitmapFromIntent(data, resultCode, requestCode);
            // selectedIndex is the grid position of the last tapped cell. A null result from
            // getBitmapFromIntent keeps the picture that the cell had.
            if (b != null) {
                bitmaps[selectedIndex] = b;
            }
            // A new adapter makes the grid redraw every cell from the updated array.
            gridView.setAdapter(new ImageAdapter(this, bitmaps));
        }
    }

    @Override
    public void onDestroy() {
        // Recycles every decoded bitmap and clears its slot; the isRecycled check stops a slot
        // from being recycled twice.
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
                System.gc();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, not auto-repeats. With the ad panel visible, the key closes
        // the panel and loads a new ad, and returning without super skips the default back
        // handling, so the activity stays.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (layoutContainer.getVisibility() == View.VISIBLE) {
                loadPopupAd();
                adPlaceholder.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                popupOpen = false;
                return false;
            } else {
                // With no panel open, the activity is finished and super still receives the key.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPopupAd() {
        // Initialises the ads SDK before the first native load at the end of this method. It also
        // looks up the popup views that onCreate's listener and the ad callbacks use.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        popupButton = (LinearLayout) findViewById(R.id.popupButton);
        adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popupImage = (ImageView) findViewById(R.id.popUpImageView);

        Bitmap saveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.save);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup icon is a square whose side is the save drawable's width minus 5 px; for
        // example, a 96 px wide drawable gives 91×91.
        params.width = saveIcon.getWidth() - 5;
        params.height = saveIcon.getWidth() - 5;
        popupImage.setLayoutParams(params);
        // The panel starts hidden; the popup button's listener shows it, and later closes hide it
        // with GONE.
        layoutContainer.setVisibility(View.INVISIBLE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        loadPopupAd();
    }

    private void loadPopupAd() {
        // One request can return either an install ad or a content ad. Whichever listener fires
        // records the kind, puts its image on the popup button, stores the ad and shows, enables
        // and pulses the button.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd install_ad) {
                isInstallAd = true;
                // Assumes the install ad's icon drawable is a BitmapDrawable.
                Bitmap bitmapIcon = ((BitmapDrawable) install_ad.getIcon().getDrawable()).getBitmap();
                popupImage.setImageBitmap(bitmapIcon);
                nativeAppInstallAd = install_ad;

                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
                popupButton.startAnimation(scaleAnimation);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd content_ad) {
                isInstallAd = false;
                Bitmap bitmapIcon = null;
                try {
                    // Uses the content ad's logo when it exists and has a drawable. Otherwise, or
                    // when the cast or lookup throws, the bundled ads icon is decoded in its
                    // place.
                    if (content_ad.getLogo()!=null && content_ad.getLogo().getDrawable()!=null) {
                        bitmapIcon = ((BitmapDrawable) content_ad.getLogo().getDrawable()).getBitmap();
                    }
                    if(bitmapIcon==null) {
                        bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }
                catch (Exception ex){
                    if(bitmapIcon==null) {
                        bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                }
                popupImage.setImageBitmap(bitmapIcon);
                nativeContentAd = content_ad;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
                popupButton.startAnimation(scaleAnimation);
            }
        });

        // Load failures do nothing. The popup button keeps its current state, and no new request
        // is made until the next close or back key calls loadPopupAd.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inner adapter that reads the outer columns, bitmaps and screen sizes. It has one cell per
     * column, and a column count above five would index past the array.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context con, Bitmap[] imageList) {
            super();
            this.context = con;
            // This assigns the outer activity's bitmaps field, not a field of the adapter.
            bitmaps = imageList;
        }

        @Override
        public int getCount() {
            // The item count is the column count, so the grid is a single row with exactly columns
            // cells.
            return columns;
        }

        @Override
        public Object getItem(int position) {
            return bitmaps[position];
        }

        @Override
        public long getItemId(int position) {
            return bitmaps.length;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call. FIT_XY stretches the bitmap to fill the
            // cell, ignoring its aspect ratio.
            ImageView imgView = new ImageView(context);
            imgView.setImageBitmap(bitmaps[position]);

            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Example: on a 1080×1920 screen each cell is 520×940 px, and the padding then insets
            // the picture by 5 px on the left and 10 px at the top and bottom.
            imgView.setLayoutParams(new GridView.LayoutParams(screenWidth / 2 - 20,
                    screenHeight / 2 - 20));
            imgView.setPadding(5, 10, 0, 10);
            return imgView;
        }

    }
}
