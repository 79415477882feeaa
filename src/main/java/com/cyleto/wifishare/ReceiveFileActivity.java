/*
 * Lists the files offered by nearby senders over HTTP and downloads them into
 * /sdcard/wifiSharePro. Each sender is a row in servernames, shown in a horizontal grid. Selecting
 * one sets currActiveServerIpAddress, and loadFilesFromServer then fetches and parses that
 * server's file list in the background and rebuilds RecvFilesFromServers for the list view. A tap
 * on a list row downloads that one file, or opens it if it is already on disk. The "download all"
 * button walks the list by chaining startDownload and DownloadFileAsync.onPostExecute through
 * cDownloadIndex. The task reads the file name, type and Downloaded flag from activity fields, so
 * these must be set for the file being fetched before it starts; callbacks from broadCastRecvr
 * reload the list or add a newly announced sender to the grid.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyleto.utils.ArrayListToNSMutableArr;
import com.cyleto.utils.DbHelper;
import com.cyleto.utils.XMLPullParserHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing broadCastRecvr.DoSomething lets the receiver call getCallBackfunction and
 * getCallBackfunctionRecvFiles on this screen.
 */
public class ReceiveFileActivity extends Activity implements broadCastRecvr.DoSomething {
	
	
	// ============Ads Mob Work======
	AdView mAdView;
	/**
	 * Container that showGoogleAds adds the banner to and hideGoogleAds collapses, so it must be
	 * looked up before updateUi runs.
	 */
	RelativeLayout layout ;
	// ==== End Admob
		
	private ProgressDialog mProgressDialog;
	private static final int progress_bar_type  = 0 ;  // Id of the "download all" progress dialog
	ProgressBar progressBar ;
	/**
	 * Set just before each download and read by DownloadFileAsync while it runs and in
	 * onPostExecute, to name the local file, pick the toast and fill the database row.
	 */
	String DownloadingFilename, DownloadingFileType ;
	ListView myList;
	TwoWayGridView mygrid;
	/**
	 * IP of the server whose files are listed; every list URL and download URL is built from it.
	 */
	String currActiveServerIpAddress = "";
	/**
	 * Address of the sender announced last through getCallBackfunctionRecvFiles, held until the
	 * alert's OK runnable adds or selects it in the grid.
	 */
	String currActiveServerIpAddress2;
	String currActiveServerName = "";
	String senderName ;
	/**
	 * Grid rows: "Title" holds the server IP, plus "senderName" and "Image", which holds a
	 * drawable id as text.
	 */
	ArrayList<HashMap<String, String>> servernames  = new ArrayList<HashMap<String, String>>();
	/**
	 * List rows for the current server, rebuilt by LongOperation.onPostExecute, with keys Title,
	 * Type, Image, IsDownloaded, Downloaded ("Yes"/"No") and KyeIsSelected.
	 */
	ArrayList<HashMap<String, String>> RecvFilesFromServers  = new ArrayList<HashMap<String, String>>();
	int cDownloadIndex ;  // C = current downloading in this index, -1 is for download All Button
	int viewItem = 0;   // it is for scrolling the listview automatically while downloading	
	Boolean isTab = false;
	/**
	 * "Yes" or "No", copied from the row being fetched; DownloadFileAsync skips the transfer when
	 * it is "Yes".
	 */
	String Downloaded ;
	AlertDialog dialog ;
	/**
	 * True while a download started by a list tap runs, so onPostExecute stops there instead of
	 * moving on to the next row.
	 */
	Boolean ListItemClicked= false;
	AdapterRecivedFiles listadapter;
	recvfile_gridadapter gridadapter ;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // ==== Showing Portrait and Landscape Layouts
	        if(this.getResources().getBoolean(R.bool.isTablet) == false){
	        	isTab = false;
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        	setContentView(R.layout.recvfiles_layout); //  Phone Layout
	        	
	        }else{
	        	isTab = true;
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            setContentView(R.layout.recieve_files_tab); // Tablet Layout
	        }
	        
	        setGoogleAnalytics();
    	 
		 // Looked up before updateUi because both ad paths use layout.
		 layout = (RelativeLayout) findViewById(R.id.recieve_adsmobLayout);
		 updateUi();
	        
	        
	        // Value 1 marks this screen as showing, which getCallBackfunctionRecvFiles checks;
	        // onBackPressed sets it back to 0.
	        broadCastRecvr.instance.parentActivityName = 1;
	        
