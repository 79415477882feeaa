/*
 * Lets the user pick videos from the device's external media store and passes the picks on to
 * other screens. onCreate chooses layout and orientation by device type, sends an analytics screen
 * view, sets up the banner, then starts a thread that queries MediaStore. That thread fills
 * parallel arrays and the row maps in imagesListData, then posts mainThreadwork to the UI thread.
 * mainThreadwork binds a grid over those rows; its select button copies each row marked "true"
 * into SelectImageAct.dataforList and finishes with RESULT_OK. Receive-file callbacks from
 * broadCastRecvr can post a notification and offer to open ReceiveFileActivity.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements broadCastRecvr.DoSomething so the receiver can call back into this screen when a peer
 * sends a message or files.
 */
public class SelectVideos extends Activity implements broadCastRecvr.DoSomething{
	
	 private ImageAdapter imageAdapter;
	 RelativeLayout layout;
	 private int count;
	 private final Context mContext=null;
	 /**
	  * thumbnailsselection, arrPath, arrDuration, arrID and arrSize are parallel arrays indexed by
	  * cursor position, and row i of imagesListData is built from index i of each.
	  */
	 private boolean[] thumbnailsselection;
	 private String[] arrPath;
	 public ArrayList<HashMap<String, String>> imagesListData =new ArrayList<HashMap<String, String>>();
	 public static ArrayList<HashMap<String, String>> dataforList =new ArrayList<HashMap<String, String>>();
	 HashMap<String, String>   VideoMap;
	 /**
	  * Passed to ImageAdapter so the grid can lay out for tablet or phone.
	  */
	 Boolean isTab= false;
	 Bitmap bitmap;
	 private String arrDuration[];
	 private String arrID[];
	 private String arrSize[];
	 /**
	  * These hold the sender from the latest receive callback so the confirm Runnable, which runs
	  * later, can still read them.
	  */
	 String currActiveServerIpAddress = "";
	 String currActiveServerName = "";
		private static final int NOTIFY_ME_ID=1337; 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Phones are locked to portrait with the phone layout, tablets to landscape with the tablet
	  // layout.
	  if(!DeviceDetector.isTablet(this)){
			isTab= false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.list_image_act);
		}else{
			isTab= true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.list_image_act_tab);

		}
	  
	  setGoogleAnalytics();
	  // layout must be found before updateUi, because both the show and hide banner paths use it.
	  layout = (RelativeLayout)findViewById(R.id.list_image_act_adsmobLayout);			
		
		imageview1 = (ImageView)findViewById(R.id.img1);
		updateUi();
	  // The media query and row building run off the UI thread; the grid is only attached once
	  // backgroundwork posts back.
	  new Thread(new Runnable(){
				@Override
				public void run() {
					backgroundwork();
					}
			}).start();
	  
	 }
	 private void setGoogleAnalytics() {
				MyApplication application = (MyApplication) getApplication();
				Tracker mTracker = application.getDefaultTracker();			
				mTracker.setScreenName("Select Video");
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
	public void backgroundwork(){
		
	  final String[] columns ={ MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns._ID,MediaStore.Video.VideoColumns.SIZE,MediaStore.MediaColumns.TITLE, MediaStore.Video.VideoColumns.CATEGORY,
	          MediaStore.MediaColumns.TITLE};
	    
	    //Stores all the videos from the gallery in Cursor
	  Cursor imagecursor = null;
	  Log.d("QUERY IS","");
	 
	      // With a null projection every column comes back, sorted by title, so each column index
	      // below is looked up by name.
	      imagecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
	                     null, null, null,MediaStore.MediaColumns.TITLE);
	     
	     
	   
	  //Total number of videos
	  count = imagecursor.getCount();
	  
	  // With zero videos the arrays are empty, the grid shows nothing and the select button only
	  // shows the toast.
	  arrPath= new String[count];
	  arrDuration= new String[count];
	  arrID= new String[count];
	  arrSize= new String[count];
	  thumbnailsselection= new boolean[count];
	  
	  
	  for (int i = 0; i < count; i++) {
	   //Move the cursor to particular position
	   imagecursor.moveToPosition(i);
	   
	   //Get the current value for the requested column
	   int id = imagecursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
	   int size= imagecursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
	   
	   int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.MediaColumns.DATA);
	    int durationColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

	   //Get the Path of Videos
	   arrPath[i]=imagecursor.getString(dataColumnIndex);
	   arrDuration[i]=imagecursor.getString(durationColumnIndex);
	   arrID[i]=imagecursor.getString(id);
	   arrSize[i]=imagecursor.getString(size);
	    
	      
	  }
	  for(int i=0;i<arrPath.length;i++){
			VideoMap=new HashMap<String, String>();
			 // Every row starts as "false" because a new boolean array is all false; values are
			 // stored as strings, so a null column becomes "null".
			 VideoMap.put("KeyThumbnailsselection", thumbnailsselection[i]+"");
			VideoMap.put("KeyPath",arrPath[i]+"");
			VideoMap.put("KeyDuration", arrDuration[i]+"");
			VideoMap.put("KeyID", arrID[i]+"");
			VideoMap.put("KeySize", arrSize[i]+"");
			VideoMap.put("isvideo", "yes"+"");
			
			imagesListData.add(VideoMap);
		}
	  
	    // A managed cursor is requeried when the activity restarts, so it is released before closing.
	    stopManagingCursor(imagecursor);
	    imagecursor.close();
	  
	      // Grid and button views may only be touched on the UI thread.
	      runOnUiThread(new Runnable(){
	          public void run() {
	              //Set the Image Adapter to GridView
	          mainThreadwork();
	          }});
	   
	 }


	public void mainThreadwork() {
		 final GridView imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		 imageAdapter = new ImageAdapter(SelectVideos.this,imagesListData, isTab);
		 imagegrid.setAdapter(imageAdapter);
		 final Button selectBtn = (Button) findViewById(R.id.selectBtn);
		 selectBtn.setOnClickListener(new View.OnClickListener()
		 {
		  public void onClick(View v)
		  {
			  // The bound equals the number of rows in imagesListData, since both come from the
			  // same cursor count.
			  int len = thumbnailsselection.length;
			  String selectLocations = "";
			  int cnt = 0;
			  for (int k = 0; k < len; k++)
			  {
			    // Selection is read from the row map as the string "true", not from the boolean
			    // array.
			    if(imagesListData.get(k).get("KeyThumbnailsselection").equals("true"))
			      {
			      cnt++;
			      selectLocations += arrPath[k] + "|";
			      VideoMap=new HashMap<String, String>();
			      // Example: "/storage/emulated/0/Movies/a.mp4" splits into 6 parts, the first
			      // empty; the loop joins parts 0 to 3 into "/storage/emulated/0/" and the name is
			      // "a.mp4", so both the file name and its parent folder are dropped.
			      String[] matchList = arrPath[k].split("/");
					String matchingString="";
					for(int i2=0;i2<matchList.length-2;i2++){
						matchingString += matchList[i2] + "/";
					}
					String name=matchList[matchList.length - 1];
					VideoMap.put("NameOfImage", name+"");
					VideoMap.put("KyeArrPath", matchingString+"");
			    	VideoMap.put("KeyPath",arrPath[k]+"");
					VideoMap.put("KeyDuration", arrDuration[k]+"");
					VideoMap.put("KeyID", arrID[k]+"");
					VideoMap.put("KeySize", arrSize[k]+"");
					
					VideoMap.put("Type", "video"); // path,duration,id,size,type(image,video)
					bitmap= ThumbnailUtils.createVideoThumbnail(selectLocations,
			    	         MediaStore.Video.Thumbnails.MICRO_KIND);
					// Rows go to SelectImageAct's static list; the result Intent carries no
					// extras.
					SelectImageAct.dataforList.add(VideoMap);
					  
			      }
			
			  }
			
			  // With nothing selected the screen stays open and only a toast is shown.
			  if (cnt == 0)
			  {
			    Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_one_file),Toast.LENGTH_LONG).show();
			  }
			  else
			  {
				  Intent returnIntent = new Intent();
				  setResult(RESULT_OK,returnIntent);    
				  finish();
			  }
			}
		 });
		 }
	
