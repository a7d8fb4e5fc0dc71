/*
 * Drives the collage screen through Robolectric. Before each test, ImageDisplay is started with
 * two solid-colour JPEGs written to external storage. Each test then acts through the screen's
 * views and dialogs and checks what it shows, shares or starts. Dialog helpers idle the main
 * looper before each lookup, so posted work has run before the latest dialog is searched. A shared
 * collage is checked by decoding the file that the share intent's data URI points at.
 */
package com.evnonex.instasplitpicnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnonex.imageremaker.ImageRemake;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayTest {
    /**
     * Picture paths in grid order; the editor test compares the intent's data URI against index 1.
     */
    private ArrayList<String> paths;
    /**
     * Rebuilt by openCollage before every test, so no state carries over between tests.
     */
    private ImageDisplay activity;

    /**
     * Writes a flat-colour JPEG into the external storage root and returns its path. JPEG is
     * lossy, so tests that read pixels back use thresholds, not exact colours.
     */
    static String picture(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** Opens the collage as CaptureImage does, with a blue and a green picture. */
    @Before
    public void openCollage() throws Exception {
        paths = new ArrayList<>();
        // Index 0 is the tall 300x400 blue picture and index 1 the wide 400x300 green one; the
        // grid test checks these widths in this order.
        paths.add(picture("one.jpg", 300, 400, Color.BLUE));
        paths.add(picture("two.jpg", 400, 300, Color.GREEN));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplay.class);
        intent.putExtra("imagearray", paths);
        // The click count equals the number of paths handed over, 2.
        intent.putExtra("numberofclicks", 2);
        activity = Robolectric.buildActivity(ImageDisplay.class, intent).setup().get();
    }

    /**
     * Always searches whichever dialog opened most recently, after running pending main-looper
     * tasks.
     */
    private View dialogView(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Writes text and size in the text dialog, picks font and colour, and presses OK or Cancel. */
    private void textDialog(String text, String size, int font, int colourButton, int button) {
        // The text dialog is opened by clicking the text view itself.
        activity.findViewById(R.id.editText1).performClick();
        ((EditText) dialogView(R.id.text_edt)).setText(text);
        ((EditText) dialogView(R.id.size_edt)).setText(size);
        ((Spinner) dialogView(R.id.font_sp)).setSelection(font);
        // Looked up before the colour step: the lookup only searches the latest dialog, and a
        // colour chooser opened next could become that dialog.
        View okOrCancel = dialogView(button);
        // Passing 0 skips the colour choice and keeps whatever colour the text already has.
        if (colourButton != 0) {
            dialogView(R.id.color_img).performClick();
            dialogView(colourButton).performClick();
        }
        okOrCancel.performClick();
    }

    /**
     * Returns the intent started for result by the share button and fails unless it targets the
     * share screen.
     */
    private Intent share() {
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        return share;
    }

    /**
     * Reads the saved collage back from the file path in the intent's data URI.
     */
    private static Bitmap picture(Intent share) {
        return BitmapFactory.decodeFile(share.getData().getPath());
    }

    /** Counts the reddish pixels in the text's band of the shared collage. */
    private int redInTextBand(Bitmap collage) {
        // Uses the rows the text view covers on screen as the band. The share tests check that the
        // collage has the layout's width and height, so these rows line up with the picture.
        TextView text = activity.findViewById(R.id.editText1);
        int red = 0;
        for (int y = text.getTop(); y < text.getBottom(); y++) {
            for (int x = 0; x < collage.getWidth(); x++) {
                int pixel = collage.getPixel(x, y);
                // A pixel counts only with red above 150 and green and blue below 100, so the blue
                // and green pictures add nothing and only red text is counted.
                red += Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100 ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    public void thePicturesStandSideBySide() {
        GridView grid = activity.findViewById(R.id.gridview);
        // Two columns with one bitmap item per picture, each keeping its own width; equal tops
        // mean both sit in one row.
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(300, ((Bitmap) grid.getAdapter().getItem(0)).getWidth());
        assertEquals(400, ((Bitmap) grid.getAdapter().getItem(1)).getWidth());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals("Touch the image for effects", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTextDialogSetsTextSizeFontAndColour() {
        TextView text = activity.findViewById(R.id.editText1);
        // Size 80 is typed but 50 sp is expected, so the typed size is not applied unchanged; font
        // index 3 and the sky colour are picked.
        textDialog("Hello", "80", 3, R.id.sky_but, R.id.ok_but);
        assertEquals("Hello", text.getText().toString());
        assertEquals(50f, text.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The ARGB value that the sky button is expected to give.
        assertEquals(0xFF01DDC6, text.getCurrentTextColor());
        assertNotNull(activity.fontTypeface);
        assertEquals(activity.fontTypeface, text.getTypeface());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachFontOfTheSpinnerLoads() {
        // Spinner positions 0 to 9; every one must yield a non-null typeface that is also set on
        // the text view.
        for (int font = 0; font < 10; font++) {
            textDialog("Font", "20", font, 0, R.id.ok_but);
            assertNotNull(activity.fontTypeface);
            assertEquals(activity.fontTypeface, ((TextView) activity.findViewById(R.id.editText1)).getTypeface());
        }
    }

    @Test
    public void emptyTextOrSizeKeepsTheLastSize() {
        TextView text = activity.findViewById(R.id.editText1);
        textDialog("Big", "40", 0, 0, R.id.ok_but);
        // The size in pixels after a valid entry, kept to compare against the two later entries.
        float size = text.getTextSize();
        // An empty size still updates the text but leaves the size as it was.
        textDialog("Still big", "", 0, 0, R.id.ok_but);
        assertEquals("Still big", text.getText().toString());
        assertEquals(size, text.getTextSize(), 0.01f);
        // An empty text with a valid size also leaves the size unchanged.
        textDialog("", "10", 0, 0, R.id.ok_but);
        assertEquals(size, text.getTextSize(), 0.01f);
    }

    @Test
    public void sharedCollageHoldsTheTextUntilCancelClearsIt() {
        // Wide glyphs in red are chosen so that the text band fills with many reddish pixels.
        textDialog("WWWWWWWW", "50", 1, R.id.red_but, R.id.ok_but);
        // Lets posted layout and drawing work run before the collage is saved.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap withText = picture(share());
        assertEquals(activity.findViewById(R.id.linearlayout).getWidth(), withText.getWidth());
        assertTrue(redInTextBand(withText) > 100);
        // Cancel removes the text from later collages even though new text was typed, yet the text
        // view stays visible.
        textDialog("ignored", "20", 0, 0, R.id.cancle_but);
        assertEquals(0, redInTextBand(picture(share())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editText1).getVisibility());
    }

    @Test
    public void theBackgroundColourPickedGoesBehindEverything() {
        // Accepts the picker with its starting colour, which the test expects to be green.
        activity.findViewById(R.id.colorpickbutton).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All four views must carry the chosen colour as a plain colour drawable.
        int[] views = {R.id.gridview, R.id.editText1, R.id.horizontalScrollView1, R.id.linearlayout};
        for (int id : views) {
            assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
    }

    @Test
    public void aTapOnAPictureOpensTheEditorAndItsResultReplacesIt() throws Exception {
        GridView grid = activity.findViewById(R.id.gridview);
        // Position 1 is the green picture. The editor must receive its file URI, the display width
        // as resolution and the seven tool titles in order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageRemake.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(paths.get(1))), edit.getData());
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), edit.getIntExtra("picresolution", 0));
        assertArrayEquals(new String[]{"CROP", "EFFECTS", "VINTAGE", "OVERLAY", "FRAMES", "BORDER", "RESET"},
                edit.getStringArrayExtra("tool_title"));

        // The edited result is a new yellow 120x90 file, sent back with request code 9.
        File edited = new File(picture("1334335678.jpg", 120, 90, Color.YELLOW));
        shadowOf(activity).receiveResult(edit, 9, new Intent().setData(Uri.fromFile(edited)));
        Bitmap shown = (Bitmap) grid.getAdapter().getItem(1);
        assertEquals(120, shown.getWidth());
        assertEquals(90, shown.getHeight());
        int pixel = shown.getPixel(60, 45);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) > 240 && Color.blue(pixel) < 16);
        // After loading the result, the activity deletes the file.
        assertFalse(edited.exists());
        // Repeating the result once the file is gone must leave the same bitmap object at position
        // 1.
        shadowOf(activity).receiveResult(edit, 9, new Intent().setData(Uri.fromFile(edited)));
        assertEquals(shown, grid.getAdapter().getItem(1));
    }

    @Test
    public void shareSavesTheCollageOpensTheShareScreenAndShowsTheAds() {
        Intent share = share();
        // The collage is saved in an InstaSplitPic folder at the external storage root, at the
        // layout's height.
        File saved = new File(share.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "InstaSplitPic"), saved.getParentFile());
        assertEquals(activity.findViewById(R.id.linearlayout).getHeight(), picture(share).getHeight());
        // The ad fields are private, so they are read by reflection.
        InterstitialAd saveAd = ReflectionHelpers.getField(activity, "saveAd");
        assertFalse(saveAd.isLoaded());
        InterstitialAd shareAd = ReflectionHelpers.getField(activity, "shareAd");
        // Returning from the share screen must not finish a load at once; both ads report loaded
        // only after the main looper idles.
        shadowOf(activity).receiveResult(share, 0, null);
        assertFalse(shareAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saveAd.isLoaded() && shareAd.isLoaded());
    }

    @Test
    public void theShareScreenSendsTheCollage() {
        Intent share = share();
        // The share screen is built from the share intent itself. It must start a chooser around a
        // JPEG send of the same URI and then finish.
        Photoshare screen = Robolectric.buildActivity(Photoshare.class, share).setup().get();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(share.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void popupAdShowsAndBackClosesItThenBackLeaves() {
        View popupButton = activity.findViewById(R.id.popupButton);
        assertEquals(View.VISIBLE, popupButton.getVisibility());
        popupButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContainer).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.popup_adplaceholder)).getChildCount());
        // With the popup open, back only hides it and the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContainer).getVisibility());
        assertFalse(activity.isFinishing());

        // A second back, sent as a down and up pair, finishes the activity; the exit ad is not
        // loaded at that moment.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(activity, "exitAd")).isLoaded());
    }
}
