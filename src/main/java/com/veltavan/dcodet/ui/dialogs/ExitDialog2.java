/*
 * Builds the exit dialog from dialogue_exit and fills adContainer with whichever ad the
 * constructor supplied. onCreateDialog starts the logo rotation and wires the buttons. It then
 * calls showNativeAd and showExpressAd in that order, and each returns early when its ad field is
 * null. Each ad constructor sets only one of the two fields, so at most one ad is shown. The
 * no-argument constructor sets neither, which leaves adContainer's visibility as the layout
 * defines it.
 */
package com.veltavan.dcodet.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.NativeExpressAdView;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.widget.StatelessDialogFragment;
import com.veltavan.dcodet.util.ProfileDataHolder;

/**
 * Exit confirmation dialog with an animated logo and an optional native ad.
 * Cancel refreshes the banner ad on Home and dismisses; OK finishes the activity.
 */
public class ExitDialog2 extends StatelessDialogFragment {

	/**
	 * Used when a native ad is available; it is rendered with the theme-dependent colours in
	 * showNativeAd.
	 */
	@SuppressLint("ValidFragment")
	public ExitDialog2(NativeAd ad){
		nativeAd = ad;
	}

	/**
	 * Used when an express ad view is available; it is inserted directly into adContainer in
	 * showExpressAd.
	 */
	@SuppressLint("ValidFragment")
	public ExitDialog2(NativeExpressAdView ad){
		expressAdView = ad;
	}

	public ExitDialog2(){
		//Required
	}

	ImageView icon;
	LinearLayout adContainer;
	View dialogView;
	ViewGroup.LayoutParams layoutParams;
	private NativeAd nativeAd;
	private NativeExpressAdView expressAdView;
	private int index = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This fragment-level flag stops the back press and outside touches from dismissing the
		// dialog, so the user has to press one of the two buttons.
		setCancelable(false);
		dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialogue_exit, null);

		icon = (ImageView) dialogView.findViewById(R.id.exit_icon);
		icon.setImageResource(R.drawable.ic_launcher_logo_alt);
		icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent));
		Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation);
		icon.startAnimation(rotation);

		dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click can arrive after the fragment has detached. In that case nothing
				// happens, not even the dismiss.
				if (getActivity() != null) {
					// Only a Home host gets its banner ad refreshed; any other host activity just
					// sees the dialog close.
					if (getActivity() instanceof Home) {
						((Home) getActivity()).refreshBannerAd();
					}

					dismiss();
				}
			}
		});

		dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK finishes the host activity outright, and the dialog goes away with it.
				getActivity().finish();
			}
		});

		adContainer = (LinearLayout) dialogView.findViewById(R.id.adContainer);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setView(dialogView);

		// Both fills run before create so the ad view is already in the layout. If both fields
		// were somehow set, the express ad would win, because showExpressAd clears the container
		// before adding its view.
		showNativeAd();
		showExpressAd();

		// Create the AlertDialog object and return it
		return builder.create();
	}

	private void showExpressAd() {
		if (getActivity() == null || expressAdView == null) return;

		adContainer.removeAllViews();
		if (adContainer.getChildCount() > 0) adContainer.removeAllViews();
		// The express ad view instance comes from the caller and is reparented here into this
		// dialog's container.
		adContainer.addView(expressAdView);
		expressAdView.setPadding(0, 0, 0, 0);
		adContainer.setVisibility(View.VISIBLE);
	}

	private void showNativeAd() {
		if (getActivity() == null || nativeAd == null) return;

		TypedValue typedValue = new TypedValue();
		// Reads the current theme's appTheme attribute as a string so it can be compared with the
		// daylight_theme resource name.
		getActivity().getTheme().resolveAttribute(R.attr.appTheme, typedValue, true);
		// When the theme string equals daylight_theme, the ad gets a dark card background with
		// white title, light-gray description and accent button. For any other theme, only the
		// button colour and text colour are set and the rest keeps its defaults.
		NativeAdViewAttributes nativeAdViewAttributes = getString(R.string.daylight_theme).equals(typedValue.string) ?
				new NativeAdViewAttributes()
						.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.cardview_dark_background))
						.setTitleTextColor(Color.WHITE)
						.setButtonColor(ContextCompat.getColor(getActivity(), R.color.accent))
						.setButtonBorderColor(ContextCompat.getColor(getActivity(), R.color.accent))
						.setButtonTextColor(Color.WHITE)
						.setDescriptionTextColor(Color.LTGRAY) :
				new NativeAdViewAttributes()
						.setButtonColor(ContextCompat.getColor(getActivity(), R.color.accent))
						.setButtonTextColor(Color.WHITE);

		// Renders the ad into a fixed 300-height template.
		View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300, nativeAdViewAttributes);

		adContainer.removeAllViews();
		adContainer.addView(adView);
		adContainer.setVisibility(View.VISIBLE);
		// The stored native-ad count is reset to zero each time a native ad is rendered here.
		ProfileDataHolder.setNativeAdCount(getActivity(), 0);
	}
}
