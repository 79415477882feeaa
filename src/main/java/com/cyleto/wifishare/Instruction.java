/*
 * Shows the instruction screen, with a portrait layout on phones and a landscape one on tablets,
 * and puts an ad banner in its container unless the user is premium. It also answers incoming-file
 * broadcasts through the broadCastRecvr.DoSomething callbacks. When no screen is in front, it
 * posts a notification that opens HomeActivity. When parentActivityName is 0 and no alert is
 * showing, it asks whether to receive and then starts ReceiveFileActivity with the sender's IP and
 * name.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class Instruction  extends Activity implements broadCastRecvr.DoSomething {
	String currActiveServerIpAddress = "";
	String currActiveServerName = "";
	ArrayList<HashMap<String, String>> info = new ArrayList<HashMap<String, String>>();
	RelativeLayout layout;
	AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!DeviceDetector.isTablet(Instruction.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.instruction);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.instruction_tab);
		}
		
		info = new ArrayList<HashMap<String,String>>();

		// The container must be found before updateUi runs, because both the show and hide ad
		// paths write to layout.
		layout = (RelativeLayout) findViewById(R.id.instruction_adsmobLayout);
		updateUi();
		
	}
	/**
	 * Every notification is posted under this one fixed ID, so a newer one replaces the previous
	 * one instead of stacking.
	 */
	private static final int NOTIFY_ME_ID = 1337;
	private ReceiveFileActivity receive;

	@Override
	public void getCallBackfunction(String msg, String fromAddress) {}

	
	@Override
	public void getCallBackfunctionRecvFiles(String msg, String fromAddress) {
		if (!MyApplication.isActivityVisible()) {
			NotificationManager notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);         
			Notification notification = new Notification(R.drawable.ic_launcher,"New incoming message", System.currentTimeMillis());
			Intent notificationIntent = new Intent(this, HomeActivity.class);        
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(this, "New file send","", pendingIntent);            
			notificationManager.notify(NOTIFY_ME_ID, notification);
		}
		// A prompt is offered only when the receiver's parentActivityName is 0; for any other
		// value it is skipped, though the notification above may still be posted.
		if(broadCastRecvr.instance.parentActivityName==0)
		{   
			String message = getResources().getString(R.string.enable_wifi)+ msg;
			if(broadCastRecvr.showing==false)
			{
				// Kept in fields because the Runnable reads them only when OK is tapped. They are
				// set only when a prompt opens, so a newer broadcast does not overwrite them.
				currActiveServerName=msg;
				currActiveServerIpAddress = fromAddress;
				broadCastRecvr.instance.showAlertWith2Btns("",message ,getResources().getString(R.string.ok),getResources().getString(R.string.cancel),this, new Runnable() {
					public void run() {
						Intent ii = new Intent(Instruction.this,ReceiveFileActivity.class);
						ii.putExtra("SenderIP", currActiveServerIpAddress);
						ii.putExtra("SenderName", currActiveServerName);
						startActivity(ii);
					}
				}); 
			}
		}
	}
	private void updateUi() {
		if (HomeActivity.mIsPremium) {
			hideGoogleAds();
		} else {
			showGoogleAds();
		}
	}
	private void showGoogleAds() {
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getString(R.string.myAdmob));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		layout.addView(mAdView);
		mAdView.loadAd(adRequestBuilder.build());
	}
	
	private void hideGoogleAds() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		// On the premium path in onCreate, mAdView is still null, so this only collapses the
		// container to zero height.
		layout.getLayoutParams().height = 0;
	}
}
