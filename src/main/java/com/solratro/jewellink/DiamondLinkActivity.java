/*
 * Android entry point for the game: it starts the ad and helper libraries, wraps a new
 * DiamondLink, which gets this activity as its request handler, in a libGDX view inside a layout,
 * forwards resume and pause to the analytics agent, and turns each showAds call into a handler
 * message.
 */
package com.solratro.jewellink;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduAd;
import com.umeng.analytics.MobclickAgent;

import y.h.ijga.ae;
import y.h.ijga.d;

public class DiamondLinkActivity extends AndroidApplication implements IActivityRequestHandler{
	char codeChar;
	int[] oddCodeParts = { 2, 4, 10, 14, 15, 15, 3};
	int[] evenCodeParts = { 10, 5, 0, 11, 2, 0, 1, 2};
	int[] spareCodeParts = { 2, 4, 10, 2};
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;

	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity, normally the main thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ADS: {
				break;
			}
			case HIDE_ADS: {
				break;
			}
			}
		}
	};	
	
	@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    d.s(this);
    ae.yd();
    AdView.init(this);
    BaiduAd.adInit(this);
    
    // builds a code string from the two part arrays (the result is not used)
    String codeString = "";
    // Even i reads evenCodeParts[i/2] (indices 0 to 7) and odd i reads oddCodeParts[i/2] (0 to 6),
    // so 15 rounds use every entry and a larger bound would run past both arrays.
    for (int i=0;i<15;i++) {
    	if (i%2 ==0) {
    		// Values up to 9 become digit characters and larger ones lowercase letters from 'a';
    		// odd positions first subtract one.
    		if (evenCodeParts[i/2]<=9)
    		codeChar = (char) (evenCodeParts[i/2]+48);
    		else 
    			codeChar = (char) (evenCodeParts[i/2]+97-10);
    	}
    	else {
    		if (oddCodeParts[i/2]<11)
    		codeChar = (char) (oddCodeParts[i/2]+48-1);
    		else codeChar = (char) (oddCodeParts[i/2]+97-10-1);
    		
    	}
    	codeString += codeChar;    	
    }
    
    // init platform
    DiamondLink.platform = DiamondLink.Platform.Android;
    
    
    AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
    cfg.useAccelerometer = false;
        cfg.useCompass = false;
        // The wake lock keeps the screen on while the game runs.
        cfg.useWakelock = true;
        
        // initializeForView returns the game's view instead of setting it as content, so it can go
        // inside the layout.
        View gameView  = initializeForView(new DiamondLink(this), cfg);
        
        RelativeLayout layout = new RelativeLayout(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // Add the GL view
        layout.addView(gameView);

        setContentView(layout);
        
        BaiduAd.showBarAd(this); 
            ae.yd();
      }

      
      @Override
      public void onDestroy() {
        super.onDestroy();
        // The shared ad helper lets go of this activity's views and stops their banner cycle
        BaiduAd.instant.handler.removeCallbacksAndMessages(null);
        BaiduAd.instant = null;
      }

      @Override
      public void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
      }
      
      @Override
      public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
      }
      
      public void showAds(boolean show) {
    	  Log.e("showAds"," ="+show);
    	  if(show){
    		 // Posting a message runs the request on the handler's thread, not the caller's.
    		 handler.sendEmptyMessage(SHOW_ADS);
    	  }else{
    		 handler.sendEmptyMessage(HIDE_ADS);
    	  } 
      }


}
