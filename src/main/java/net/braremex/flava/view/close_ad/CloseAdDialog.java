/*
 * A full-screen translucent dialog with a dimmed background, two buttons and an optional MoPub
 * banner placed inside contentLayout. The Builder gathers a context and a banner and creates the
 * dialog. Each button wrapper reports its DialogInterface button constant to the caller and then
 * dismisses. The banner container stays hidden until the ad is known to be loaded, and dismissing
 * the dialog requests a new ad.
 */
package net.braremex.flava.view.close_ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.braremex.flava.R;

public class CloseAdDialog extends Dialog {
	private View.OnClickListener negativeListener;
	private View.OnClickListener positiveListener;

	private View negativeButton;
	private View positiveButton;

	/**
	 * The banner must be set before the dialog is first shown, because onCreate reads it at that
	 * point.
	 */
	private MoPubView mopubView;

	private RelativeLayout contentLayout;

	public CloseAdDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public static class Builder {
		private Context context;
		private AdView adView;
		private MoPubView mopubView;

		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The listeners wrapped here are the builder's own fields; when one is null, its button
		 * only dismisses the dialog.
		 */
		public CloseAdDialog create() {
			CloseAdDialog dialog = new CloseAdDialog(context);
			dialog.setNegativeButtonClickListener(negativeListener);
			dialog.setPositiveButtonClickListener(positiveListener);
			dialog.setMoPubView(mopubView);
			return dialog;
		}

		public Builder setAdView(AdView adView) {
			this.adView = adView;
			return this;
		}

		public Builder setMoPubView(MoPubView mopubView) {
			this.mopubView = mopubView;
			return this;
		}
	}

	@Override
	public void dismiss() {
		// Loading a new ad after dismissal lets a later showing of the same banner display fresh
		// content.
		super.dismiss();

		if (mopubView != null)
			mopubView.loadAd();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A hidden container means the banner has not loaded yet; loading on attach lets
		// onBannerLoaded reveal it. This relies on onCreate having already assigned contentLayout.
		if (mopubView != null && contentLayout.getVisibility() == View.GONE) {
			mopubView.loadAd();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window's attributes entirely, and only dimming at 80%
		// is set.
		WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
		attr.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attr.dimAmount = 0.8f;
		getWindow().setAttributes(attr);

		setContentView(R.layout.custom_dialog_close_ad);

		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

		if (mopubView != null) {
			// addView throws if the banner already has a parent, so one MoPubView can back only
			// one open dialog at a time.
			contentLayout.addView(mopubView);
			mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
				@Override
				public void onBannerLoaded(MoPubView moPubView) {
					// Reveals the container once an ad arrives; a failed load leaves it hidden.
					contentLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
				}

				@Override
				public void onBannerClicked(MoPubView moPubView) {

				}

				@Override
				public void onBannerExpanded(MoPubView moPubView) {

				}

				@Override
				public void onBannerCollapsed(MoPubView moPubView) {

				}
			});

			// a tag of 1 marks an ad that has already been loaded
			if (mopubView.getTag() != null && (Integer) mopubView.getTag() == 1) {
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				contentLayout.setVisibility(View.GONE);
			}
		}

		// The button listeners are read here, so their setters must run before show for clicks to
		// be handled.
		negativeButton = findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(negativeListener);

		positiveButton = findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(positiveListener);
	}

	public void setMoPubView(MoPubView mopubView) {
		this.mopubView = mopubView;
	}

	public void setNegativeButtonClickListener(final DialogInterface.OnClickListener listener) {
		// Reports BUTTON_NEGATIVE with this dialog before dismiss runs.
		this.negativeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(CloseAdDialog.this, DialogInterface.BUTTON_NEGATIVE);

				dismiss();
			}
		};
	}

	public void setPositiveButtonClickListener(final DialogInterface.OnClickListener listener) {
		this.positiveListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(CloseAdDialog.this, DialogInterface.BUTTON_POSITIVE);

				dismiss();
			}
		};
	}

	public void setView(View view) {
	}
}
