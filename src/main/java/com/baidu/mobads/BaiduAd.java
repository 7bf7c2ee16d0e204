/*
 * Runs banner, interstitial and icon ads through one lazily created shared instance, whose timing
 * fields adInit fills in from online config params or manifest meta-data. The show methods store
 * their views on that instance and schedule messages on its handler. Message 1 hides the banner
 * and queues message 2 after banner_interval. Message 2 shows the banner and queues message 1
 * after banner_show. Message 3 loads the interstitial, and its listener shows it once ready.
 * adInit should run before any ad is shown, because the timing fields default to 0 and click
 * events use app_context.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaiduAd {
	public AdView bannerad; // 顶部/底部广告 对象
	/**
	 * Milliseconds; only values above 10000 make a dismissed interstitial reload.
	 */
	public long interad_interval = 0; // 全屏广告间隔
	/**
	 * Milliseconds before the first interstitial load: 0 loads at once, and a negative value never
	 * loads from showInterAd.
	 */
	public long interad_first = 0; //全屏广告 第一次加载时间
	/**
	 * Milliseconds the banner stays hidden in each cycle; 0 or less stops the cycle after the
	 * first show period, with the banner left visible.
	 */
	public long banner_interval = 0; // 隐藏顶部/底部广告 持续时间
	/**
	 * Milliseconds the banner stays visible in each cycle; a negative value hides the banner for
	 * good when banner_first is not positive.
	 */
	public long banner_show = 0; // 显示顶部/底部广告 持续时间
	/**
	 * Milliseconds the banner is hidden before it first appears; a positive value takes precedence
	 * over banner_show.
	 */
	public long banner_first = 0; // 顶部/底部广告 第一次加载时间
	/**
	 * Set only by adInit and used for dip conversion and click events, so both need adInit to have
	 * run.
	 */
	public Context app_context;

	/**
	 * Returns the online config param when it is non-empty, otherwise the manifest meta-data value
	 * read as an int and turned into its decimal string, for example meta-data Bar_S=30 gives
	 * "30". Returns null when there is no meta-data or the package is not found.
	 */
	public static String getMetaValue(Context context, String paramName) {
		String retVal = null;
		if(context != null && paramName != null){
			retVal = MobclickAgent.getConfigParams(context, paramName);
			if (retVal == null || retVal.equals("")) { // 如果友盟配置没有参数,就从 manifest 的 meta-data 中获取
				Bundle metaData = null;
				String metaValue = null;
				try {
					ApplicationInfo ai = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					if (null != ai)
						metaData = ai.metaData;
					if (null != metaData) {
						// Bundle.getInt returns 0 when the key is absent or is not an int, so a
						// missing entry yields "0" rather than null once any meta-data exists.
						int value = metaData.getInt(paramName);
						metaValue = String.valueOf(value);
					}
				} catch (PackageManager.NameNotFoundException e) {
					// 找不到包信息时返回 null
				}
				retVal = metaValue;
			}
		}
		return retVal;
	}

	public static void adInit(Context context) {
		BaiduAd.init();
		BaiduAd.instant.app_context = context.getApplicationContext();
		AdView.setAppSec(context, "YOUR_APP_SID");
		AdView.setAppSid(context, "YOUR_APP_SID");
		MobclickAgent.updateOnlineConfig(context);

		String retVal = null;
		// Each value is in seconds and is stored multiplied by 1000, so Inter_I "30" gives 30000.
		// A null result leaves the field as it was, and a non-numeric value makes parseInt throw
		// out of adInit.
		retVal = getMetaValue(context, "Inter_I");
		if (retVal != null && retVal != "") {
			BaiduAd.instant.interad_interval = 1000 * Integer
					.parseInt(retVal);
		}

		retVal = getMetaValue(context, "Bar_I");
		if (retVal != null && retVal != "") {
			BaiduAd.instant.banner_interval = 1000 * Integer
					.parseInt(retVal);
		}

		retVal = getMetaValue(context, "Bar_S");
		if (retVal != null && retVal != "") {
			BaiduAd.instant.banner_show = 1000 * Integer
					.parseInt(retVal);
		}

		retVal = getMetaValue(context, "Inter_F");
		if (retVal != null && retVal != "") {
			BaiduAd.instant.interad_first = 1000 * Integer
					.parseInt(retVal);
		}

		retVal = getMetaValue(context, "Bar_F");
		if (retVal != null && retVal != "") {
			BaiduAd.instant.banner_first = 1000 * Integer
					.parseInt(retVal);
		}
	}

	public ViewGroup mainview;
	public IconsAd iconad;
	InterstitialAd interad;
	Activity activity;
	/**
	 * Single shared instance created by init; all static methods read and write its fields.
	 */
	public static BaiduAd instant = null;
	/**
	 * Set once the back key has triggered an interstitial load and never reset, so only the first
	 * such back press is intercepted.
	 */
	public static boolean keyback = false;

	public static void init() {
		if (instant == null)
			instant = new BaiduAd();
	}

	public static void setMainView(ViewGroup mainview) {
		init();
		instant.mainview = mainview;
	}

	/**
	 * Replaces any earlier interstitial on the instance. The listener shows the ad as soon as it
	 * is ready. When interad_interval is above 10 seconds, each dismissal queues message 3, so
	 * Inter_I 60 brings the ad back about every 60 seconds plus load time.
	 */
	public static void showInterAd(Activity context) {
		BaiduAd.init();
		instant.activity = context;
		instant.interad = new InterstitialAd(context);
		instant.interad.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				instant.interad.showAd(instant.activity);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.e("", "onInterAdFailed " + reason);
			}

			@Override
			public void onAdClick(InterstitialAd ad) {
				MobclickAgent.onEvent(instant.app_context, "interad_click");
			}

			@Override
			public void onAdPresent() {
				Log.e("", "onAdPresent");
			}

			@Override
			public void onAdDismissed() {
				if (instant.interad_interval > 10000) {
					instant.handler.sendEmptyMessageDelayed(3,
							instant.interad_interval);
				}
			}
		});
		// A positive value delays the first load through message 3, zero loads immediately, and a
		// negative value skips loading.
		if (instant.interad_first > 0) {
			instant.handler.sendEmptyMessageDelayed(3,instant.interad_first);
		} else if (instant.interad_first == 0) {
			instant.interad.loadAd();
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 50dp gives 75.5, which the cast truncates to
	 * 75.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Acts only once a banner exists. Height is always applied, but a width of 0 keeps the current
	 * width. The cast requires the RelativeLayout params that showBarAdInContentView sets; after
	 * setFrameLayoutButtom the cast throws ClassCastException.
	 */
	public static void setAdRect(int width, int height) {
		if (instant != null && instant.bannerad != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) instant.bannerad
					.getLayoutParams();
			layoutParams.height = dip2px(instant.app_context, height);
			if (width != 0){
				layoutParams.width = dip2px(instant.app_context, width);
			}
			instant.bannerad.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The bottom and centre rules only take effect when contentview is a RelativeLayout. The new
	 * banner and contentview replace any earlier bannerad and mainview.
	 */
	public static AdView showBarAdInContentView(Activity context,
			ViewGroup contentview) {
		BaiduAd.init();
		AdView adView = new AdView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(lp);
		instant.mainview = contentview;
		instant.mainview.addView(adView);
		instant.bannerad = adView;

		adView.setListener(new AdViewListener() {

			@Override
			public void onAdFailed(String reason) {
				Log.e("", "onAdFailed " + reason);
			}

			@Override
			public void onAdSwitch() {
				Log.e("", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.e("", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView view) {
				Log.e("", "onAdReady " + view);
			}

			@Override
			public void onAdClick(JSONObject info) {
				MobclickAgent.onEvent(instant.app_context, "banner_click");
				Log.e("", "onAdClick " + info.toString());
			}

			@Override
			public void onVideoStart() {
				Log.e("", "onVideoStart");
			}

			@Override
			public void onVideoFinish() {
				Log.e("", "onVideoFinish");
			}

			@Override
			public void onVideoClickAd() {
				Log.e("", "onVideoFinish");
			}

			@Override
			public void onVideoClickClose() {
				Log.w("", "onVideoFinish");
			}

			@Override
			public void onVideoClickReplay() {
				Log.w("", "onVideoFinish");
			}

			@Override
			public void onVideoError() {
				Log.w("", "onVideoFinish");
			}
		});
		// With banner_first positive, the banner starts hidden and message 2 later starts the
		// show/hide cycle. Otherwise a positive banner_show keeps it visible and then hides it, a
		// negative banner_show hides it permanently, and 0 leaves it visible with no cycle.
		if (instant.banner_first > 0) {
			instant.bannerad.setVisibility(View.GONE);
			instant.handler.sendEmptyMessageDelayed(2,instant.banner_first);
		} else if (instant.banner_show > 0) {
			instant.handler.sendEmptyMessageDelayed(1,instant.banner_show);
		} else if (instant.banner_show < 0) {
			instant.bannerad.setVisibility(View.GONE);
		}

		return adView;
	}
	public static AdView showBarAd(Activity context) {
		BaiduAd.init();
		ViewGroup contentview = null;
		// Uses the first child of the content frame as the container. When the activity has no
		// content, it falls back to the window's root view; a child that is not a ViewGroup makes
		// the cast throw.
		ViewGroup rootview = (ViewGroup)context.findViewById(android.R.id.content);
		contentview = (ViewGroup) rootview.getChildAt(0);
		if (contentview == null) {
			contentview = (ViewGroup) context.findViewById(android.R.id.content).getRootView();
		}

		return showBarAdInContentView(context,contentview);
	}

	/**
	 * The banner is not stored on the instance, so setAdRect, setFrameLayoutButtom and the handler
	 * cycle never touch it.
	 */
	public static void addRelativeLayoutBannerAd(Activity context) {
		AdView adView = new AdView(context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The content frame is a FrameLayout, which ignores these rules: a full-size
		// RelativeLayout over it applies them
		RelativeLayout holder = new RelativeLayout(context);
		holder.addView(adView, lp);
		context.addContentView(holder, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void addFramelayoutBannerAd(Activity context) {
		AdView adView = new AdView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// addContentView wraps the banner in the content FrameLayout, which honours this gravity
		// directly.
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		context.addContentView(adView, lp);
	}

	/**
	 * Replaces any earlier icon ad on the instance.
	 */
	public static void showIconAd(Activity context) {
		BaiduAd.init();
		IconsAd iconsAd = new IconsAd(context);
		iconsAd.loadAd(context);
		instant.iconad = iconsAd;

	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * On the first back press after showInterAd has run, starts an interstitial load and returns
	 * false; the listener then shows the ad. Every other key or press returns true.
	 */
	public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!keyback) {
				if (instant != null && instant.interad != null) {

					instant.interad.loadAd();
					keyback = true;
					return false;
				}

			}

		}
		return true;
	}

	/**
	 * Replaces the banner's params with fresh FrameLayout params, where a 0 dimension stays
	 * WRAP_CONTENT; this only fits a banner whose parent is a FrameLayout.
	 */
	public static void setFrameLayoutButtom(int width, int height) {
		if (instant != null && instant.bannerad != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			if(height!=0){
				lp.height = dip2px(instant.app_context, height);
			}

			if(width!=0){
				lp.width = dip2px(instant.app_context, width);
			}

			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			instant.bannerad.setLayoutParams(lp);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, so init
	 * must first run on a thread with a Looper, normally the UI thread, because the cases touch
	 * views.
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1:
            	if (BaiduAd.this.banner_interval  > 0) {
    				BaiduAd.this.bannerad.setVisibility(View.GONE);
    				BaiduAd.this.handler.sendEmptyMessageDelayed(2,
    						BaiduAd.this.banner_interval);
    			}
                break;
            case 2:
            	BaiduAd.this.bannerad.setVisibility(View.VISIBLE);
    			if (instant.banner_show > 0) {
    				BaiduAd.this.handler.sendEmptyMessageDelayed(1,
    						instant.banner_show);
    			}
                break;
            case 3:
            	// Reloads the interstitial; onAdReady then shows it. This assumes showInterAd has
            	// set interad.
            	BaiduAd.this.interad.loadAd();
                break;
            }
        }
    };
}
