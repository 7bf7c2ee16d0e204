// Stand-in for the Baidu ad SDK's banner view: a blank coloured strip that reports ready and
// shown once attached to a window, and a click when tapped. It loads nothing.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

public class AdView extends View {
	private static final String TAG = "AdView";
	private static final int HEIGHT_DP = 50;

	static String appSid;
	static String appSec;

	private AdViewListener listener;

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(new JSONObject());
				}
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onAdReady(this);
			listener.onAdShow(new JSONObject());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fills the offered width; the height is 50dp unless the parent fixes it.
		int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
