/*
 * Shows a fixed web address for viewing shared content, and picks a portrait handset layout or a
 * landscape tablet layout. It reports a screen view to the analytics tracker, then either adds an
 * ad banner or collapses the ad container, depending on HomeActivity.mIsPremium. As a
 * broadCastRecvr.DoSomething listener it reacts to file-receive callbacks. It posts a notification
 * when the app is not visible, and it may prompt the user to accept the file. Accepting starts
 * ReceiveFileActivity with the sender's address and name.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ActViewOnMac extends Activity implements broadCastRecvr.DoSomething {
	RelativeLayout layout;
	AdView mAdView;
	String currActiveServerIpAddress = "";
	String currActiveServerName = "";
	/**
	 * A fixed id, so each new notification replaces the previous one from this activity instead of
	 * adding another.
	 */
	private final static int NOTIFY_ME_ID = 1337;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain act_onbrowser_adsmobLayout and tvWebIpAddress, because the
		// lookups below assume they exist in either branch.
		if (!DeviceDetector.isTablet(this)) {
			/** False if the screen is handset size */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.act_onmac_view);
		} else {
			/** True if the screen is tablet size */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.act_onmac_view_tab);
		}
		setGoogleAnalytics() ;
		// Must be looked up before updateUi, which either adds the banner to this container or
		// shrinks it.
		layout = (RelativeLayout) findViewById(R.id.act_onbrowser_adsmobLayout);
		updateUi();

		final Intent intent = getIntent();
		String  address  = intent.getExtras().get("getDevice").toString();

		TextView tvWebIpAddress = (TextView)findViewById(R.id.tvWebIpAddress);
		tvWebIpAddress.setText("http://goo.gl/3EjqV4");
	}
 
	@Override
	public void getCallBackfunction(final String msg, final String server) {
		
	}
	@Override
	public void getCallBackfunctionRecvFiles(final String msg, final String server) {
		// The notification is only posted when no activity is visible, and tapping it opens
		// HomeActivity rather than this screen.
		if (!MyApplication.isActivityVisible()) {
			NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification note = new Notification(R.drawable.ic_launcher,"New incoming message", System.currentTimeMillis());
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,new Intent(this, HomeActivity.class), 0);
			note.setLatestEventInfo(this, "New file send", "", pendingIntent);
			mgr.notify(NOTIFY_ME_ID, note);
			}
		// Only prompts when parentActivityName is 0. The sender is kept in fields, which the OK
		// action reads when tapped; they are set only when a prompt opens.
		if (broadCastRecvr.instance.parentActivityName == 0) {// onHome
			final String response = getResources().getString(R.string.file_receivefrom) +  msg;
			// While another alert is showing, the new callback is dropped, so the fields keep the
			// sender of the prompt already on screen.
			if (!broadCastRecvr.showing) {
				currActiveServerName =msg;
				currActiveServerIpAddress =server; 
				broadCastRecvr.instance.showAlertWith2Btns("", response,
						getResources().getString(R.string.ok),
						getResources().getString(R.string.cancel),
						ActViewOnMac.this, new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(ActViewOnMac.this,
										ReceiveFileActivity.class);
								intent.putExtra("SenderIP",
										currActiveServerIpAddress);
								intent.putExtra("SenderName",
										currActiveServerName);
								startActivity(intent);
							}
						});
			}
		}
	}

	private void setGoogleAnalytics() {
		// Get tracker.
		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// Set screen name.
		// Where path is a String representing the screen name.
		mTracker.setScreenName("View on Mac");
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void updateUi() {
		// The premium flag is read once, during onCreate, so a later change does not add or remove
		// the banner on this screen.
		if (HomeActivity.mIsPremium) {// pro version
			hideGoogleAds();
		} else {// free version
			showGoogleAds();
		}
	}


	private void showGoogleAds()
	{
		// A new AdView is created in code each time and appended to the container, so a second
		// call would add a second banner.
		mAdView = new AdView(this); // Instantiate an AdView
		mAdView.setAdSize(AdSize.SMART_BANNER); // Set its size
		mAdView.setAdUnitId(getString(R.string.myAdmob));

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Add the AdView to the layout
		layout.addView(mAdView);
		mAdView.loadAd(adRequestBuilder.build());
	}


	private void hideGoogleAds()
	{
		if (mAdView != null){
			mAdView.destroy();
			mAdView = null;
		}
			
		// A zero height collapses the container. When called from onCreate, mAdView is still null,
		// so only this collapse takes effect.
		layout.getLayoutParams().height = 0;
	}
  
}