/**
 * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes; a null bitmap yields
 * an empty string.
 */
public String BitMapToString(Bitmap bitmap){
	  String temp="";
	  if(!(bitmap==null)){
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	      byte [] b=baos.toByteArray();
	      temp=Base64.encodeToString(b, Base64.DEFAULT);
	  }
	      return temp;
	}
public void getCallBackfunction(String msg, String fromAddress){
	
}
public void getCallBackfunctionRecvFiles(String msg, String fromAddress) {
	
	// The notification is posted only while no activity is marked visible; its fixed id means a
	// newer one replaces an earlier one.
	if(!MyApplication.isActivityVisible()){
		
		NotificationManager mgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		 Notification note = new Notification(R.drawable.ic_launcher,"New incoming message",System.currentTimeMillis());
		 Intent i=new Intent(this, HomeActivity.class);
		 PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, i, 0);
		 note.setLatestEventInfo(this, "New file send", "", pendingIntent);
		 mgr.notify(NOTIFY_ME_ID, note);
	}
	
	
	
	// A value of 0 means no screen has claimed the prompt yet; setting it to 1 and passing this
	// activity as the main context happen before the dialog, and the showing flag keeps a second
	// dialog from opening.
	if(broadCastRecvr.instance.parentActivityName==0)
	{
		String message=getResources().getString(R.string.file_receivefrom)+ msg;
		currActiveServerName = msg;
		currActiveServerIpAddress = fromAddress;
		broadCastRecvr.instance.parentActivityName=1;
        broadCastRecvr.instance.SetContextMain(this);
		if(!broadCastRecvr.showing){
			broadCastRecvr.instance.showAlertWith2Btns("", message, 
					getResources().getString(R.string.ok), 
					getResources().getString(R.string.cancel),
		        	SelectVideos.this, new Runnable() {
		        		@Override
		        		public void run() {
		        			// Runs only when the user picks OK, opening the receive screen with
		        			// the stored sender address and name.
		        			Intent nextScreen = new Intent(SelectVideos.this, ReceiveFileActivity.class);
		        			nextScreen.putExtra("SenderIP",currActiveServerIpAddress);
		        			nextScreen.putExtra("SenderName", currActiveServerName);
		        			startActivity(nextScreen);
		        		}
		        	});
			}
		}	
	}
    ImageView imageview1;
    AdView mAdView;
	/**
	 * Premium users get no banner; everyone else gets one added in code.
	 */
	private void updateUi() {
		
		if (HomeActivity.mIsPremium) {
			hideGoogleAds();
		} else {
			
			showGoogleAds();
		}
	}
	/**
	 * A smart banner is built with the ad unit from resources, appended to the ad layout and then
	 * loaded.
	 */
	private void showGoogleAds() {
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getString(R.string.myAdmob));
		AdRequest adRequest = new AdRequest.Builder().build();
		layout.addView(mAdView);
		mAdView.loadAd(adRequest);
	
	}
	/**
	 * Destroys any existing banner and sets the ad layout's height in its layout params to 0.
	 */
	private void hideGoogleAds() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		
		LayoutParams params = layout.getLayoutParams();
        params.height = 0;
		
		
	}                               
}
