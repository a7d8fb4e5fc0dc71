/*
 * Runs the start screen. Its buttons open the capture screen or outside links, and a web banner
 * loads when a network is connected. Two native ads are fetched through AdLoader. The popup ad is
 * requested from setupPopup; its listeners store the ad and its kind in appInstallAd or contentAd
 * and isAppInstallAd, then show a pulsing popupButton whose click inflates the matching layout
 * into popupAdPlaceholder. The dialog ad is requested in onCreate and on each back press; its
 * listeners set isDialogAdLoaded and isAppInstallAdDialog, which showExitDialog reads to decide
 * whether to show an ad, and which kind. Closing the popup, by its close button or by back, clears
 * the placeholder and requests a new popup ad.
 */
package com.evnonex.instasplitpicnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class MainActivity extends Activity implements OnClickListener
{
	/**
	 * Loaded in setupPopup and set to repeat without end; started on popupButton when a popup ad
	 * arrives and cancelled when the button is clicked.
	 */
	Animation	scaleAnimation;
	ImageView	popUpImageView;

	WebView webView;
	/**
	 * Set in onCreate; the dialog ad methods read its height, so they must not run before
	 * onCreate.
	 */
	Display display;
	private int screenWidth;
	Button moreButton;
	Button freeButton;
	Button startButton;
	String startAdUrl = "http://www.ads.example/BadgeAd/Android/startad.php?id=com.evnonex.instasplitpicnew";
	FrameLayout popupAdPlaceholder;
	LinearLayout layoutContainer;
	private LinearLayout	popupButton;
	/**
	 * Set true when the popup ad is opened and false when it is closed by its close button or by
	 * back.
	 */
	private boolean			isPopupShown=false;
	private NativeAppInstallAd appInstallAd;
	private NativeContentAd contentAd;
	private NativeAppInstallAd appInstallAdDialog;
	private NativeContentAd contentAdDialog;
	/**
	 * Kind of the last popup ad that loaded: true makes a popupButton click use appInstallAd,
	 * false makes it use contentAd.
	 */
	boolean isAppInstallAd;
	/**
	 * Set true by either dialog ad listener and false only when a load fails, so showExitDialog
	 * may show an ad kept from an earlier request.
	 */
	boolean isDialogAdLoaded=false;
	boolean isAppInstallAdDialog;

	/**
	 * Registers the popup layout's child views as the ad's asset views, fills them from the ad,
	 * and binds the ad last with setNativeAd, after every asset view is registered.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		// The close button hides the popup and starts the next popup ad load, whose listener shows
		// popupButton again when it arrives.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupAdPlaceholder.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				isPopupShown = false;
				loadPopupAd();
				
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		// Only the first image is used; with an empty list the image view keeps what the layout
		// gives it.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Same steps as populateAppInstallAd for a content ad, with a logo in place of an icon and its
	 * own close button.
	 */
	private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById( R.id.contentAdsBody));
		adView.setImageView(adView.findViewById( R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById( R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupAdPlaceholder.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				isPopupShown = false;
				loadPopupAd();
			}
		});
		// This method sets the text, images and the native ad encapsulated in
		// the native ad view.
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		NativeAd.Image logoImage = nativeContentAd.getLogo();
		// A content ad may come without a logo; the logo view is then removed from the layout
		// instead of being left empty.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Starts an ACTION_VIEW intent only when isNetworkAvailable finds a connection. Any error from
	 * starting it, such as no app for the market scheme, is caught, and the user sees nothing.
	 */
	private void openUrl(String url) {
		if (isNetworkAvailable()) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (Exception e) {
			}

		} else {
			Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED; a missing
	 * service, a null array or any exception gives false.
	 */
	private boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] ni = cm.getAllNetworkInfo();
				if (ni != null) {
					for (int i = 0; i < ni.length; i++) {
						if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Must run after setContentView, because it looks up the popup views. It initialises
	 * MobileAds, hides the container, prepares the endless pulse and starts the first popup ad
	 * load.
	 */
	private void setupPopup() {
		
		MobileAds.initialize(
			    this,
			    "YOUR_ADMOB_APP_ID");
		popupButton = (LinearLayout) findViewById(R.id.popupButton);
		popupAdPlaceholder=(FrameLayout)findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

		// The popup icon is made square from the width of the more drawable minus 10 pixels; for
		// example, a 96-pixel-wide bitmap gives an 86 by 86 view.
		Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.more);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = b.getWidth() - 10;
		params.height = b.getWidth() - 10;
		popUpImageView.setLayoutParams(params);

		// INVISIBLE keeps the container's space in the layout; closing the popup later uses GONE,
		// which frees it.
		layoutContainer.setVisibility(View.INVISIBLE);
		scaleAnimation.setRepeatCount(Animation.INFINITE);

		loadPopupAd();
	}
	
	/**
	 * Fills the exit dialog's install ad the same way as the popup version, but with the dialog
	 * layout's ids and no close button, and with the image height set from display.
	 */
	private void populateAppInstallAdDialog(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The image height is the screen height divided by 3.5, cut to an int; for example, a
		// 1920-pixel screen gives 548 (from 548.57).
		params.height = (int) (display.getHeight() / 3.5f);
		adView.findViewById(R.id.popup_appinstall_image_dialog).setLayoutParams(params);
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image_dialog));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
				.getDrawable());
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		adView.setNativeAd(nativeAppInstallAd);
	}
	
	/**
	 * Content ad version for the exit dialog: sizes the image from display, registers the dialog
	 * ids, hides the logo view when there is no logo, and binds the ad last.
	 */
	private void populateContentAdDialog(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.height = (int) (display.getHeight() / 3.5f);
		adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(params);
		
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		adView.setNativeAd(nativeContentAd);
	}
	/**
	 * Each call builds a new loader for the popup unit. Whichever ad kind arrives overwrites
	 * isAppInstallAd and its own field, while the other kind's field keeps its older ad. A failed
	 * load does nothing and leaves popupButton as it is.
	 */
	private void loadPopupAd() {
		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				"YOUR_POPUP_AD_UNIT_ID");
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				isAppInstallAd = true;
				// The icon drawable is cast to BitmapDrawable to get a bitmap for the pulsing
				// button.
				Bitmap b = ((BitmapDrawable) ad.getIcon().getDrawable()).getBitmap();
				popUpImageView.setImageBitmap(b);
				appInstallAd = ad;
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(scaleAnimation);
			}
		});
		

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				isAppInstallAd = false;
				// Uses the logo bitmap when one exists, and otherwise the bundled ic_action_ads
				// image. The catch gives the same fallback if reading the logo throws, for example
				// when the drawable is not a BitmapDrawable.
				Bitmap b = null;
				try {
					if (ad.getLogo() != null && ad.getLogo().getDrawable() != null) {
						b = ((BitmapDrawable) ad.getLogo().getDrawable()).getBitmap();
					} else {
						b = null;
					}
					if (b == null) {
						b = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_action_ads);
					}
				} catch (Exception e) {
					if (b == null) {
						b = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_action_ads);
					}
				}
				popUpImageView.setImageBitmap(b);
				contentAd = ad;
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
				popupButton.startAnimation(scaleAnimation);
			}
		});
		
		AdListener adLoadListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		};
		AdLoader adLoader = builder.withAdListener(adLoadListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	
/**
 * Fetches the exit dialog ad in the background and only records it. showExitDialog uses it if it
 * has arrived by the time the dialog is built, so the request made in onCreate normally serves the
 * first exit dialog.
 */
private void loadDialogAd() {
		
		AdLoader.Builder builder = new AdLoader.Builder(
				getApplicationContext(),
				"YOUR_DIALOG_AD_UNIT_ID");
		
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				
				isDialogAdLoaded=true;
				isAppInstallAdDialog=true;
				appInstallAdDialog=ad;
			}
		});
		
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				isDialogAdLoaded=true; 
				isAppInstallAdDialog=false;
				contentAdDialog=ad;
			}
		});
		
		AdListener adLoadListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				isDialogAdLoaded=false;
			}
		};
		AdLoader adLoader = builder.withAdListener(adLoadListener).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}
