/*
 * Lets the user pick songs and returns the picks in the result intent under "result". onCreate
 * locks the orientation, sends an analytics screen view, sets up the banner and loads the song
 * list from AudioPicker into the static songsListData, which a SongListAdapter shows in a grid.
 * Typing in the search field filters that adapter, and clearing it rebuilds the adapter over the
 * full list. The close button copies every row whose KyeIsSelected value contains "true" and
 * finishes. The receiver callbacks work as in the image picker: a notification when no activity is
 * visible, and an optional dialog that opens ReceiveFileActivity.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectItemsAct extends Activity implements broadCastRecvr.DoSomething{
	GridView gvSongList;
	EditText edtSongsSearch;
	/**
	 * Rows copied here are the same map objects as in songsListData, not copies.
	 */
	ArrayList<HashMap<String, String>> songsListDataToSendBack = new ArrayList<HashMap<String, String>>();
	/**
	 * Static and replaced on each onCreate, so another instance's creation swaps the list this one
	 * reads.
	 */
	static ArrayList<HashMap<String, String>> songsListData;
	ArrayList<HashMap<String, String>> searchResults;
	Boolean isTab = false;
	SongListAdapter sla;
	AdView mAdView;
	RelativeLayout layout;
	String currActiveServerIpAddress = "";
	String currActiveServerName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches load the same layout; only the orientation and isTab differ.
		if(!DeviceDetector.isTablet(this)){
			isTab = false;
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			  setContentView(R.layout.select_items);
		  }else{
			  isTab = true;
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			  setContentView(R.layout.select_items);
		  }
		setGoogleAnalytics();
		layout = (RelativeLayout) findViewById(R.id.select_item_act_adsmobLayout);
		// Must follow the layout lookup above, because both ad paths use layout.
		updateUi();
		edtSongsSearch = (EditText) findViewById(R.id.edtSongsSearch);
		gvSongList = (GridView) findViewById(R.id.gvSongList);
		final Button btn = (Button) findViewById(R.id.btnClose);
		final AudioPicker ap = new AudioPicker(this);
		// Loaded synchronously on the UI thread before the grid is bound.
		songsListData = ap.getSongs();
		searchResults = new ArrayList<HashMap<String, String>>(songsListData);
		
		// The adapter gets songsListData itself, the same list the close button scans.
		sla = new SongListAdapter(this,songsListData,isTab);
		gvSongList.setAdapter(sla);
		sla.notifyDataSetChanged();
		setOnEditListener();
		
		
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int j = 0; j < songsListData.size(); j++) {
					// contains, not equals, so any value holding the text "true" counts as
					// selected.
					if (songsListData.get(j).get("KyeIsSelected").contains("true")) {
						HashMap<String, String> map = songsListData.get(j);
						songsListDataToSendBack.add(songsListData.get(j));
					}
				}
				
				if(songsListDataToSendBack.size() > 0){
					SerializeObject sObj = new SerializeObject();
                    sObj.songsListDataToSendBack = songsListDataToSendBack;
					Intent returnIntent = new Intent();
					// ArrayList and HashMap are Serializable, so this uses the Serializable
					// putExtra overload, and the caller reads it back with
					// getSerializableExtra("result").
					returnIntent.putExtra("result", sObj.songsListDataToSendBack);
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}else{
					// With nothing selected the activity stays open and nothing is returned.
					Toast.makeText(SelectItemsAct.this, getResources().getString(R.string.select_one_file), Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	
	private void setGoogleAnalytics() {
    	// Get tracker.
    	MyApplication application = (MyApplication) getApplication();
    	Tracker mTracker = application.getDefaultTracker();
    	// Set screen name.
    	mTracker.setScreenName("Select Songs");
    	// Send a screen view.
    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
    private void setOnEditListener() {
    	edtSongsSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				if(cs.length() > 0){
					// Android filters run asynchronously, so the grid updates after this call
					// returns.
					sla.getFilter().filter(cs.toString());
				}else{
					// Empty search text restores the full song list
					sla = new SongListAdapter(SelectItemsAct.this, songsListData,isTab);
					gvSongList.setAdapter(sla);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused so MyApplication.isActivityVisible reflects whether one of
		// the app's activities is in front.
		MyApplication.activityResumed(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused(this);
	}
	
	@Override
	public void getCallBackfunction(String msg,String fromAddress) {
		
	}
	
	/**
	 * Same id as in the image picker, so a notification from either screen replaces the other's.
	 */
	private static final int NOTIFY_ME_ID=1337;
	
	@Override
	public void getCallBackfunctionRecvFiles(String msg,String fromAddress) {
		
		// Notifies only when no activity is visible; tapping it opens HomeActivity.
		if(!MyApplication.isActivityVisible()){
	        String ns = NOTIFICATION_SERVICE;
	        NotificationManager mgr = (NotificationManager)getSystemService(ns);

	         Notification note = new Notification(R.drawable.ic_launcher,"New incoming message",System.currentTimeMillis());

	         PendingIntent i=PendingIntent.getActivity(this, 0, new Intent(this,HomeActivity.class), 0);

	         note.setLatestEventInfo(this, "New file send","", i);

	         mgr.notify(NOTIFY_ME_ID, note);
		}

	          
		// The accept dialog is offered only when broadCastRecvr.instance.parentActivityName is 0.
		if(broadCastRecvr.instance.parentActivityName == 0)
		{
			final String parName = getResources().getString(R.string.file_receivefrom)+msg;
			// The sender is stored only when no dialog is showing, so the runnable launches the
			// sender of the dialog actually shown.
			if(!broadCastRecvr.showing){
				currActiveServerName = msg;
				currActiveServerIpAddress = fromAddress;
				broadCastRecvr.instance.showAlertWith2Btns("",parName, getResources().getString(R.string.ok),getResources().getString(R.string.cancel), this, new Runnable() {
							@Override
							public void run() {
								Intent ii = new Intent(SelectItemsAct.this, ReceiveFileActivity.class);
								ii.putExtra("SenderIP",currActiveServerIpAddress);
								ii.putExtra("SenderName",currActiveServerName);
								startActivity(ii);
							}
				});
			}
		}
		
	}
	
	private void updateUi() {
		// The premium flag is read once, at creation.
		if (HomeActivity.mIsPremium) {// Check whether is premiumed
			hideGoogleAds();
		} else {//if non-premiumed, show banner ads
			showGoogleAds();
		 }
	}
	private void showGoogleAds() {
		// Create an ad.
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getString(R.string.myAdmob));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Add the AdView to the view hierarchy.
		layout.addView(mAdView);
		// Start loading the ad.
		mAdView.loadAd(adRequestBuilder.build());
	}
	private void hideGoogleAds() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		// Collapses the banner container; during onCreate mAdView is still null, so only the
		// height changes.
		layout.getLayoutParams().height = 0;
	}
	
	
}
