/*
 * Runs the ImageRemake editor under Robolectric, from its launching intent through each tool to
 * its result. Each test writes a one-colour picture to external storage and opens the editor on it
 * with a maximum resolution and a tool list. It then drives the editor by clicks, key events and
 * direct calls, idling the main looper after each step so posted and background work has finished
 * before the assertions. The checks compare bitmap identity as well as size, which is how they
 * tell a preview from a committed change and a kept picture from a rebuilt one. Static editor
 * state such as ImageRemake.selectedOverlay and FilterTools.cachedBitmap is set or read directly.
 */
package com.evnonex.imageremaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageRemakeTest {
    /**
     * Every tool name these tests pass in the tool_title extra; tests that pass all of them expect
     * one tool button for each.
     */
    static final String[] ALL_TOOLS = {"CROP", "EFFECTS", "VINTAGE", "OVERLAY", "FRAMES", "BORDER", "ORIENTATION", "RESET"};
    ImageRemake editor;

    /**
     * Before every test, makes the device report OpenGL ES 2.0 support and makes AsyncTask work
     * run inline, so the editor takes its GPU path and background results are ready by the next
     * idle.
     */
    @Before
    public void deviceWithOpenGlEs2() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Writes a bitmap of the given size, filled with rgb 200, 60, 40, in the given format at
     * quality 95. Later checks read that red channel back to tell picture pixels from border
     * pixels.
     */
    static File picture(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    /** Opens the editor as ImageDisplay does. */
    static ImageRemake open(File file, int resolution, String... tools) {
        // A null file leaves the intent without data, which the editor is expected to refuse.
        // setup() runs create, start and resume, and then the looper is idled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageRemake.class);
        if (file != null) {
            intent.setData(Uri.fromFile(file));
        }
        intent.putExtra("picresolution", resolution);
        intent.putExtra("tool_title", tools);
        ImageRemake editor = Robolectric.buildActivity(ImageRemake.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // idleFor runs the main-looper tasks due within two seconds of simulated time, including
        // delayed ones such as animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    ImageRemake openJpeg() throws Exception {
        editor = open(picture("photo.jpg", 640, 480, Bitmap.CompressFormat.JPEG), 320, ALL_TOOLS);
        return editor;
    }

    /** Opens a tool by its button: 1 Effects, 2 Crop, 3 Vintage, 4 Frames, 5 Overlay, 6 Reset, 7 Border, 8 Orientation. */
    void tool(int id) {
        // The id is looked up inside btn_gallery, the tool bar, so a view with the same id
        // elsewhere is not the one clicked.
        editor.findViewById(R.id.btn_gallery).findViewById(id).performClick();
        idle();
    }

    /** The tappable view at index in a gallery. */
    View item(int gallery, int index) {
        // Each gallery child is a cell whose first child takes the tap; index counts cells from
        // the start of the gallery.
        ViewGroup cell = (ViewGroup) ((ViewGroup) editor.findViewById(gallery)).getChildAt(index);
        return cell.getChildAt(0);
    }

    void apply() {
        editor.findViewById(R.id.pic_apply_layout).performClick();
        idle();
    }

    /** Presses and lets go of the Back key, as a user does. */
    void back() {
        // Activity starts its Back handling on key-up only after it has seen the matching
        // key-down, so both events are sent.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * The tests compare the identity of this bitmap with currentBitmap to tell a preview from the
     * committed picture.
     */
    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_imagemaker)).getDrawable()).getBitmap();
    }

    @Test
    public void loadsTheJpegWithItsExifTurnScaledToTheMaxResolution() throws Exception {
        // The file is 800 by 400 with an EXIF 90 degree turn, so upright it is 400 by 800. Scaled
        // so its longer side is 320, it becomes 160 by 320.
        File photo = picture("turned.jpg", 800, 400, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        editor = open(photo, 320, "CROP", "RESET");
        assertEquals(160, editor.currentBitmap.getWidth());
        assertEquals(320, editor.currentBitmap.getHeight());
        assertSame(editor.currentBitmap, shown());
        // Only the two names passed become tool buttons, in the order given, each with its label
        // as the cell's second child.
        ViewGroup tools = editor.findViewById(R.id.btn_gallery);
        assertEquals(2, tools.getChildCount());
        assertEquals("Crop", ((TextView) ((ViewGroup) tools.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Reset", ((TextView) ((ViewGroup) tools.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void aSmallPngKeepsItsSize() throws Exception {
        // 200 by 100 is already below 320 on both sides, so the picture keeps its size and is not
        // enlarged.
        editor = open(picture("small.png", 200, 100, Bitmap.CompressFormat.PNG), 320, ALL_TOOLS);
        assertEquals(200, editor.currentBitmap.getWidth());
        assertEquals(100, editor.currentBitmap.getHeight());
        assertEquals(ALL_TOOLS.length, ((ViewGroup) editor.findViewById(R.id.btn_gallery)).getChildCount());
    }

    @Test
    public void noImageOrAnotherFormatIsRefused() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        assertTrue(notes.createNewFile());
        // null covers an intent with no data, and notes.txt is an empty file that cannot be
        // decoded. Both must end with the toast and a finishing activity.
        for (File file : new File[] {null, notes}) {
            editor = open(file, 320, ALL_TOOLS);
            assertTrue(ShadowToast.showedToast("Image format not supported."));
            assertTrue(editor.isFinishing());
        }
    }

    /**
     * Tool 1 fills the gallery with the 24 effect thumbnails. Effect 1 shows the slider and a new
     * bitmap of the same size, and Back restores the very same original object both as
     * currentBitmap and on screen. Effect 0 shows no slider, and Apply commits a new bitmap at the
     * loaded width, 640 / 2 = 320, and brings the tool bar back.
     */
    @Test
    public void anEffectShowsItsResultApplyKeepsItBackDiscardsIt() throws Exception {
        openJpeg();
        tool(1);
        assertEquals(24, ((ViewGroup) editor.findViewById(R.id.effect_gallery)).getChildCount());
        Bitmap original = editor.currentBitmap;
        item(R.id.effect_gallery, 1).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarlayout).getVisibility());
        assertNotSame(original, shown());
        assertEquals(original.getWidth(), shown().getWidth());
        assertEquals(original.getHeight(), shown().getHeight());
        back();
        assertSame(original, editor.currentBitmap);
        assertSame(original, shown());

        tool(1);
        item(R.id.effect_gallery, 0).performClick();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.seekbarlayout).getVisibility());
        apply();
        assertNotSame(original, editor.currentBitmap);
        assertEquals(640 / 2, editor.currentBitmap.getWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_gallery).getVisibility());
    }

    @Test
    public void anApplyWhoseFilterFailsKeepsThePicture() throws Exception {
        openJpeg();
        tool(1);
        item(R.id.effect_gallery, 0).performClick();
        idle();
        Bitmap original = editor.currentBitmap;
        // The replacement filter throws OutOfMemoryError when it is initialised during Apply. The
        // test expects the editor to keep its current bitmap object and not to have recycled it.
        editor.setFilter(new GPUImageFilter() {
            @Override
            public void onInit() {
                throw new OutOfMemoryError();
            }
        });
        apply();
        assertSame(original, editor.currentBitmap);
        assertFalse(original.isRecycled());
    }

    /**
     * Runs all 26 effect numbers, including the two blends. For each it checks the class of the
     * editor's filter and that the same object was installed in the mFilter field of its GPUImage.
     */
    @Test
    public void everyEffectNumberGivesItsFilterToTheEditorAndGpuImage() throws Exception {
        openJpeg();
        Class<?>[] filters = {GPUImageGrayscaleFilter.class, GPUImageHueFilter.class, GPUImageBrightnessFilter.class,
                GPUImageSaturationFilter.class, GPUImageContrastFilter.class, GPUImageRGBFilter.class,
                GPUImageRGBFilter.class, GPUImageRGBFilter.class, GPUImageEmbossFilter.class,
                GPUImageSharpenFilter.class, GPUImagePosterizeFilter.class, GPUImageWhiteBalanceFilter.class,
                GPUImageExposureFilter.class, GPUImageHighlightShadowFilter.class, GPUImageMonochromeFilter.class,
                GPUImageVignetteFilter.class, GPUImageToneCurveFilter.class, GPUImageSepiaFilter.class,
                GPUImageGammaFilter.class, GPUImageColorInvertFilter.class, GPUImagePixelationFilter.class,
                GPUImage3x3ConvolutionFilter.class, GPUImageSobelEdgeDetection.class, GPUImageFilterGroup.class,
                GPUImageOverlayBlendFilter.class, GPUImageNormalBlendFilter.class};
        // Effects 24 and 25 decode this drawable, so it must be set before the loop reaches them.
        ImageRemake.selectedOverlay = R.drawable.overlay_pic3;
        for (int effect = 0; effect < filters.length; effect++) {
            editor.applyEffect(effect);
            assertEquals(filters[effect], editor.filter.getClass());
            assertSame(editor.filter, ReflectionHelpers.getField(editor.gpuImage, "mFilter"));
        }
        // After effect 25 the cached bitmap is overlay_pic3 as decoded, expected to be 128 pixels
        // wide.
        assertEquals(128, FilterTools.cachedBitmap.getWidth());
        editor.applyEffect(21);
        // A kernel with 1 at the centre and zeros elsewhere would pass pixels through unchanged; a
        // different kernel proves effect 21 set its own.
        float[] kernel = ReflectionHelpers.getField(editor.filter, "mConvolutionKernel");
        assertFalse(Arrays.equals(new float[] {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f}, kernel));
        editor.applyEffect(16);
        // This control point comes from the curve file. It shows that effect 16, given the
        // editor's context, loaded the raw resource rather than keeping its default curve.
        PointF[] curve = ReflectionHelpers.getField(editor.filter, "mRgbCompositeControlPoints");
        assertEquals(150 / 255f, curve[1].y, 0.001f);
    }

    @Test
    public void theSliderMovesTheChosenFiltersOwnSetting() throws Exception {
        openJpeg();
        tool(1);
        // Each row holds an effect index, a field name and the value expected at 50 percent: hue
        // over 0 to 360 gives 180, emboss over 0 to 4 gives 2, sepia over 0 to 2 gives 1, and the
        // convolution line size over 0 to 5 gives 2.5.
        Object[][] settings = {{1, "mHue", 180f}, {8, "mIntensity", 2f}, {17, "mIntensity", 1f}, {21, "mLineSize", 2.5f}};
        for (Object[] setting : settings) {
            item(R.id.effect_gallery, (Integer) setting[0]).performClick();
            idle();
            // SeekBar reports only real changes, so progress first moves to 0; that way 50 fires
            // the listener even if the bar already sat at 50.
            editor.seekBar.setProgress(0);
            editor.seekBar.setProgress(50);
            assertEquals((Float) setting[2], ReflectionHelpers.getField(editor.filter, (String) setting[1]), 0.001f);
        }
    }

    @Test
    public void cropRatiosFixTheFrameAndApplyKeepsTheCroppedPart() throws Exception {
        openJpeg();
        tool(2);
        // There are 13 crop choices, and the crop view is shown while cropping.
        assertEquals(13, ((ViewGroup) editor.findViewById(R.id.crop_gallery)).getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pic_CropImageView).getVisibility());
        // The second choice is expected to fix a square frame, so the applied result has equal
        // sides and the crop view is hidden again.
        item(R.id.crop_gallery, 1).performClick();
        apply();
        assertEquals(editor.currentBitmap.getWidth(), editor.currentBitmap.getHeight());
        assertEquals(View.GONE, editor.findViewById(R.id.pic_CropImageView).getVisibility());
    }

    @Test
    public void aTinyPictureCannotBeCropped() throws Exception {
        // A 20 by 20 picture is below the crop minimum, so the crop tool shows a toast and never
        // makes its gallery visible.
        editor = open(picture("tiny.jpg", 20, 20, Bitmap.CompressFormat.JPEG), 320, ALL_TOOLS);
        tool(2);
        assertEquals("Minimum image size reached.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.crop_gallery).getVisibility());
    }

    @Test
    public void vintageOverlayAndFramesBlendTheirPictureAndApplyCommits() throws Exception {
        openJpeg();
        // Each row holds a tool button, a gallery id, that gallery's item count and the drawable
        // its second item selects.
        int[][] tools = {{3, R.id.vintage_gallery, 13, R.drawable.vintage_pic2},
                {5, R.id.overlay_gallery, 20, R.drawable.overlay_pic2}, {4, R.id.frame_gallery, 25, R.drawable.frame_pic2}};
        for (int[] tool : tools) {
            tool(tool[0]);
            assertEquals(tool[2], ((ViewGroup) editor.findViewById(tool[1])).getChildCount());
            item(tool[1], 1).performClick();
            assertEquals(tool[3], ImageRemake.selectedOverlay);
            GPUImageFilter filter = editor.filter;
            Bitmap blended = shown();
            // A second tap on the chosen item must reuse the filter and the shown bitmap instead
            // of blending again.
            item(tool[1], 1).performClick();
            assertSame(filter, editor.filter);
            assertSame(blended, shown());
            Bitmap before = editor.currentBitmap;
            apply();
            assertNotSame(before, editor.currentBitmap);
        }
    }

    @Test
    public void borderColourAndWidthRebuildTheBorderedPicture() throws Exception {
        openJpeg();
        tool(7);
        item(R.id.border_gallery, 1).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarlayout).getVisibility());
        // Progress set in code fires no touch callbacks, so onStopTrackingTouch is called
        // directly. The editor reads the width there, and progress 20 is expected to give 22.
        editor.seekBar.setProgress(20);
        editor.onStopTrackingTouch(editor.seekBar);
        assertEquals(22, editor.borderWidth);
        item(R.id.border_gallery, 0).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = picker.findViewById(R.id.ambilwarna_viewSatBri);
        // A touch at x 0 on the bottom edge of the picker's saturation and brightness square picks
        // zero brightness, so OK gives black.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, square.getHeight(), 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.BLACK, editor.borderColor);
        apply();
        // With a width of 22, columns 0 to 21 are border and column 22 is picture, whose red
        // channel was written as 200.
        assertEquals(Color.BLACK, editor.currentBitmap.getPixel(21, 100));
        assertTrue(Color.red(editor.currentBitmap.getPixel(22, 100)) > 150);
    }

    @Test
    public void orientationTurnsAndFlipsAndApplyCommits() throws Exception {
        openJpeg();
        tool(8);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.orientation_gallery)).getChildAt(0);
        buttons.findViewById(R.id.rotate_left).performClick();
        // The picture is loaded at 320 by 240, so one left turn makes it 240 wide. Two right turns
        // leave it one right turn from the start, so it is again 240 wide.
        assertEquals(240, shown().getWidth());
        buttons.findViewById(R.id.rotate_right).performClick();
        buttons.findViewById(R.id.rotate_right).performClick();
        assertEquals(240, shown().getWidth());
        Bitmap turned = shown();
        // Each flip must end on a new bitmap, the editor's orientationBitmap, once its animation
        // has run out during idle.
        for (int flip : new int[] {R.id.flip_x, R.id.flip_y}) {
            buttons.findViewById(flip).performClick();
            idle();
            assertNotSame(turned, shown());
            assertSame(editor.orientationBitmap, shown());
            turned = shown();
        }
        // Apply commits the turned and flipped picture, still 240 by 320.
        apply();
        assertEquals(240, editor.currentBitmap.getWidth());
        assertEquals(320, editor.currentBitmap.getHeight());
    }

    /**
     * Back inside the orientation tool leaves the tool, not the editor, and shows the 320-wide
     * original object again.
     */
    @Test
    public void backInOrientationDiscardsTheTurn() throws Exception {
        openJpeg();
        Bitmap original = editor.currentBitmap;
        tool(8);
        ((ViewGroup) editor.findViewById(R.id.orientation_gallery)).findViewById(R.id.rotate_left).performClick();
        back();
        assertSame(original, editor.currentBitmap);
        assertEquals(320, shown().getWidth());
        assertFalse(editor.isFinishing());
    }

    /**
     * The third crop choice changes the size; confirming Reset must bring back the loaded picture
     * at 320 by 240.
     */
    @Test
    public void resetAsksThenBringsTheOriginalBack() throws Exception {
        openJpeg();
        tool(2);
        item(R.id.crop_gallery, 2).performClick();
        apply();
        tool(6);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Reset", ((TextView) dialog.findViewById(R.id.pic_dialog_yes)).getText().toString());
        dialog.findViewById(R.id.pic_dialog_yes).performClick();
        assertEquals(320, editor.currentBitmap.getWidth());
        assertEquals(240, editor.currentBitmap.getHeight());
        assertEquals("Your original image is back !!!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Done is expected to write the result to this file name in external storage, return result
     * code 9 with the file's Uri, and finish.
     */
    @Test
    public void doneSavesTheResultAndHandsItBack() throws Exception {
        openJpeg();
        editor.findViewById(R.id.pic_done_layout).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "1334335678.jpg");
        assertTrue(saved.exists());
        assertEquals(9, shadowOf(editor).getResultCode());
        assertEquals(Uri.fromFile(saved), shadowOf(editor).getResultIntent().getData());
        assertTrue(editor.isFinishing());
    }

    /**
     * The first Back at the tool bar opens a dialog, and Keep Editing closes it with the editor
     * still open. A second Back followed by Yes cancels and finishes.
     */
    @Test
    public void backAtTheTopAsksToLeaveOrKeepEditing() throws Exception {
        openJpeg();
        back();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(editor.getString(R.string.pic_exit_txt),
                ((TextView) dialog.findViewById(R.id.pic_reset_txt)).getText().toString());
        assertEquals("Keep Editing", ((TextView) dialog.findViewById(R.id.pic_dialog_no)).getText().toString());
        dialog.findViewById(R.id.pic_dialog_no).performClick();
        assertFalse(editor.isFinishing());
        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
