/*
 * Runs the CaptureImage screen under Robolectric with a shadow camera that returns a real JPEG. It
 * checks up to five shots and gallery picks, which are saved in a temporary folder. Each test
 * starts with storage permissions granted, the activity set up, and the preview's surface
 * callbacks called by hand so the camera opens. A capture is a shutter press and then OK, with
 * main-looper idles in between, because the picture arrives on a posted task. Gallery picks are
 * answered from a background thread, so pickFromGallery polls with real sleeps. Assertions read
 * imagePaths, imageCount, slot drawables, toasts, started intents and ad state.
 */
package com.evnonex.instasplitpicnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs JpegCamera as the Camera shadow for the tests in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureImageTest.JpegCamera.class)
public class CaptureImageTest {
    private CaptureImage activity;
    private File temp;

    /** The tests' camera: a shot delivers a real 640 x 480 JPEG later on the main looper. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The real Camera object, passed back to the callback as a device camera passes itself.
         */
        @RealObject private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                final Camera.PictureCallback jpeg) {
            // Posting makes the JPEG arrive only on a later looper run, so until a test idles it
            // sees the state between the shutter press and the picture.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(jpeg(640, 480), camera));
        }
    }

    /** A camera that cannot be opened. */
    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        /**
         * open throws, so the activity sees a camera that cannot be connected.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Encodes a plain magenta bitmap of the given size as JPEG at quality 90, giving real bytes
     * that the activity can decode.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Before
    public void openScreenAndPreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The folder the activity keeps saved shots in; tests check that kept files land there and
        // that leaving deletes it.
        temp = new File(Environment.getExternalStorageDirectory(), "InstaSplitpictemp");
        activity = Robolectric.buildActivity(CaptureImage.class).setup().get();
        // No real surface exists here, so the preview's creation and change callbacks are called
        // directly, at 160 by 400, to open and start the camera.
        activity.preview.surfaceCreated(activity.preview.getHolder());
        activity.preview.surfaceChanged(activity.preview.getHolder(), 0, 160, 400);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The second click is on the OK button that capture makes visible; without an idle first, the
     * picture has not arrived yet.
     */
    private void captureAndKeep() {
        click(R.id.buttonClick);
        idle();
        click(R.id.ok);
    }

    private void captureFive() {
        // Idling after each OK lets the posted picture land before the next capture.
        for (int i = 0; i < 5; i++) {
            captureAndKeep();
            idle();
        }
    }

    /** Picks a file from the gallery and waits for multipicker's background thread to answer. */
    private void pickFromGallery(File file) throws InterruptedException {
        click(R.id.gallery);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The sum of kept paths and counted slots; a change in it means the pick was answered,
        // successfully or not.
        int answered = activity.imagePaths.size() + activity.imageCount;
        // Stops at a toast, at a change in that sum, or after 200 tries of 20 ms, about four
        // seconds. Each try idles the main looper so results posted there run.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null
                && activity.imagePaths.size() + activity.imageCount == answered; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private boolean shown(int slot) {
        return ((ImageView) activity.findViewById(slot)).getDrawable() != null;
    }

    @Test
    public void previewOpensTheCameraTurnedAndStartsIt() {
        // The shadow records the display orientation, expected to be 90.
        Camera camera = activity.preview.camera;
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void aCameraThatFailsToOpenClosesTheScreen() {
        // With open throwing, the preview holds no camera, and the screen toasts and finishes.
        assertNull(activity.preview.camera);
        assertEquals("Problem Opening the camera,Please reboot the system", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * OK pressed before the picture arrives only shows the wait toast. After idling, a second OK
     * saves the shot in the temp folder, fills slot 1, hides OK and keeps the preview running.
     */
    @Test
    public void captureThenOkSavesTheShotAsTheNextThumbnail() {
        click(R.id.buttonClick);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonClick).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok).getVisibility());
        click(R.id.ok);
        assertEquals("Please wait", ShadowToast.getTextOfLatestToast());
        idle();
        click(R.id.ok);
        assertEquals(1, activity.imagePaths.size());
        File saved = new File(activity.imagePaths.get(0));
        assertEquals(temp, saved.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertTrue(shown(R.id.imagevew1));
        assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
        assertTrue(shadowOf(activity.preview.camera).isPreviewing());
    }

    /**
     * Retake after a shot brings back the capture button and keeps no path or thumbnail.
     */
    @Test
    public void retakeReturnsToTheCameraAndKeepsNothing() {
        click(R.id.buttonClick);
        idle();
        click(R.id.retake);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonClick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.retake).getVisibility());
        assertEquals(0, activity.imagePaths.size());
        assertFalse(shown(R.id.imagevew1));
    }

    /**
     * Five kept shots fill slot 5; a sixth capture is refused with a toast, and OK stays hidden.
     */
    @Test
    public void aSixthCaptureSaysOnlyFive() {
        captureFive();
        assertTrue(shown(R.id.imagevew5));
        click(R.id.buttonClick);
        assertEquals("Only 5 images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
    }

    /**
     * After one capture, a 1600 by 1200 pick takes slot 2 and is saved in the temp folder at half
     * size, 800 by 600.
     */
    @Test
    public void galleryPicksJoinCapturesInTheNextSlots() throws Exception {
        captureAndKeep();
        pickFromGallery(file("picked.jpg", jpeg(1600, 1200)));
        assertEquals(2, activity.imagePaths.size());
        assertTrue(shown(R.id.imagevew2));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(activity.imagePaths.get(1), size);
        assertEquals(800, size.outWidth);
        assertEquals(600, size.outHeight);
        assertEquals(temp, new File(activity.imagePaths.get(1)).getParentFile());
    }

    /**
     * Text named .jpg cannot be decoded. The refusal must give its slot back, so the count stays 0
     * and the next capture fills slot 1.
     */
    @Test
    public void aPickThatIsNoImageIsRefusedAndFreesItsSlot() throws Exception {
        pickFromGallery(file("notes.jpg", "not a picture".getBytes()));
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.imageCount);
        captureAndKeep();
        assertTrue(shown(R.id.imagevew1));
    }

    /**
     * An error reported after a good pick only shows a toast; it must not undo the slot already
     * counted.
     */
    @Test
    public void aPickThatFailsAfterAGoodOneKeepsTheCount() throws Exception {
        pickFromGallery(file("picked.jpg", jpeg(400, 300)));
        activity.onError("Couldn't process the image");
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.imageCount);
        assertEquals(1, activity.imagePaths.size());
    }

    /**
     * With five images the gallery button is refused before any picker intent starts.
     */
    @Test
    public void galleryAtFiveSaysMax() {
        captureFive();
        click(R.id.gallery);
        assertEquals("MAX 5 Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * With no images, finish only toasts and starts nothing.
     */
    @Test
    public void finishWithoutImagesAsksForOne() {
        click(R.id.finish);
        assertEquals("Capture image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Two kept shots go to ImageDisplay as imagearray with numberofclicks 2. The finish ad is
     * loaded only after the looper idles.
     */
    @Test
    public void finishOpensTheCollageWithThePathsAndShowsItsAd() {
        captureAndKeep();
        idle();
        captureAndKeep();
        click(R.id.finish);
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDisplay.class.getName(), collage.getComponent().getClassName());
        ArrayList<String> paths = collage.getStringArrayListExtra("imagearray");
        assertEquals(activity.imagePaths, paths);
        assertEquals(2, collage.getIntExtra("numberofclicks", 0));
        assertTrue(new File(paths.get(1)).exists());
        InterstitialAd finishAd = ReflectionHelpers.getField(activity, "finishAd");
        assertFalse(finishAd.isLoaded());
        idle();
        assertTrue(finishAd.isLoaded());
    }

    /**
     * Exit removes the temp folder, along with the saved shot, and finishes.
     */
    @Test
    public void exitDeletesTheTemporaryFolderAndCloses() {
        captureAndKeep();
        assertTrue(temp.exists());
        click(R.id.exit);
        assertFalse(temp.exists());
        assertTrue(activity.isFinishing());
    }

    /**
     * Back removes the temp folder and finishes, and the back ad is not loaded when checked.
     */
    @Test
    public void backDeletesTheTemporaryFolderAndCloses() {
        captureAndKeep();
        activity.onBackPressed();
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(activity, "backAd")).isLoaded());
        assertFalse(temp.exists());
        assertTrue(activity.isFinishing());
    }
}
