// Stand-in for the Baidu ad SDK's full-screen ad: loading is instant, and showing puts a blank
// view over the activity that a click dismisses.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * loadAd calls onAdReady at once; showAd lays a gray view over the activity, and a click removes
 * it between onAdClick and onAdDismissed.
 */
public class InterstitialAd {
	private final Context context;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onAdReady();
		}
	}

	public void showAd(Activity activity) {
		final View view = new View(activity);
		view.setBackgroundColor(Color.DKGRAY);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(InterstitialAd.this);
				}
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				if (listener != null) {
					listener.onAdDismissed();
				}
			}
		});
		activity.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onAdPresent();
		}
	}
}
