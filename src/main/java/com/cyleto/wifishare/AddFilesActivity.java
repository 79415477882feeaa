/*
 * Lets the user pick audio, video and image files, copies each new pick into a staging folder on
 * the device, and serves that folder through a web server started shortly after the screen opens.
 * Picker results arrive in onActivityResult. They are checked by path against FilesReadytoSend,
 * and each new entry starts a Copying task and joins that list, which the swipe-to-dismiss list
 * view displays. Pressing Send hands the list to ArrayListToNSMutableArr.AddArrObj for the folder
 * and calls the receiver's sendFilesListFromServer. For a "PC" parent it also copies the bundled
 * assets into the folder and then opens the mode selection screen. The folder's top-level entries
 * are deleted on each onCreate.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyleto.utils.ArrayListToNSMutableArr;
import com.cyleto.utils.DirectoryOperation;
import com.cyleto.utils.SimpleWebServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AddFilesActivity extends Activity {

	/**
	 * Set to 1 for audio, 2 for images and 3 for video by the three click listeners, and read back
	 * in onActivityResult to decide which map keys a result carries.
	 */
	int SelectedActivity = 0;
	Button btnStartServer;
	DirectoryOperation dOp = new DirectoryOperation();
	/**
	 * Staging folder that the web server serves and that Copying, copyFile and copyFileOrDir write
	 * into; the trailing slash matters because asset paths and file names are appended to it
	 * directly.
	 */
	String FOLDER = "/sdcard/ServerFile/";
	String IpAddress;
	UploadingFile uplFile;
	String currActiveServerIpAddress = "";
	String currActiveServerName = "";
	Context ctx;
	ImageAdapter1 imageAdapter;
	SerializeObject sObj;
	String parent;
	/**
	 * The same list object is handed to every ImageAdapter1, so additions in onActivityResult and
	 * removals in onDismiss appear on screen after notifyDataSetChanged. Entries use different key
	 * sets depending on which picker produced them.
	 */
	ArrayList<HashMap<String, String>> FilesReadytoSend = new ArrayList<HashMap<String, String>>();
	/**
	 * Written only by Compartor, which replaces its contents with a copy of FilesReadytoSend when
	 * no path matched.
	 */
	ArrayList<HashMap<String, String>> FilesPreviouslySend = new ArrayList<HashMap<String, String>>();
	Boolean isTAb = false;
	RelativeLayout layout;
	AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent ii=getIntent();
		// The starting intent must carry a "Parent" string extra; SendFilesPressed compares it
		// with "PC" to choose between the web-page flow and the upload task.
		parent=ii.getExtras().getString("Parent");
		// Tablets get landscape and the tab layout; isTAb is also passed to every ImageAdapter1 so
		// rows match the chosen layout.
		if (!DeviceDetector.isTablet(this)){
			isTAb=false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.addfile_layout);
		}else{
			isTAb=true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.addfile_layout_tab);
		}
		this.ctx = this;
		layout =(RelativeLayout)findViewById(R.id.add_file_adsmobLayout);
		uplFile=new UploadingFile();

		setGoogleAnalytics();
		updateUi();
		// Creates the staging folder if absent, otherwise deletes its top-level entries;
		// File.delete fails on a non-empty directory, so subfolders left by copyFileOrDir keep
		// their contents.
		File dir = new File(FOLDER);
		if (!dir.isDirectory()) {
			dir.mkdir();
		} else {
			for (String s : dir.list()) {
				new File(dir, s).delete();
			}

		}
		try{
			// Marks this screen for the receiver; onBackPressed sets it back to 0. Any exception
			// from this assignment is swallowed.
			broadCastRecvr.instance.parentActivityName =3;
		}catch(Exception e){

		}

		RelativeLayout btnAddAudio=(RelativeLayout)findViewById(R.id.rlAddAudio);
		btnAddAudio.setOnClickListener(btnAudioClicked);

		RelativeLayout btnAddVideo=(RelativeLayout)findViewById(R.id.rlAddVideo);
		btnAddVideo.setOnClickListener(btnVideoClicked);

		RelativeLayout btnAddImage=(RelativeLayout)findViewById(R.id.rlAddImage);
		btnAddImage.setOnClickListener(btnImagesClicked);

		// The server is started through the receiver's delay helper instead of directly in
		// onCreate; null is passed because StartHttpServer takes a View only so it can also serve
		// as a click handler.
		broadCastRecvr.instance.ExecuteMethodAfterDelay(new Runnable() {

			@Override
			public void run() {
				StartHttpServer(null);

			}
		}, 2);
		CreateListAdapter();
	}

	/**
	 * for analytics
	 */
	private void setGoogleAnalytics() {
		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Add Multimedia");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.activityResumed(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.activityPaused(this);
	}
	
	public void CreateListAdapter() {
		final ListView lvServerFiles = (ListView) findViewById(R.id.lvServerFiles);
		// Every row can be swiped away. The positions arrive in reverse sorted order, so removing
		// the highest index first keeps the lower ones valid: for [4, 1], index 4 is removed, then
		// 1. A removal drops the entry from the list only; any copy already in FOLDER stays.
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(lvServerFiles, new SwipeDismissListViewTouchListener.DismissCallbacks() {
			@Override
			public boolean canDismiss(int position) {
				return true;
			}

			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) {
					FilesReadytoSend.remove(position);
				}
				// A new adapter is built over the same list after each dismissal, not just
				// notified.
				imageAdapter=new ImageAdapter1(AddFilesActivity.this,FilesReadytoSend,isTAb);
				lvServerFiles.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
			}
		});

		lvServerFiles.setOnTouchListener(touchListener);

		lvServerFiles.setOnScrollListener(touchListener.makeScrollListener());
		imageAdapter=new ImageAdapter1(AddFilesActivity.this,FilesReadytoSend,isTAb);
		lvServerFiles.setAdapter(imageAdapter);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		broadCastRecvr.instance.parentActivityName=0;
	}
	

	/* for the web server start */
	public void StartHttpServer(View v) {
		// Binds to the address from dOp.getIPAddress and the receiver's fixed port, serving
		// FOLDER. An IOException on start is only printed, so the screen keeps running without a
		// server. No reference to the server is kept.
		File f = new File(FOLDER);
		SimpleWebServer sws = new SimpleWebServer(dOp.getIPAddress(), broadCastRecvr.instance.FixedhttpPort, f, true);
		try {
			sws.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches require at least one picked file and a connected network, else they show a
	 * toast or the Wi-Fi dialog.
	 */
	public void SendFilesPressed(View v) {
		if (parent.equalsIgnoreCase("PC")) {
			if (FilesReadytoSend.size()>0){
			if (isConnectingToInternet()) {
				// Runs on the serial executor, as Copying and UploadingFile do, so it starts only
				// after the files already picked have been copied.
				new AsyncPrepareFileForWeb().execute();
			} else {
				showDialog();
			}}else{
				Toast.makeText(this, getResources().getString(R.string.select_one_file), Toast.LENGTH_LONG).show();
			}
		} else {
			if(FilesReadytoSend.size()>0){
			if (isConnectingToInternet()) {
				try {
					// An AsyncTask instance runs once, so every path that executes builds a new
					// UploadingFile. When the current task was cancelled and thupload is still
					// alive, the old task is cancelled and replaced but the new one is not
					// started. If thupload was never assigned, isAlive throws NullPointerException
					// and the catch below starts a fresh task.
					if (uplFile.isCancelled()){
						if (!thupload.isAlive()){
							uplFile=new UploadingFile();
							uplFile.execute();
						}else{
							uplFile.cancel(true);
							uplFile=new UploadingFile();
						}

					}else{
						uplFile=new UploadingFile();
						uplFile.execute();
					}
				}catch(Exception e){
					uplFile=new UploadingFile();
					uplFile.execute();
				}

			} else {
				showDialog();
			}
			}else{
				Toast.makeText(this, getResources().getString(R.string.select_one_file), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * OK opens the system Wi-Fi settings screen by explicit class name; Cancel and dismissal take
	 * no action.
	 */
	void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(getResources().getString(R.string.enable_wifi)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
				startActivity(intent);
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		alert.show();
	}
	
	public boolean isConnectingToInternet() {
		// Returns true as soon as any network, of any type, reports CONNECTED; a null service or
		// null info array gives false.
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reports whether any path in CurrentList matches any path in PreviouslySend, ignoring case.
	 * It compares KeyPath with KyeArrPath first, and if that throws (for example on a missing
	 * KeyPath) it falls back to comparing pathOfImage. With no match, FilesPreviouslySend is
	 * refilled from FilesReadytoSend rather than from the CurrentList argument: for current paths
	 * [a, b] and previous [c], it returns false and FilesPreviouslySend becomes a copy of the
	 * ready list.
	 */
	public boolean Compartor(ArrayList<HashMap<String, String>> PreviouslySend, ArrayList<HashMap<String, String>> CurrentList) {
		Boolean AlreadyExist = false;
		for (int i = 0; i < CurrentList.size(); i++) {
			for (int j = 0; j < PreviouslySend.size(); j++) {
				//normally the items coming from SelectItemsActivit
				try {
					if (CurrentList.get(i).get("KeyPath").equalsIgnoreCase(PreviouslySend.get(j).get("KyeArrPath"))) {
						AlreadyExist = true;
					}
				} catch (Exception e) {//the items coming from SelectImageActivity
					if (CurrentList.get(i).get("pathOfImage").equalsIgnoreCase(PreviouslySend.get(j).get("pathOfImage"))) {
						AlreadyExist = true;
					}
				}
			}
		}
		if (!AlreadyExist){
			FilesPreviouslySend.clear();
			for (int i=0;i<FilesReadytoSend.size();i++){
				FilesPreviouslySend.add(FilesReadytoSend.get(i));
			}
		}
		return AlreadyExist;
	}
	Thread thupload;
	public void uploadWebpage() {
		// Copies the bundled assets on a plain thread kept in thupload, which SendFilesPressed
		// checks with isAlive.
		thupload=new Thread(new Runnable() {
			@Override
			public void run() {
				copyFileOrDir("");
			}
		});
		thupload.start();
	}

	View.OnClickListener btnAudioClicked = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			SelectedActivity = 1;
			Intent i = new Intent(AddFilesActivity.this, SelectItemsAct.class);
			startActivityForResult(i, 1);
		}
	};

	View.OnClickListener btnVideoClicked = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			SelectedActivity = 3;
			Intent i = new Intent(AddFilesActivity.this, SelectVideos.class);
			startActivityForResult(i, 1);
		}
	};


	View.OnClickListener btnImagesClicked = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			SelectedActivity = 2;
			Intent i = new Intent(AddFilesActivity.this, SelectImageAct.class);
			startActivityForResult(i, 1);
		}
	};

	/**
	 * SelectImageAct.dataforList is a static list used as a staging area for every result type. It
	 * is cleared after processing, so entries from one result do not leak into the next.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("Activity for result", requestCode + " ++ " + resultCode + " ++ " + data);

		// Audio and video both use request code 1, so SelectedActivity tells them apart.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				if (SelectedActivity == 1) {// for audio
					sObj = new SerializeObject();
					// Audio results come back as a serialized list of maps under "result"; the
					// cast is unchecked.
					sObj.songsListDataToSendBack = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("result");

					try {
						for (int i = 0; i < sObj.songsListDataToSendBack.size(); i++) {
							HashMap<String, String> maps = sObj.songsListDataToSendBack.get(i);
							// Audio maps carry Kye* keys; copying them into the image key names
							// lets the shared dedup loop and the list adapter treat audio like
							// images.
							maps.put("KeyThumbnails", maps.get("KyeThumbnails"));
							maps.put("NameOfImage", maps.get("KyeNameFile"));
							maps.put("pathOfImage", maps.get("KyeArrPath"));
							SelectImageAct.dataforList.add(maps);
						}

					}catch(Exception e){
						e.printStackTrace();
					}

					// Audio entries are matched on pathOfImage. A new entry starts its Copying
					// task and is then added to the list.
					if (SelectImageAct.dataforList.size()>0){
						for (int i = 0; i < SelectImageAct.dataforList.size(); i++) {
							Boolean AlreadyExist=false;
							for (int j = 0; j < FilesReadytoSend.size(); j++) {
								if (SelectImageAct.dataforList.get(i).get("pathOfImage").equalsIgnoreCase(FilesReadytoSend.get(j).get("pathOfImage"))) {
									AlreadyExist = true;
								}
							}
							if (!AlreadyExist){
								HashMap<String, String> maps = SelectImageAct.dataforList.get(i);
								if (CurrentListContainsMap(maps.get("pathOfImage"))==false){
									new Copying(maps).execute("");
									FilesReadytoSend.add(maps);
								}

							}
						}
						imageAdapter.notifyDataSetChanged();
						SelectImageAct.dataforList.clear();
					}
				} else if ((SelectedActivity == 2)||(SelectedActivity==3)) { // for images and videos
					if (SelectImageAct.dataforList.size() > 0) {

						for (int i = 0; i < SelectImageAct.dataforList.size(); i++) {
							Boolean AlreadyExist=false;
							for (int j = 0; j < FilesReadytoSend.size(); j++) {
								// Image and video entries are matched by their KeyPath against the
								// KyeArrPath already stored on ready entries.
								if (SelectImageAct.dataforList.get(i).get("KeyPath").equalsIgnoreCase(FilesReadytoSend.get(j).get("KyeArrPath"))) {
									AlreadyExist = true;
								}
							}
							if (!AlreadyExist){
								HashMap<String, String> maps = SelectImageAct.dataforList.get(i);
								if (CurrentListContainsMap(SelectImageAct.dataforList.get(i).get("KeyPath"))==false){
									// Copying reads KyeNameFile and KyeArrPath, so the image keys
									// are mirrored into them. The "" + concatenation turns a
									// missing value into the text "null" rather than a null
									// reference.
									maps.put("KyeNameFile", "" + maps.get("NameOfImage"));
									maps.put("KyeArrPath", "" + maps.get("KeyPath"));
                                    if (SelectedActivity==3){
                                        maps.put("isvideo","yes");
                                    }
									new Copying(maps).execute("");
									FilesReadytoSend.add(maps);
								}
							}
						}
						imageAdapter.notifyDataSetChanged();
						SelectImageAct.dataforList.clear();
					}
				}

			}
		}else if (requestCode==200){//this is only for image not audio
			if (resultCode==RESULT_OK){
				// Builds a map per returned path; the name is the last "/"-separated segment, so
				// "/sdcard/DCIM/a.jpg" gives "a.jpg". No thumbnail or size is known, so those keys
				// are empty.
				String[] all_path = data.getStringArrayExtra("all_path");
				for (String string : all_path) {
					HashMap<String,String> maps=new HashMap<String,String>();
					maps.put("KeyThumbnailsselection","");
					String[] splitStrs=string.split("/");
					maps.put("NameOfImage", splitStrs[splitStrs.length-1]);
					maps.put("pathOfImage",string);
					maps.put("KeyPath",string);
					maps.put("KeySize","");  
					maps.put("Type", "image");
					SelectImageAct.dataforList.add(maps);
				}
				if (SelectImageAct.dataforList.size()>0){
					Log.w("ITEMS LENGTH", "=="+SelectImageAct.dataforList.size());
					for (int i = 0; i < SelectImageAct.dataforList.size(); i++) {
						Boolean AlreadyExist=false;
						for (int j = 0; j < FilesReadytoSend.size(); j++) {
							if (SelectImageAct.dataforList.get(i).get("KeyPath").equalsIgnoreCase(FilesReadytoSend.get(j).get("KyeArrPath"))) {
								AlreadyExist = true;
							}
						}
						if (!AlreadyExist){
							HashMap<String, String> maps = SelectImageAct.dataforList.get(i);
							if (CurrentListContainsMap(SelectImageAct.dataforList.get(i).get("KeyPath"))==false){
								maps.put("KyeNameFile", "" + maps.get("NameOfImage"));
								maps.put("KyeArrPath", "" + maps.get("KeyPath"));
                                if (SelectedActivity==3){
                                    maps.put("isvideo","yes");
                                }
								new Copying(maps).execute("");
								FilesReadytoSend.add(maps);
							}
						}
					}
					imageAdapter.notifyDataSetChanged();
					SelectImageAct.dataforList.clear();
				}
			}
		}
	}

	/**
	 * Shows a progress HUD on ctx and passes the ready list to AddArrObj off the main thread.
	 * onPostExecute then runs on the UI thread to notify the receiver and close the HUD.
	 */
	class UploadingFile extends AsyncTask<String, String, String>{
		ProgressHUD mProgressHUD;
		DialogInterface.OnCancelListener OnCancelListener = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(ctx, "Sending Files", true, true, OnCancelListener);
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayListToNSMutableArr.AddArrObj(FOLDER, FilesReadytoSend);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			broadCastRecvr.instance.sendFilesListFromServer();
			mProgressHUD.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Case-insensitive search of ready entries by pathOfImage that skips entries without that key
	 * and stops at the first hit.
	 */
	public boolean CurrentListContainsMap(String data){
		boolean bool=false;
		for (int i=0;i<FilesReadytoSend.size();i++){
			if (FilesReadytoSend.get(i).get("pathOfImage")!=null){
				if (FilesReadytoSend.get(i).get("pathOfImage").equalsIgnoreCase(data)){
					bool=true;
					break;
				}
			}
		}
		return bool;
	}

	
	private void copyFileOrDir(String path) {
		// Recursively mirrors the asset tree into FOLDER. AssetManager.list returns an empty array
		// for a plain file, which is how files are told apart from directories.
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			Log.i("tag", "copyFileOrDir() " + path);
			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = FOLDER + path;
				Log.i("tag", "path=" + fullPath);
				File dir = new File(fullPath);
				// Directories whose asset path begins with images, sounds or webkit are neither
				// created nor descended into. The root call still recurses into an "images" entry,
				// but that call creates nothing and copies nothing below it. Failed mkdirs is only
				// logged.
				if (!dir.exists() && (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")))
					if (!dir.mkdirs())
						Log.i("tag", "could not create dir " + fullPath);
				for (int i = 0; i < assets.length; ++i) {
					String p;
					if (path.equals(""))
						p = "";
					else 
						p = path + "/";
					if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) 
						copyFileOrDir( p + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}

	}

	/**
	 * Streams one asset into FOLDER in 1024-byte chunks; any failure is logged and the partial
	 * file is left as is.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		InputStream in = null;
		OutputStream out = null;
		String newFileName = null;
		try {
			in = assetManager.open(filename);
			// Dropping the last four characters turns "a.png.jpg" into "a.png", and a plain
			// "photo.jpg" into "photo".
			if (filename.endsWith(".jpg")) // extension was added to avoid compression on APK file
				newFileName = FOLDER + filename.substring(0, filename.length()-4);
			else
				newFileName = FOLDER + filename;
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Log.e("tag", "Exception in copyFile() of "+newFileName);
			Log.e("tag", "Exception in copyFile() "+e.toString());
		} finally {
			// Set to null once closed above, so only a copy that failed closes them here.
			try {
				if (in != null) in.close();
			} catch (IOException e) {}
			try {
				if (out != null) out.close();
			} catch (IOException e) {}
		}

	}

	/**
	 * Shows a transparent, title-less loading dialog on the UI thread, then does the work in the
	 * background and opens ActModeSelection when it finishes.
	 */
	class AsyncPrepareFileForWeb extends AsyncTask<String, String, String> {
		Dialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("AsyncPrepareFileForWeb", "PRE");

			loadingDialog = new Dialog(AddFilesActivity.this);
			loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.setCancelable(false);
			loadingDialog.setContentView(R.layout.dialog_loading);
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Order matters: the list is registered for the web server and announced to clients
			// before the assets are copied. sendFilesListFromServer runs here on the background
			// thread, unlike in UploadingFile.
			Log.d("AsyncPrepareFileForWeb", "BACK");
			//for webserver
			ArrayListToNSMutableArr.AddArrObj(FOLDER, FilesReadytoSend);
			//for sending files to client side from server
			broadCastRecvr.instance.sendFilesListFromServer();

			//copy the files from asset to server_file
			// directory on device
			copyFileOrDir(""); // copy all files in assets folder in my project
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("AsyncPrepareFileForWeb", "POST");
			
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			Intent i = new Intent(AddFilesActivity.this, ActModeSelection.class);
			startActivity(i);
		}
	}

	/**
	 * Copies one picked file into FOLDER, keeping its name, by splitting its stored path into a
	 * parent directory and the file name.
	 */
	public class Copying extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		public Copying(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				String filename = map.get("KyeNameFile");
				String path = map.get("KyeArrPath");

				Log.d("FILENAME IS", "" + filename);
				Log.d("originalPath", "" + path);

				// strip the file name to get the parent directory
				int i = path.indexOf(filename);

				Log.d("I VALUE IS", "++ " + i);

				// indexOf finds the first occurrence of the name, so "/sdcard/Music/song.mp3" with
				// name "song.mp3" gives 14 and the parent "/sdcard/Music/". A name absent from the
				// path gives -1, substring throws, and the catch only logs it; the entry stays in
				// FilesReadytoSend.
				path = path.substring(0, i);

				Log.d("changedPath", "" + path);

				dOp.copyFile(path, filename, FOLDER);

			} catch (Exception e) {
				Log.d("EXCEPTION IS", e.getMessage());
			}
			return null;
		}
	}

	///////// For Ads
	private void updateUi() {
		// Reads the static premium flag once, from onCreate, when no AdView exists yet.
		boolean hideGoogleAds = HomeActivity.mIsPremium;
		if (hideGoogleAds) {
			hideGoogleAds();
		} else {
			showGoogleAds();
		}
	}

	/**
	 * Builds a smart banner with the unit id from resources, attaches it to the ad layout, then
	 * requests an ad.
	 */
	private void showGoogleAds() {
		// Create an ad.
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getString(R.string.myAdmob));

		// Create an ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// Add the AdView to the view hierarchy.
		layout.addView(mAdView);

		// Start loading the ad in the background.
		mAdView.loadAd(adRequestBuilder.build());
	}

	/**
	 * mAdView is still null when reached from onCreate, so there only the layout collapse takes
	 * effect.
	 */
	private void hideGoogleAds() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		// Collapsing the ad container's height to 0 frees its space without removing it from the
		// layout.
		layout.getLayoutParams().height = 0;
	}
}
