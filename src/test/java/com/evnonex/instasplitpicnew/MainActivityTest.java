/*
 * Checks the home screen through Robolectric: each test builds a fresh MainActivity, clicks
 * buttons or presses back, and asserts on started intents, toasts, dialogs and ad views. The
 * camera feature is set on the package manager's shadow before the second click, and network state
 * is set before the activity is built, where the badge test sees its effect. Native ads arrive
 * through tasks posted to the main looper, and AdLoader alternates an app-install ad with a
 * content ad on each load of a unit. Tests therefore idle the looper before expecting the next
 * popup.
 */
package com.evnonex.instasplitpicnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume, so views are laid out and the first ad loads are
     * already posted.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Replaces every known network with a disconnected one; it must run before start to affect
     * what the activity sets up.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * Works under the activity's decor view as well as a dialog's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenShowsItsButtons() {
        MainActivity activity = start();
        assertEquals("Start", text(activity.getWindow().getDecorView(), R.id.start));
        assertEquals("More", text(activity.getWindow().getDecorView(), R.id.btnMore));
        assertEquals("Free", text(activity.getWindow().getDecorView(), R.id.btnFree));
    }

    @Test
    public void startOpensTheCameraScreenOnlyWithACamera() {
        MainActivity activity = start();
        activity.findViewById(R.id.start).performClick();
        // Without the camera feature only an alert shows and no activity starts.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        activity.findViewById(R.id.start).performClick();
        assertEquals(CaptureImage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirAddressesWhenOnline() {
        MainActivity activity = start();
        // Parallel arrays: clicking button i must open a view intent for address i.
        int[] buttons = {R.id.btnMore, R.id.btnFree, R.id.btnInstaGram, R.id.btnEmail};
        String[] addresses = {"market://search?q=pub:Jane+Doe", "market://search?q=pub:Sample Studio",
                "http://www.instagram.com/sample_studio", "http://www.studio.example/newsletter"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(addresses[i], opened.getDataString());
        }
    }

    @Test
    public void offlineLinksToastAndTheBadgeIsGone() {
        goOffline();
        MainActivity activity = start();
        activity.findViewById(R.id.btnInstaGram).performClick();
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Offline, the badge web view is hidden at start instead of loading.
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void badgeLoadsItsPageOnline() {
        MainActivity activity = start();
        WebView badge = activity.findViewById(R.id.webView);
        assertEquals(activity.startAdUrl, shadowOf(badge).getLastLoadedUrl());
        // Height is 66% of the display width with integer division; for a width of 320 that gives
        // 320*66/100 = 211.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() * 66 / 100,
                badge.getLayoutParams().height);
    }

    @Test
    public void popupAdPulsesShowsBothKindsAndCloses() {
        MainActivity activity = start();
        View popupButton = activity.findViewById(R.id.popupButton);
        ViewGroup placeholder = activity.findViewById(R.id.popup_adplaceholder);
        View container = activity.findViewById(R.id.layoutContainer);
        // Holds the previous ad's class, so the assertion below fails if two turns show the same
        // kind; on the first turn it is compared with null.
        Class<?> firstKind = null;
        for (int turn = 0; turn < 2; turn++) {
            assertEquals(View.VISIBLE, popupButton.getVisibility());
            // The button pulses with an animation while waiting, and the click clears it.
            assertNotNull(popupButton.getAnimation());
            popupButton.performClick();
            assertNull(popupButton.getAnimation());
            assertEquals(View.VISIBLE, container.getVisibility());
            View ad = placeholder.getChildAt(0);
            assertTrue(ad.findViewById(R.id.popup_appinstall_headline) != null
                    || ad.findViewById(R.id.contentAdsTitle) != null);
            assertNotEquals(firstKind, ad.getClass());
            firstKind = ad.getClass();
            // Each kind of ad has its own close button.
            int close = ad instanceof NativeAppInstallAdView ? R.id.close_ad_popup : R.id.close_ad_content;
            ad.findViewById(close).performClick();
            assertEquals(View.GONE, container.getVisibility());
            assertEquals(0, placeholder.getChildCount());
            // Runs the posted load so that a new ad and the button are ready for the next turn.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backHidesAnOpenPopupAndLoadsAnother() {
        MainActivity activity = start();
        activity.findViewById(R.id.popupButton).performClick();
        // Back with the popup open hides it and opens no exit dialog; once the looper idles, the
        // button returns.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContainer).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popupButton).getVisibility());
    }

    @Test
    public void backAsksToLeaveWithTheDialogAdAndNoFinishes() {
        MainActivity activity = start();
        // Back with nothing open shows the exit dialog, which carries its own ad placeholder with
        // one ad.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Thanks for using this app", text(root, R.id.pic_reset_confirm));
        assertEquals("Would you like to try more?", text(root, R.id.pic_reset_txt));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutContainer_dialog).getVisibility());
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.popup_adplaceholder_dialog)).getChildCount());
        // The view with the yes id carries the "No" label and finishes without starting anything.
        assertEquals("No", text(root, R.id.pic_dialog_yes));
        root.findViewById(R.id.pic_dialog_yes).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitDialogYesOpensTheStoreAndFinishes() {
        MainActivity activity = start();
        activity.onBackPressed();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The view with the no id carries the "Yes" label, opens the store search and finishes.
        assertEquals("Yes", text(root, R.id.pic_dialog_no));
        root.findViewById(R.id.pic_dialog_no).performClick();
        assertEquals("market://search?q=pub:Sample Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
