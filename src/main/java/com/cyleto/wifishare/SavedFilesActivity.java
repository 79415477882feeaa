/*
 * Lists the files recorded in the app's database under three tabs (audio, video and image) and
 * lets the user open or delete them. onCreate loads the audio rows from DbHelper into savedFiles,
 * which the inner adapter reads on every getCount and getView call. Each tab click reloads
 * savedFiles for its type, sets a new adapter, re-attaches swipe-to-delete and highlights the
 * chosen tab. Tapping a row hands the file's path to an ACTION_VIEW intent, and swiping removes
 * the database row, the file on disk and the list entry. The activity also handles incoming-file
 * callbacks and reports resume and pause to MyApplication.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyleto.utils.BaseConvertor;
import com.cyleto.utils.DbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SavedFilesActivity extends Activity implements broadCastRecvr.DoSomething,View.OnClickListener{

	/**
	 * Each entry maps "Title", "Type" and "Path"; the adapter, row click and swipe handlers all
	 * index this same list by position.
	 */
	ArrayList<HashMap<String, String>> savedFiles=new ArrayList<HashMap<String, String>>();
	ListView list;
	RelativeLayout rlAddAudioSaveFile;
	RelativeLayout rlAddVideoSaveFile;
	RelativeLayout rlAddImageSaveFile;
	/**
	 * These hold the sender that the OK action of the receive prompt forwards to
	 * ReceiveFileActivity.
	 */
	String currActiveServerIpAddress = "";
	String currActiveServerName = "";
	private static final int NOTIFY_ME_ID = 1337;
	/**
	 * Picks which list-row template the adapter inflates, matching the screen layout chosen in
	 * onCreate.
	 */
	Boolean isTab=false;
	SavedFilesAdapter adt;
	RelativeLayout layout;
	AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceDetector.isTablet(SavedFilesActivity.this)) {
			isTab=false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.savefiles_layout);
		}else {
			isTab=true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.savefiles_tab);
		}

		layout = (RelativeLayout) findViewById(R.id.savefiles_adsmobLayout);
		updateUi();
		setGoogleAnalytics();
		list = (ListView) findViewById(R.id.lvSaveFileslist);

		rlAddAudioSaveFile=(RelativeLayout) findViewById(R.id.rlAddAudioSaveFile);
		rlAddVideoSaveFile=(RelativeLayout) findViewById(R.id.rlAddVideoSaveFile);
		rlAddImageSaveFile=(RelativeLayout) findViewById(R.id.rlAddImageSaveFile);

		rlAddAudioSaveFile.setOnClickListener(this);
		rlAddVideoSaveFile.setOnClickListener(this);
		rlAddImageSaveFile.setOnClickListener(this);
		// Marks this screen as the receiver's parent; while the value is not 0,
		// getCallBackfunctionRecvFiles below skips its prompt, until onBackPressed resets it.
		broadCastRecvr.instance.parentActivityName=2;

		lister = new DbHelper(this);
		// Audio is the tab shown first, so its rows are loaded and its button highlighted; if the
		// query returns null, no adapter is set and the list stays empty.
		savedFiles=lister.getSavedFiles("Audio");
		if(savedFiles!=null)
		{
			setAudioBg();
			SwipeDismiss();
			list.setAdapter(new SavedFilesAdapter(this));

		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{	

				if(savedFiles.get(arg2).get("Type").toLowerCase().equals("image")){
					String path = "file://" + savedFiles.get(arg2).get("Path");
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(path), "image/*");
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String path = "file://" + savedFiles.get(arg2).get("Path");
					Uri pathurl = Uri.parse(path);
					if(savedFiles.get(arg2).get("Type").toLowerCase().equals("audio")){
						intent.setDataAndType(pathurl,"audio/*");						
					}else if(savedFiles.get(arg2).get("Type").toLowerCase().equals("video")){
						intent.setDataAndType(pathurl,"video/*");						
					}
					// For a type that is none of the three, no data was set and the intent carries
					// only the view action.
					startActivity(intent);
				}
			}
		});

	}
	private void setGoogleAnalytics()
	{
		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Saved Files");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Lets any row be swiped away, using a touch listener plus a scroll listener made by the same
	 * object. It is called again after each new adapter is set from a tab click.
	 */
	private void SwipeDismiss()
	{
		SwipeDismissListViewTouchListener touchListener =
				new SwipeDismissListViewTouchListener(list, new SwipeDismissListViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						return true;
					}
					@Override
					public void onDismiss(ListView listView, int[] reverseSortedPositions) {
						// Positions arrive highest first, so removing one from savedFiles never
						// shifts the index of the next; with [5, 2], entry 5 goes first and index
						// 2 still names the same row.
						for (int position : reverseSortedPositions) {
							DbHelper lister = new DbHelper(SavedFilesActivity.this);
							// For each row, the database entry matched by title, type and path is
							// deleted, then the file at that path, then the entry in memory, with
							// one toast per row.
							lister.RemoveRow(savedFiles.get(position).get("Title"), savedFiles.get(position).get("Type"), savedFiles.get(position).get("Path"));
							File file = new File(savedFiles.get(position).get("Path"));
							file.delete();
							savedFiles.remove(position);
							Toast.makeText(SavedFilesActivity.this, getResources().getString(R.string.record_deleted), Toast.LENGTH_LONG).show();
						}
						list.setAdapter(new SavedFilesAdapter(SavedFilesActivity.this));
					}
				});
		list.setOnTouchListener(touchListener);
		list.setOnScrollListener(touchListener.makeScrollListener());
	}

	/**
	 * Gives the audio button its selected drawable and the other two their plain ones, in tablet
	 * or phone artwork; setVideoBg and setImageBg do the same for their buttons.
	 */
	private void setAudioBg(){
		if (DeviceDetector.isTablet(SavedFilesActivity.this)) {
			rlAddAudioSaveFile.setBackgroundResource(R.drawable.audio_but_s_tab);
			rlAddVideoSaveFile.setBackgroundResource(R.drawable.video_but_tab);
			rlAddImageSaveFile.setBackgroundResource(R.drawable.image_but_tab);
		}else {
			rlAddAudioSaveFile.setBackgroundResource(R.drawable.save_audios_se);
			rlAddVideoSaveFile.setBackgroundResource(R.drawable.save_videos);
			rlAddImageSaveFile.setBackgroundResource(R.drawable.save_images);
		}
	}
	private void setVideoBg(){
		if (DeviceDetector.isTablet(SavedFilesActivity.this)) {
			rlAddAudioSaveFile.setBackgroundResource(R.drawable.audio_but_tab);
			rlAddVideoSaveFile.setBackgroundResource(R.drawable.video_but_s_tab);
			rlAddImageSaveFile.setBackgroundResource(R.drawable.image_but_tab);
		}else {
			rlAddAudioSaveFile.setBackgroundResource(R.drawable.save_audios);
			rlAddVideoSaveFile.setBackgroundResource(R.drawable.save_videos_se);
			rlAddImageSaveFile.setBackgroundResource(R.drawable.save_images);
		}
	}
	private void setImageBg(){
		if (DeviceDetector.isTablet(SavedFilesActivity.this)) {
			rlAddAudioSaveFile.setBackgroundResource(R.drawable.audio_but_tab);
			rlAddVideoSaveFile.setBackgroundResource(R.drawable.video_but_tab);
			rlAddImageSaveFile.setBackgroundResource(R.drawable.image_but_s_tab);
		}else {
			rlAddAudioSaveFile.setBackgroundResource(R.drawable.save_audios);
			rlAddVideoSaveFile.setBackgroundResource(R.drawable.save_videos);
			rlAddImageSaveFile.setBackgroundResource(R.drawable.save_images_se);
		}
	}
	void showToast(String msg){
		Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Resets the marker set in onCreate, so the incoming-file prompt is offered again once this
	 * screen is left with the back key.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		broadCastRecvr.instance.parentActivityName=0;
	}
	/**
	 * Reads the activity's savedFiles field directly rather than holding a copy, so replacing or
	 * editing that list changes what the adapter shows.
	 */
	class SavedFilesAdapter extends BaseAdapter
	{
		final LayoutInflater layoutinflator = getLayoutInflater();

		BaseConvertor bImage=new BaseConvertor();
		public SavedFilesAdapter(SavedFilesActivity mainActivity) {
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount()
		{
			// A null savedFiles counts as zero rows.
			int savenum = 0;
			if(savedFiles!=null){
				savenum = savedFiles.size();
			}
			return savenum;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself; callers look the data up in savedFiles by index.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{ 
			View listitem = convertView;
			final int pos=position;
			// A recycled row is reused as is; only a new row is inflated, from the tablet or phone
			// template picked by isTab.
			if(convertView==null)
			{
				if(isTab){
					listitem = layoutinflator.inflate(R.layout.savefile_listitemtpl_tab, null);
				}
				else {
					listitem = layoutinflator.inflate(R.layout.savefile_listitemtpl, null);
				}

			}

			final TextView tv=(TextView) listitem.findViewById(R.id.tvitemSaveFileName);
			final TextView view=(TextView) listitem.findViewById(R.id.tvitemSaveFileDetail);
			
			final ImageView iv=(ImageView) listitem.findViewById(R.id.ivitemSaveFileicon);
			tv.setText(savedFiles.get(pos).get("Title").toString());
			// Image rows show a thumbnail built from the file by BaseConvertor; audio and video
			// rows get a fixed icon looked up by drawable name.
			if(savedFiles.get(pos).get("Type").toLowerCase().equals("image")){
				File file=new File(savedFiles.get(pos).get("Path"));
				bImage.setimagebitmap(file,iv);
			}else if(savedFiles.get(pos).get("Type").toLowerCase().equals("audio")){
				iv.setImageResource(getResources().getIdentifier("audio_icon", "drawable", getPackageName()));
			}else if(savedFiles.get(pos).get("Type").toLowerCase().equals("video")){
				iv.setImageResource(getResources().getIdentifier("video_icon", "drawable", getPackageName()));
			}

			return listitem;
		}

	}
	DbHelper lister;
	/**
	 * adt is assigned only by the tab clicks, so on the first click it can still be null; the
	 * catch keeps that from stopping the click.
	 */
	private void dataNotify(){
		try {
			adt.notifyDataSetChanged();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Each case reloads savedFiles for its type string as written here, sets a new adapter,
		// re-installs swipe-to-delete and highlights its own button.
		switch (v.getId()) {
		case R.id.rlAddAudioSaveFile:
			dataNotify();
			if(lister!=null)
			{
				lister = new DbHelper(SavedFilesActivity.this);
			}
			savedFiles=lister.getSavedFiles("Audio");
			if(savedFiles!=null)
			{	
				adt=	new SavedFilesAdapter(SavedFilesActivity.this);
				list.setAdapter(adt);
				SwipeDismiss();
			}
			setAudioBg();
			break;
		case R.id.rlAddVideoSaveFile:
			dataNotify();
			if(lister!=null)
			{
				lister = new DbHelper(SavedFilesActivity.this);
			}
			savedFiles=lister.getSavedFiles("video");
			if(savedFiles!=null)
			{
				adt=  new SavedFilesAdapter(SavedFilesActivity.this);
				list.setAdapter(adt);
				SwipeDismiss();
			}
			setVideoBg();
			break;
		case R.id.rlAddImageSaveFile:
			dataNotify();
			if(lister!=null)
			{
				lister = new DbHelper(SavedFilesActivity.this);
			}
			savedFiles=lister.getSavedFiles("image");
			if(savedFiles!=null)
			{
				adt=new SavedFilesAdapter(SavedFilesActivity.this);
				list.setAdapter(adt);
				SwipeDismiss();
			}
			setImageBg();
			break;
		default:
			break;
		}

	}
	@Override
	public void getCallBackfunction(String msg, String fromAddress) {

	}
	@Override
	public void getCallBackfunctionRecvFiles(String msg, String fromAddress) {
		// With no screen in front, a notification is posted under the fixed ID, replacing any
		// earlier one; tapping it opens HomeActivity.
		if (!MyApplication.isActivityVisible()) {
			NotificationManager notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);         
			Notification notification = new Notification(R.drawable.ic_launcher,"New incoming message", System.currentTimeMillis());
			Intent notificationIntent = new Intent(this, HomeActivity.class);        
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(this, "New file send","", pendingIntent);            
			notificationManager.notify(NOTIFY_ME_ID, notification);
		}
		// While onCreate's value of 2 stands, this branch is skipped; the prompt opens only when
		// the value is 0 and no alert is showing.
		if(broadCastRecvr.instance.parentActivityName==0)
		{   
			String message = getResources().getString(R.string.file_receivefrom)+ msg;
			if(broadCastRecvr.showing==false)
			{
				currActiveServerName=msg;
				currActiveServerIpAddress = fromAddress;
				broadCastRecvr.instance.showAlertWith2Btns("",message ,getResources().getString(R.string.ok),getResources().getString(R.string.cancel),this, new Runnable() {
					public void run() {

						Intent ii = new Intent(SavedFilesActivity.this,ReceiveFileActivity.class);
						ii.putExtra("SenderIP", currActiveServerIpAddress);
						ii.putExtra("SenderName", currActiveServerName);

						startActivity(ii);

					}
				}); 
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Tells MyApplication this screen is in front, and onPause reports that it left;
		// isActivityVisible in the file callback depends on these reports.
		MyApplication.activityResumed(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused(this);
	}
	/**
	 * Premium users get no banner: any ad view is destroyed and the container collapsed to zero
	 * height. Others get a smart banner added to the container and loaded.
	 */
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
		layout.getLayoutParams().height = 0;
	}
}
