/*
 * Lets the user pick images from the device's external media store and hands the picks back to the
 * calling activity. onCreate picks the layout and orientation, sends an analytics screen view and
 * sets up the banner area, then starts a worker thread. That thread reads the media store into
 * imagesListData and nameOfFile, then posts mainThreadwork to the UI thread, which binds the grid
 * and the select button. Confirmed picks are appended to the static dataforList, not put in the
 * result intent. The broadCastRecvr.DoSomething callbacks can raise a notification and offer a
 * dialog that opens ReceiveFileActivity.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

public class SelectImageAct extends Activity implements broadCastRecvr.DoSomething{
	/**
	 * Row count of the media query; it sizes nameOfFile, sizeOfFile and thumbnailsselection.
	 */
	private int count;
	/**
	 * Static, so it outlives this activity and is shared by every instance; nothing in this class
	 * clears it, so each confirmed selection appends to what is already there.
	 */
	public static ArrayList<HashMap<String, String>> dataforList = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per image row, built on the worker thread and given to ImageAdapter2; the selection
	 * state is kept as the string "true" or "false" under KeyThumbnailsselection.
	 */
	public ArrayList<HashMap<String, String>> imagesListData = new ArrayList<HashMap<String, String>>();
	/**
	 * Scratch reference to the map being built; each row and each selected copy gets a fresh
	 * instance.
	 */
	HashMap<String, String> imageMap;
	private String[] nameOfFile;
	private String[] sizeOfFile;
	private boolean[] thumbnailsselection;
	private ImageAdapter2 imageAdapter;
	String currActiveServerIpAddress="";
	String currActiveServerName="";
	AdView mAdView;
	RelativeLayout layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!DeviceDetector.isTablet(this)){
			Istab = false;
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			  setContentView(R.layout.list_image_act);
		  }else{
			  Istab = true;
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			  setContentView(R.layout.list_image_act_tab);
		  }
		
	
		setGoogleAnalytics();
		layout = (RelativeLayout) findViewById(R.id.list_image_act_adsmobLayout);
		// Must follow the layout lookup above, because both ad paths use layout.
		updateUi();
		// The grid and the select button are set up only after this thread finishes, so until then
		// the button has no click listener.
		new Thread(new Runnable() {
		    public void run() {	    	
		    	backgroundwork();
		    }
		}).start(); 
	}
	Boolean Istab = false;
	private void setGoogleAnalytics() {
    	// Get tracker.
    	MyApplication application = (MyApplication) getApplication();
    	Tracker mTracker = application.getDefaultTracker();
    	// Set screen name.
    	mTracker.setScreenName("Select Image");
    	// Send a screen view.
    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused(this);

	}
	
	/**
	 * Loads every external image, newest first (by _ID descending). Each entry starts unselected
	 * because a new boolean array is all false. Index i is the same in nameOfFile,
	 * thumbnailsselection and imagesListData.
	 */
	public  void backgroundwork(){
		final String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE,MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		final String orderBy = MediaStore.Images.Media._ID;
		Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				columns, null,
				null, orderBy + " desc");
		// A count of 0 gives empty arrays, an empty grid and a button that always shows the toast.
		this.count = imagecursor.getCount();
		nameOfFile=new String[count];
		sizeOfFile=new String[count];
		thumbnailsselection = new boolean[this.count];
		for (int i = 0; i < this.count; i++) {
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			int sizeColumnindex = imagecursor
					.getColumnIndex(MediaStore.Images.Media.SIZE);
			nameOfFile[i] = "";
			imageMap = new HashMap<String, String>();
			// "" + false gives "false", so every row starts unselected in string form.
			imageMap.put("KeyThumbnailsselection", "" + thumbnailsselection[i] );
			String pathOriginal = imagecursor.getString(dataColumnIndex);
			String size = imagecursor.getString(sizeColumnindex);
			// String concatenation turns a null path or size into the text "null" rather than
			// null.
			imageMap.put("KeyPath", "" + pathOriginal);
			imageMap.put("KeySize", "" + size);
			imageMap.put("Type", "image");
			// For "/sdcard/DCIM/a.jpg" the last split piece is "a.jpg"; a path with no slash stays
			// whole.
			String []splitString = pathOriginal.split("/");
			nameOfFile[i] = splitString[splitString.length-1];
						
			imagesListData.add(imageMap);
		}
		// A managed cursor is requeried when the activity restarts, so it is released before closing.
		stopManagingCursor(imagecursor);
		imagecursor.close();
		// Views may only be touched on the UI thread, so the adapter binding is posted there.
		runOnUiThread(new Runnable() {
		    public void run(){
		    	 mainThreadwork();
		    }
		});
		
	}
	
	public void mainThreadwork(){
		final GridView imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imageAdapter = new ImageAdapter2(SelectImageAct.this, imagesListData,Istab);
		imagegrid.setAdapter(imageAdapter);
		final Button selectBtn = (Button) findViewById(R.id.selectBtn);
		
		selectBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// len equals the row count, so i indexes imagesListData and nameOfFile in step.
				final int len = thumbnailsselection.length;
				int cnt = 0;
				for (int i = 0; i < len; i++) {
					// Only the map's string flag is read here; thumbnailsselection supplies just
					// the length.
					if ((imagesListData.get(i).get("KeyThumbnailsselection")).equals("true")) {
						cnt++;
						imageMap = new HashMap<String, String>();
						imageMap.put("NameOfImage",nameOfFile[i]);
						imageMap.put("pathOfImage",imagesListData.get(i).get("KeyPath"));
						// pathOfImage and KeyPath carry the same path, so readers using either key
						// find it.
						imageMap.put("KeyPath",imagesListData.get(i).get("KeyPath"));
						imageMap.put("KeySize",imagesListData.get(i).get("KeySize"));
						imageMap.put("Type","image");
						dataforList.add(imageMap);
					} 
				}
				
				// With nothing selected the activity stays open.
				if (cnt == 0) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_one_file),Toast.LENGTH_LONG)
							.show();
				} else {
					// The intent carries no extras; the caller gets the picks through dataforList.
					Intent returnIntent = new Intent();
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
			}
		});
	}
	/**
	 * Passing the same id to notify replaces the earlier notification instead of stacking a new
	 * one.
	 */
	private static final int NOTIFY_ME_ID=1337;
	
	@Override
	public void getCallBackfunction(String msg,String fromAddress) {
		
	}
	@Override
	public void getCallBackfunctionRecvFiles(String msg,String fromAddress) {
		
		// Notifies only when MyApplication reports no visible activity; tapping it opens
		// HomeActivity.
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
			// While a dialog is showing, later callbacks neither overwrite the stored sender nor
			// open a second dialog.
			if(!broadCastRecvr.showing){
				currActiveServerName = msg;
				currActiveServerIpAddress = fromAddress;
				broadCastRecvr.instance.showAlertWith2Btns("",parName, getResources().getString(R.string.ok),getResources().getString(R.string.cancel), this, new Runnable() {
							@Override
							public void run() {
								// Reads the sender fields at run time, so it uses the values
								// stored when this dialog was opened.
								Intent ii = new Intent(SelectImageAct.this, ReceiveFileActivity.class);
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