/**
 * Builds and shows the full-screen exit dialog with a title line and a question. leaveLabel is the
 * label of the button that leaves, tryMoreLabel that of the button that opens the store search
 * first. Both buttons finish the activity; the action value does not change this.
 */
public void showExitDialog(String title, String question, String leaveLabel, String tryMoreLabel, final int action) {
	// A full-screen dialog built from pic_reset_dialog. The ad area and the bottom line are made
	// visible only when isDialogAdLoaded is true; otherwise they keep the visibility set in the
	// layout.
	final Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
	dialog.setContentView(R.layout.pic_reset_dialog);
	TextView questionText = (TextView) dialog.findViewById(R.id.pic_reset_txt);
	TextView titleText = (TextView) dialog.findViewById(R.id.pic_reset_confirm);
	questionText.setText(question);
	titleText.setText(title);
	TextView leaveText = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
	TextView tryMoreText = (TextView) dialog.findViewById(R.id.pic_dialog_no);
	
	FrameLayout popupAdPlaceholderDialog=(FrameLayout)dialog.findViewById(R.id.popup_adplaceholder_dialog);
	LinearLayout layoutContainerDialog = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);
	View bottomLine = dialog.findViewById(R.id.bottomline);
	if(isDialogAdLoaded){
		
		layoutContainerDialog.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		if(isAppInstallAdDialog)
		{
			NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(
					R.layout.ad_app_install_popup_dialog, null);
			populateAppInstallAdDialog(appInstallAdDialog, adView);
			// The placeholder is cleared before the new ad view is added, so only one ad view is
			// shown.
			popupAdPlaceholderDialog.removeAllViews();
			popupAdPlaceholderDialog.addView(adView);
		}else{
			NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(
					R.layout.native_content_ads_dialog, null);
			populateContentAdDialog(contentAdDialog,adView);
			popupAdPlaceholderDialog.removeAllViews();
			popupAdPlaceholderDialog.addView(adView);
		}
		
	}
	leaveText.setText(leaveLabel);
	tryMoreText.setText(tryMoreLabel);
	leaveText.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View view) {
			dialog.cancel();
			// Both branches call finish, so every action value ends the activity.
			switch (action) {
			
			case 4:
				finish();
				break;
			default:
				finish();
			}
			dialog.dismiss();
		}
	});
	tryMoreText.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View view) {
			dialog.cancel();
			// The store search is started and the activity then finishes. openUrl returns at once,
			// whether or not a network was found.
			openUrl("market://search?q=pub:Sample Studio");
			finish();
		}
	});
	dialog.show();

}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup ad and requests a new one; only when no popup is visible
		// does it show the exit dialog.
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			loadPopupAd();
			popupAdPlaceholder.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			isPopupShown=false;
		

		} else {
			
			loadDialogAd();
			
			// loadDialogAd runs in the background, so this dialog shows the ad from an earlier
			// request, if any.
			showExitDialog("Thanks for using this app","Would you like to try more?", "No", "Yes", 4);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start:
			 
			try {
				// Checks for a rear camera before starting CaptureImage. Without one, an alert
				// explains and the user stays on this screen.
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA)) {
					Intent intent = new Intent(this, CaptureImage.class);
					startActivity(intent);
				} else {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							this);
					alertBuilder
							.setMessage("Sorry this application requires rear camera  and your device does not have support for rear camera");
					alertBuilder.setCancelable(true);
					alertBuilder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								// Ok only closes the alert, which cancelling also allows.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					AlertDialog alert = alertBuilder.create();
					alert.show();

				}
			} catch (Exception e) {
				// An exception from the feature check or from starting CaptureImage is logged and
				// shown as a short toast.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Problem while opening camera",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btnMore:
			openUrl("market://search?q=pub:Jane+Doe");
			break;

		case R.id.btnFree:
			openUrl("market://search?q=pub:Sample Studio");
			break;

		case R.id.btnInstaGram:
			openUrl("http://www.instagram.com/sample_studio");
			break;

		case R.id.btnEmail:
			openUrl("http://www.studio.example/newsletter");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, which the platform requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_activity_update);

		display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		// The start button block is pushed down by a quarter of the screen height; for example,
		// 1920 pixels gives 480.
		int topPadding = display.getHeight() / 4;

		moreButton = (Button) findViewById(R.id.btnMore);
		freeButton = (Button) findViewById(R.id.btnFree);
		startButton = (Button) findViewById(R.id.start);

		startButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
		findViewById(R.id.btnInstaGram).setOnClickListener(this);
		findViewById(R.id.btnEmail).setOnClickListener(this);

		LinearLayout l = (LinearLayout) findViewById(R.id.startbuttonlayout);
		l.setPadding(0, topPadding, 0, 0);

		webView = (WebView) findViewById(R.id.webView);
		try {
			// The banner is shown only when a network is connected and is removed from the layout
			// otherwise. The catch keeps a banner failure from stopping onCreate.
			if (isNetworkAvailable()) {
				ViewGroup.LayoutParams wparams = webView.getLayoutParams();
				// The banner height is 66 percent of the screen width, using integer division; for
				// example, 1080 wide gives 71280 / 100 = 712 pixels.
				wparams.height = (screenWidth * 66)
						/ 100;
				webView.setLayoutParams(wparams);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.loadUrl(startAdUrl);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// setupPopup has to come first, because it assigns popupButton and the other popup fields
		// used by this listener.
		setupPopup();
		popupButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the pulse and hides and disables the button, so it cannot be clicked again
				// until a new popup ad loads.
				scaleAnimation.cancel();
				scaleAnimation.reset();
				popupButton.clearAnimation();
				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);

				layoutContainer.setVisibility(View.VISIBLE);

				isPopupShown = true;
				if (layoutContainer.getVisibility() == View.VISIBLE) {
					
					
					// Chooses the layout by isAppInstallAd from the last popup load, and replaces
					// any older ad view in the placeholder.
					if (isAppInstallAd) {
						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(
								R.layout.ad_app_install_popup, null);
						populateAppInstallAd(appInstallAd, adView);
						popupAdPlaceholder.removeAllViews();
						popupAdPlaceholder.addView(adView);
					} else {
						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(
								R.layout.native_content_ads, null);
						populateContentAd(contentAd, adView);
						popupAdPlaceholder.removeAllViews();
						popupAdPlaceholder.addView(adView);
					}

				}

			}
		});
		
		// Requests the dialog ad early so it can have arrived by the time back is first pressed.
		loadDialogAd();

	}

	

}