	        // The launching intent must carry extras holding "SenderIP" and "SenderName".
	        Bundle b = getIntent().getExtras();
	        String senderIP = (String)b.get("SenderIP");
	        senderName = (String)b.get("SenderName");
	         
	        broadCastRecvr.instance.SetContextMain(this);
	        currActiveServerIpAddress = senderIP;
	        
	        // The list task's onPostExecute uses listadapter, but it runs on the main thread only
	        // after onCreate returns, by which time createListAdapter has set it.
	        loadFilesFromServer();  // Load Files From Server here
	        
	        createGridAdapter();
	        createListAdapter();
	        
	        // The sender that opened this screen joins the grid only if its IP is not already a
	        // "Title" there.
	        if(containsServerIP(currActiveServerIpAddress) == false ){
	        	
	        	HashMap<String, String> map = new HashMap<String, String>();
    	    	map.put("Title", currActiveServerIpAddress);
    	    	map.put("senderName", senderName);
    	    	map.put("Image", "" + (getResources().getIdentifier("image_icon" , "drawable", getPackageName())));
    		    servernames.add(map);
    		    
    		    // Add to Server Grid here
    		    
    		    gridadapter.notifyDataSetChanged();
	    	}
	}
	 
	/**
	 * Reports a screen view named "Receive File" through the application's shared tracker.
	 */
	private void setGoogleAnalytics() {
			
		// Google Analytics work
		 MyApplication application = (MyApplication) getApplication();
		 Tracker mTracker = application.getDefaultTracker();
	     mTracker.setScreenName("Receive File");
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
	 * A row tap downloads the file when it is absent from the download folder, and otherwise opens
	 * it with a viewer.
	 */
	private AdapterView.OnItemClickListener listItemClicked =new  AdapterView.OnItemClickListener() {
		 @Override
		public void onItemClick(AdapterView<?> parent,final View view, 
				int position, long id) {

			ImageView Drop = (ImageView)view.findViewById(R.id.Drop);
			// Kept in the field so onProgressUpdate can fill this row's bar.
			progressBar = (ProgressBar)view.findViewById(R.id.progressBar2);
			DownloadingFilename = RecvFilesFromServers.get(position).get("Title");
			// The local path is the download folder plus the server-side title; whether this file
			// exists decides between downloading and opening.
			String path = "/sdcard/wifiSharePro/" + DownloadingFilename;
			File downloadedFile = new File(path);
			 
			DownloadingFileType = RecvFilesFromServers.get(position).get("Type");
			 
			if(downloadedFile.exists() == false){
				 // Download File here
		    	  
			   cDownloadIndex = position ;
			    
	    	   String senderIP = currActiveServerIpAddress;
		    	 
			   // The host is the server selected in the grid, whose list is shown.
			   String url = "http://"+ senderIP +":"+ broadCastRecvr.instance.FixedhttpPort +"/"+ DownloadingFilename  ;
	    	  
	    	   // Downloaded and ListItemClicked must be set before execute, because the task reads
	    	   // both; ListItemClicked keeps onPostExecute from moving on to the next row.
	    	   Downloaded = RecvFilesFromServers.get(position).get("Downloaded");
	    	   ListItemClicked = true ;
	    	   
	    	   // Spaces in the title are encoded later, in doInBackground.
	    	   new DownloadFileAsync().execute(url);
	    	   Drop.setVisibility(View.VISIBLE);
			}
			else
			{
				
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				
			    Uri pathurl = Uri.parse("file://" + path);
			    
				if(DownloadingFileType.equalsIgnoreCase("Audio")){
			    	intent.setDataAndType(pathurl, "audio/*");
			    }else if(DownloadingFileType.equalsIgnoreCase("Video")){
			    	
			    	intent.setDataAndType(pathurl, "video/*");
			    }
			    else if(DownloadingFileType.equalsIgnoreCase("Image")){
			    	intent.setDataAndType(pathurl, "image/*");
			    }
			   	
			    startActivity(intent);
			}
			 
		} 
	};  
	 
	 /**
	  * Binds the list to RecvFilesFromServers and adds swipe-to-dismiss and the tap handler.
	  */
	 void createListAdapter()
	 {
		 myList = (ListView) findViewById(R.id.lvRecvFileslist);
		 listadapter = new AdapterRecivedFiles(this ,RecvFilesFromServers);
		 
		 SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                 myList,
                 new SwipeDismissListViewTouchListener.DismissCallbacks() {
                     @Override
                     public boolean canDismiss(int position) {
                         return true;
                     }
                     @Override
                     public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                         // Positions arrive in descending order, so each removal leaves the
                         // indexes still to be removed unchanged; for example [5, 2] removes 5 and
                         // then 2. An index out of range is ignored. Only the row goes; no file is
                         // deleted here.
                         for (int position : reverseSortedPositions) {
                        	 try{ 
                    	 	RecvFilesFromServers.remove(position) ;
                        	 Log.d("Position is this" +position, "Size is this" + RecvFilesFromServers.size());
                             }catch(IndexOutOfBoundsException ioobe){
                    	 	}
                         }
                         listadapter.notifyDataSetChanged();
 						 myList.setAdapter(listadapter);
                     }
                 });
 		myList.setOnTouchListener(touchListener); 
 			/* 
  	 Setting this scroll listener is required to ensure that during ListView item
  	 animation, we don't accidentally register a scroll */ 
 		myList.setOnScrollListener(touchListener.makeScrollListener()); 
		 
		
		 myList.setAdapter(listadapter);
		 
		 // Define click on ListView Items here
		 
		 myList.setOnItemClickListener(listItemClicked);
	 }

	  @Override
	    public void onBackPressed() {
	    	
		 	super.onBackPressed();
	    	
	    	 // With 0 set, getCallBackfunctionRecvFiles ignores later announcements.
	    	 broadCastRecvr.instance.parentActivityName = 0;  // If Activity is Not Visible then set parentActivityName 1 otherwise 0
	    	 broadCastRecvr.instance.ResetContext();
	    	 
	    }
	  
	 /**
	  * Grid of senders; tapping one makes it the current server and reloads its file list.
	  */
	 void createGridAdapter()
	 {
		 mygrid = (TwoWayGridView) findViewById(R.id.gridview1);
		 gridadapter = new recvfile_gridadapter(this,isTab);
		 mygrid.setAdapter(gridadapter);
		 
		 mygrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
	            
	        	Log.d("Click on Grid", "====");
	        	
	        	// 1- Highlight selected Item
	        	gridadapter.selecteditem = position;
	        	
	        	// "Title" holds the server IP.
	        	currActiveServerIpAddress = servernames.get(position).get("Title");
	        	currActiveServerName = servernames.get(position).get("senderName");
	        	
	        	//  Load Files of Selected Server
	        	
	        	loadFilesFromServer();
		       
	        	//Refresh Files of Selected Server Here In List
	        	
      		    listadapter.notifyDataSetChanged();
      		    // The load is asynchronous, so this refresh still shows the previous rows until
      		    // LongOperation.onPostExecute notifies again.
      		    myList.setAdapter(listadapter);
      		    
	        }
		 });
	 }
	 
	// =================
	 
	public void showToast(String msg){
	    Toast.makeText(ReceiveFileActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
	 }

	 /*
	 * pass your listview as first param and your position of view as second param.
	 * Which has to be get from onLongClick or OnClickListener method
	 * */

	public int viewPosition(ListView listView, int pos) {
		// Turns an adapter position into a child index when the row is on screen, and otherwise
		// returns it unchanged. For example, with first visible 5 and 4 children the last is 8, so
		// pos 7 gives 2 and pos 10 gives 10.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) 
			return pos;
		 else {
			final int childIndex = pos - firstListItemPosition;
			return childIndex;
		 }
	 }
	 
	 public void GridItemClicked(int index){
		 
	 }
	 
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog(progress_bar_type); builds the horizontal, non-cancelable
		// dialog that onProgressUpdate fills with a percentage.
		switch (id) {
		case progress_bar_type: // we set this to 0
			mProgressDialog = new ProgressDialog(this) ;
			mProgressDialog.setMessage(getResources().getString(R.string.download_file));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	
	}
	 
	    void loadFilesFromServer(){
	    	
	    	String url = "http://" + currActiveServerIpAddress + ":" + broadCastRecvr.instance.FixedhttpPort + "/" + ArrayListToNSMutableArr.FixedFileName;
	    	
	    	Log.d("loadFilesFromServer" , "====" + url);
	    	
	    	// Here run AsyncTask for Loading Files XML using PullParser
	    	
	    	new LongOperation(url).execute("");
		}
	    
	    /**
	     * Fetches and parses the XML list off the main thread, then rebuilds the list rows on it.
	     */
	    private class LongOperation extends AsyncTask<String, Void, String> {

	    	String url ;
	    	XMLPullParserHandler xmlObj ;
	    	
	    	public LongOperation(String downloadurl) {
				url = downloadurl;
			}
	    	
	        @Override
	        protected String doInBackground(String... params) {
	        	
	        		// Any exception is only logged and the method still returns, so onPostExecute
	        		// runs in every case.
	        		try {
	        			xmlObj = new XMLPullParserHandler() ;
	        			Log.d("Url is this", url) ;
						xmlObj.parse(url) ;
						Log.d("Url is this==2", url) ;
					} catch (Exception e) {
						Log.d("Error is this", "==" + e) ;
					} 	
 	        
	            return "Executed";
	        }

	        @Override
	        protected void onPostExecute(String result) {
		       
	        	ArrayList<HashMap<String, String>> arr = xmlObj.getFilesArr() ;

	        	// Cleared and refilled so the list shows only the current server's files.
	        	RecvFilesFromServers.clear();
	        	
	        	for(int i=0; i<arr.size(); i++){
	        		
	        		HashMap<String, String> map = new HashMap<String, String>();
	        		
	        		// Every row starts selected, which startDownload requires before it downloads
	        		// that row.
	        		map.put("KyeIsSelected", "true");
    	    		map.put("Title", arr.get(i).get("Title"));
    	    		
    	    		String type = arr.get(i).get("Type"); 
    	    		map.put("Type", type);
    	    		
    	    		// The icon is chosen from the lowercased type; a type other than audio, image
    	    		// or video leaves the row without an "Image" entry.
    	    		if(type.toLowerCase().equals("audio"))
    	    			map.put("Image", "" + (getResources().getIdentifier("audio_icon" , "drawable", getPackageName())));
    	    		else if(type.toLowerCase().equals("image"))
    	    			map.put("Image", "" + (getResources().getIdentifier("image_icon" , "drawable", getPackageName())));
    	    		else if(type.toLowerCase().equals("video"))
    	    			map.put("Image", "" + (getResources().getIdentifier("video_icon" , "drawable", getPackageName())));
    	    		
	    	    	// Now Check if it is downloaded then set "Downloaded" to Yes 
		    	    	
			    	String path = "/sdcard/wifiSharePro/" + arr.get(i).get("Title");
					File downloadedFile = new File(path);
						
					// Whether the file exists on disk sets both the action icon (view or download)
					// and the "Downloaded" flag that downloadAllFilesPressed and the task read.
					if(downloadedFile.exists() == true){
						map.put("IsDownloaded", ""+ (getResources().getIdentifier("view_icon" , "drawable", getPackageName())));      
				 		map.put("Downloaded", "Yes");
					}
					else
					{
				 		map.put("IsDownloaded", ""+ (getResources().getIdentifier("downloadicon" , "drawable", getPackageName())));        
				 		map.put("Downloaded", "No");
					}
						
					RecvFilesFromServers.add(map);
	        	}
	        	listadapter.notifyDataSetChanged();

	        }

	        
	    }

	    

	    // Show File Downloaded Notification
	    private void NotificationShowOnDownload(String downloadingFileType) {
	    	 // A String switch is case-sensitive, so only exactly "Audio", "image" or "video"
	    	 // shows a toast; any other value shows nothing.
	    	 switch(downloadingFileType)  
	    	    {  
	    	        case "Audio":  
	    	            Log.d("--switch", "audio yes");  
	    	            Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.music_saved), Toast.LENGTH_SHORT).show();
	    	            break;  
	    	        case "image":  
	    	            Log.d("--switch", "image yes");  
	    	            Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
	    	            break;  
	    	        case "video":  
	    	            Log.d("--switch", "video yes"); 
	    	            Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
	    	            break;  
	    	        
	    	    }  
		}
	    
	    public void downloadAllFilesPressed(View v)
	    {
	    	 if(RecvFilesFromServers.size() > 0){
	    		 
	    		 // The chain starts at row 0; since this is not -1, progress goes to each row's
	    		 // bar rather than the dialog.
	    		 cDownloadIndex = 0  ;
	    		 
	    		 // Loop to Search all Files which is not downloaded
	    		 Boolean AlreadyDownloaded = true ;
	    		 
	    		 // One row that is not "Yes" is enough to start the chain; rows already downloaded
	    		 // pass through the task without a transfer.
	    		 for(int i=0; i<RecvFilesFromServers.size(); i++){
	    			 
	    			 if(RecvFilesFromServers.get(i).get("Downloaded").equalsIgnoreCase("Yes") == false){
	    				 AlreadyDownloaded = false ;
	    			 }
	    			 
	    		 }
	    		
	    		 if(AlreadyDownloaded == false){
	 	    		
	    			 // Call Progress HUD Here, before the chain that closes it starts
		    		 showProgresshud();
		    		 
	    			 // The progress HUD is dismissed by startDownload once the index passes the
	    			 // last row or no network is connected.
	    			 startDownload();
		    		 
	    		 }
	    		 else
	    		 {
	    			 Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.file_already_downloaded), Toast.LENGTH_LONG).show(); 
	    		 }
	    		 
	    	 }else
	    	 {
	    		 Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.no_file_downloaded), Toast.LENGTH_LONG).show();
	    	 }
	    	
	    }
	      
	// Checks whether any network is connected
	public  boolean isConnectingToInternet()
	{
	  // True as soon as any network from getAllNetworkInfo is CONNECTED; false without a
	  // ConnectivityManager or with no connected network.
	  ConnectivityManager connectivityManager = 
	        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	  if (connectivityManager != null)
	  {
	      NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
	      if (infos != null)
	          for (int i = 0; i < infos.length; i++)
	              if (infos[i].getState() == NetworkInfo.State.CONNECTED)
	                  return true;
	  }
	  return false;   
	}
	     
    /**
     * Streams one file into the download folder while reporting percent progress, then, on the
     * main thread, records a success and decides whether the download-all chain goes on.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only index -1 uses the dialog; row downloads show progress in the row.
            if(cDownloadIndex == -1){
            	showDialog(progress_bar_type);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File outFile = null;

            try {
            	// For a row already marked "Yes" nothing is fetched and null is returned, and
            	// onPostExecute then records nothing.
            	if(Downloaded.equalsIgnoreCase("Yes") == false){	
            	
                // Spaces become %20 so titles with spaces form a valid URL; other characters pass
                // through unchanged.
                URL url = new URL(aurl[0].replaceAll(" ", "%20"));
                
                Log.d("Url is this==3" , "==" + url);
                
                URLConnection connection = url.openConnection();
                connection.connect();
                
                // The length from this connection is the divisor for percentages, while the bytes
                // are read through url.openStream.
                int lengthOfFile = connection.getContentLength();

                //This directory has to be created before opening the file
                String WifiFileShareFilesPath="/sdcard/wifiSharePro"; 
                File folder = new File(WifiFileShareFilesPath);

                // mkdir creates only the last folder of the path.
                if (!folder.exists())
                {
                    folder.mkdir();         
                }
                
                outFile = new File(WifiFileShareFilesPath + "/" + DownloadingFilename);
                // Canonical paths resolve ".." and links, so a title like "../x" that lands
                // outside the folder is rejected before anything is written.
                if (!isInsideFolder(folder, outFile)) {
                    throw new IOException("File name outside download folder: " + DownloadingFilename);
                }
                
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(outFile); //Downloading File Name
                                
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                   
                    // total is a long, so total*100 cannot overflow an int; for example 2048 of
                    // 8192 bytes publishes 25. A length of 0 makes the division throw, which the
                    // catch handles like any other failure.
                    publishProgress(""+(int)((total*100)/lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            }
            } catch (Exception e) {
            	// The streams are closed and a partly written file is removed. The error is
            	// returned, so onPostExecute records nothing.
            	try {
            		if (input != null) input.close();
            	} catch (IOException closing) {}
            	// output is set only after outFile was opened, so the partial file is deleted only
            	// in that case.
            	if (output != null) {
            		try {
            			output.close();
            		} catch (IOException closing) {}
            		outFile.delete();
            	}
            	// A non-null result marks failure for onPostExecute.
            	return "" + e;
            }
            // null means the file arrived, or no transfer was needed.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
          
            // Index -1 fills the dialog; otherwise the row bar is used, and any error from a null
            // or recycled bar is swallowed.
            if(cDownloadIndex == -1){  // for Download All 
            	mProgressDialog.setProgress(Integer.parseInt(progress[0]));
            }
            else
            {
            	try{
            		progressBar.setProgress(Integer.parseInt(progress[0])); 
            	}
            	catch(Exception e)
            	{
            		
            	}
            }
        	
        	}
        
        @Override
        protected void onPostExecute(String error) {
        	
        // =========For Scrolling ListView durring Download=============
        	
        	viewItem ++;
        	// Only a transfer that completed is followed by media scan, a toast, the database record
        	// and the row update.
        	if(Downloaded.equalsIgnoreCase("Yes") == false && error == null){
	        	// These steps run only for a transfer that finished without error.
	        	DbHelper dbHelper = new DbHelper(ReceiveFileActivity.this);
	        	
	        	String path = "/sdcard/wifiSharePro/" + DownloadingFilename ;
	     		File file = new File(path);

	 			// The scan makes the new file visible to media apps; its callback only logs.
	 			MediaScannerConnection.scanFile(ReceiveFileActivity.this, 
	 			          new String[] { file.toString() }, null,
	 			          new MediaScannerConnection.OnScanCompletedListener() {
	 			      @Override
	 			      public void onScanCompleted(String path, Uri uri) {
	 			          Log.i("--ExternalStorage", "Scanned " + path + ":");
	 			          Log.i("--ExternalStorage", "-> uri=" + uri);
	 			          Log.d("===Type", ":" + DownloadingFileType);
	 			      }
	 			 });
	 			
	 			// Unlike NotificationShowOnDownload, the type is compared ignoring case here.
	 			try{
		        	if(DownloadingFileType.equalsIgnoreCase("Audio")){  
		 	        	
		   			    Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.music_saved), Toast.LENGTH_SHORT).show();
		 	        	
		 	        }else if(DownloadingFileType.equalsIgnoreCase("image")){  
		 	        	
		 	        	Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
		 	        	
		 	        }else if(DownloadingFileType.equalsIgnoreCase("video")){  
		 	        	
		 	        	Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
		 	        }
		 		 }catch(Exception e)
		 		 {
		 				
		 		 }
	 			// Records the saved path, type and name in the local database.
	 			dbHelper.insertAFile(path, DownloadingFileType,DownloadingFilename); 
	 	        
	 			try{ 
	 					// The row is replaced by a new map marked "Yes" with the view icon,
	 					// copying Title, Type and Image. That map has no KyeIsSelected, so a later
	 					// startDownload passes over this row. An index no longer in the list
	 					// throws here and is only logged.
	 					HashMap<String, String> map = RecvFilesFromServers.get(cDownloadIndex);
	 					
			 			HashMap<String, String> map1 = new HashMap<String, String>();
			 		 	map1.put("IsDownloaded", ""+(getResources().getIdentifier("view_icon" , "drawable", getPackageName())));
			 			map1.put("Downloaded", "Yes");
			 			map1.put("Title", map.get("Title"));
			 			map1.put("Type", map.get("Type"));
			 			map1.put("Image", map.get("Image"));
			 			RecvFilesFromServers.set(cDownloadIndex, map1);  // Change It here
			 		 	 
			 			listadapter.notifyDataSetChanged();
		       	 		myList.setAdapter(listadapter);
	        	}
	 		   catch(Exception e)
	 		   {
	 			 	 e.printStackTrace();
	 		   }        
        	}
        	
        	// This runs after a failure too, so one failed file does not stop "download all".
        	if(cDownloadIndex == -1){
        		dismissDialog(progress_bar_type);
        	}
        	else
        	{
        		// The chain moves to the next row; a download started by a tap ends here,
        		// resetting the flag and the index.
        		if(ListItemClicked == false){
	        		cDownloadIndex ++;  // Increase one after downloading of 1 file
	        		startDownload();
        		}
        		else
        		{
        			ListItemClicked = false ;
        			cDownloadIndex =0;
        		}
        	}
        }
    }
    
    /**
     * Adding the separator keeps a same-prefix sibling from passing. For example, base
     * /sdcard/wifiSharePro accepts /sdcard/wifiSharePro/a.mp3 but rejects
     * /sdcard/wifiShareProX/a.mp3 and the folder itself.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }
    
    // =========Download Next Recording==========
    void startDownload(){
    	   
	   // Each call handles the row at cDownloadIndex; running past the end dismisses the HUD and
	   // ends the chain.
	   if(cDownloadIndex < RecvFilesFromServers.size()){
		   // Download Record here
		   
	   if(cDownloadIndex >= myList.getLastVisiblePosition()){
      	 // A row at or below the last visible one is scrolled to the top; viewItem is reset.
      	 viewItem = 0;         // These line is for automatically scrolling of ListView durring Downloading
      	 myList.setSelectionFromTop(cDownloadIndex, 0); // These line is for automatically scrolling of ListView durring Downloading
       }
	   
	   try{
       // getChildAt takes an index among visible children, so the adapter position is offset by
       // the first visible one. For an off-screen row it returns null, the exception is swallowed,
       // and progressBar keeps its previous value.
       progressBar = (ProgressBar)myList.getChildAt(cDownloadIndex - myList.getFirstVisiblePosition()).findViewById(R.id.progressBar2);
		   }catch(Exception e){
			 
		 }    	
	 	 
 	   DownloadingFilename = RecvFilesFromServers.get(cDownloadIndex).get("Title");
	   		
	   DownloadingFileType = RecvFilesFromServers.get(cDownloadIndex).get("Type");
		  
	   String KyeIsSelected = RecvFilesFromServers.get(cDownloadIndex).get("KyeIsSelected");
		   
	   String senderIP = currActiveServerIpAddress;
	   
	   
	   // Spaces are encoded here, so the later replaceAll in doInBackground finds none.
	   String url = ("http://"+ senderIP +":"+ broadCastRecvr.instance.FixedhttpPort +"/"+ DownloadingFilename).replaceAll(" ", "%20");

	   // Copied from the row so the task can skip a file that is already downloaded.
	   Downloaded = RecvFilesFromServers.get(cDownloadIndex).get("Downloaded");
	   
	   // Unselected rows are skipped, including rows replaced after an earlier download, which
	   // lack the key.
	   if(KyeIsSelected != null && KyeIsSelected.equalsIgnoreCase("true"))
	   {
		   // Without a connected network the chain stops, the index returns to 0 and the HUD
		   // closes, so pressing the button again starts from the first row.
		   if(isConnectingToInternet() == true){
			   new DownloadFileAsync().execute(url);
		   }
		   else
		   {
			   cDownloadIndex = 0 ;
			   Toast.makeText(ReceiveFileActivity.this, getResources().getString(R.string.check_wifi), Toast.LENGTH_LONG).show(); 
			   
			  if(mProgressHUD!= null)
			  {
				  mProgressHUD.dismiss();
				  mProgressHUD = null ;
			  }

			   
		   }
	   }
	   else
	   {
       // These are the same advance rules as onPostExecute, but they recurse directly for a
       // skipped row, so a long run of skipped rows adds one call per row.
       if(cDownloadIndex == -1){
        	dismissDialog(progress_bar_type);
		}
		else
		{
			if(ListItemClicked == false){
				cDownloadIndex++;
        		startDownload();
			}
			else
			{
				ListItemClicked = false ;
				cDownloadIndex = 0;
			}
		}
	   }
	  
		   
	   }else
	   {
		   if(mProgressHUD!= null)
		   {
			   mProgressHUD.dismiss();
			   mProgressHUD = null ;
		   }
	   }
	
    	
}


	@Override
	public void getCallBackfunction(String msg, String fromAddress) {
		
		  // Reloads the current server's list; msg and fromAddress are not used.
		  loadFilesFromServer(); // Reload Files of Existing Servrer in List
	}

	//======ProgressDialog hud==
	
	ProgressHUD mProgressHUD = null ;
    
public void showProgresshud(){
		
		// Kept in mProgressHUD so startDownload can dismiss it; cancelling only closes the dialog
		// and does not stop the chain.
		mProgressHUD = ProgressHUD.show(ReceiveFileActivity.this,
				getResources().getString(R.string.wait_downloading), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Exact, case-sensitive match on "Title"; an empty grid gives false.
	 */
	public Boolean containsServerIP(String address){
	    	
	    	Boolean isfind = false;
	    	for(int i=0; i<servernames.size(); i++){
 
	    		if(servernames.get(i).get("Title").equals(address)){
	    			isfind = true;
	    			break;
	    		}
	       }
	    	
	    return isfind;
	    }
	    
	@Override
	public void getCallBackfunctionRecvFiles(String msg, String fromAddress) { 
		
		 // Ignored unless this screen is marked as showing (1).
		 if(broadCastRecvr.instance.parentActivityName == 1){
			 
		  String message = getResources().getString(R.string.file_receivefrom)+msg;
		   
		  // Here First Check if this server already exist or not
		  
		  loadFilesFromServer();
		  
 		  if(servernames.size() > 0){
 			  for(int i=0; i<servernames.size(); i++){
 				   if(servernames.get(i).get("Title").equalsIgnoreCase(currActiveServerIpAddress2)) { // Title show Hold Server IP that is Title
				   } 
 			  }
 		  }

		  // Only one alert at a time: the address and name are stored in fields, and the OK
		  // runnable reads them when it runs, not when the call arrived.
		  if(broadCastRecvr.showing == false){
	          currActiveServerIpAddress2 = fromAddress;
			  currActiveServerName = msg;  // Senders Name 
			   broadCastRecvr.instance.showAlertWith2Btns("",message,getResources().getString(R.string.ok),getResources().getString(R.string.cancel),ReceiveFileActivity.this, new Runnable() {
		 	   @Override
		 	   public void run() {
		 	     // Grid changes are posted to the UI thread.
		 	     runOnUiThread(new Runnable() {
		 	       @Override
		 	       public void run() {
		 	    	   
		 	    	   Boolean AlreadyExist = false;
		 	    	   int position = 0 ;
		 	    	   
		 	    	   // Match ignoring case; if several rows match, the last one wins.
		 	    	   for(int i=0; i<servernames.size(); i++){
		 	    		   if(servernames.get(i).get("Title").equalsIgnoreCase(currActiveServerIpAddress2)){
		 	    			   AlreadyExist = true ;
		 	    			   position = i ;
		 	    		   }
		 	    	   }
		 	    	   
		 	    	   if(AlreadyExist == false)
		 	    	   {
		 	    	    	HashMap<String, String> map = new HashMap<String, String>();
		 	    	    	map.put("Title", currActiveServerIpAddress2);
		 	    	    	map.put("Image", "" + (getResources().getIdentifier("+" , "drawable", getPackageName())));
		 	    	    	map.put("senderName", currActiveServerName);
		 	    		     
		 	    	    	servernames.add(map); 
		 	    	    	// A new sender is appended, so its index is the last one.
		 	    	    	position = servernames.size() - 1;
		 	    		   
		 	    		    gridadapter.notifyDataSetChanged();
		 	    		    
		 	    		    // performItemClick fires the grid listener, which makes this sender
		 	    		    // current and loads its files.
		 	    		    mygrid.performItemClick(mygrid,position, R.id.gridItemSellList);
		 	    		 
		 	    	   }
		 	    	   else{
	 	    		 	   mygrid.performItemClick(mygrid,position, R.id.gridItemSellList);
		 	    	   }
		 	     
		 	       }
		 	     });
		 	   }
				}); 
		   }
		 }
	}
		 

	// ============Start of Admob Code========================
			 
 private void updateUi() {
	
		 // The premium flag from HomeActivity decides whether ads are shown.
		 if (HomeActivity.mIsPremium) {
	           	// hide ads etc.
			 hideGoogleAds();
	     } else {
	           	// show ads
	           	showGoogleAds();
	     }
	
 }

 private void showGoogleAds() {
		
			// A smart banner with the resource ad unit id is added to layout and loaded with a
			// plain request.
			mAdView = new AdView(this);
		    mAdView.setAdSize(AdSize.SMART_BANNER);
		    mAdView.setAdUnitId(getString(R.string.myAdmob)); // This is main Id
		    
		    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		    
		    layout.addView(mAdView);
		    mAdView.loadAd(adRequestBuilder.build());
	}
 
 // To Hide Google Ads
 private void hideGoogleAds()
 {
		
		   // Destroys any banner and sets the container height to 0 in its layout params.
		   if (mAdView != null) { 
		     mAdView.destroy();
		     mAdView = null;
		    }
		  ViewGroup.LayoutParams lp = layout.getLayoutParams();
		  lp.height = 0;
	}
 
 // ===========End of Ads Mob Code ========================
	
}
