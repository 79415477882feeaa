/*
 * Lets the user pick audio, video and image files, copies each pick into a serving folder, and
 * runs an HTTP server over that folder on the device's IP address. onCreate empties or creates the
 * folder, wires the three pick buttons and starts the server with a delay through the
 * broadCastRecvr singleton. Picker results arrive in onActivityResult, which does three things: it
 * gives staged entries in the static SelectImageAct.dataforList the keys Copying reads, drops
 * paths already in FilesReadytoSend, then queues a copy and lists the rest. SendFilesPressed then
 * runs AsyncPrepareFileForWeb, which hands the list on, copies the app's assets into the folder
 * and opens ActModeSelection. The activity also receives incoming-file callbacks from
 * broadCastRecvr and can offer to open ReceiveFileActivity.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Implements broadCastRecvr.DoSomething so it can take the incoming-file and message callbacks
 * below.
 */
public class SendFileToWeb extends Activity implements broadCastRecvr.DoSomething {

    /**
     * Which picker was opened last: 1 is SelectItemsAct (audio), 2 is the multi-pick intent
     * (images), 3 is SelectVideos. The audio and video pickers share request code 1, so
     * onActivityResult tells them apart by this value.
     */
    int SelectedActivity = 0;
    RelativeLayout layout;
    String IpAddress;

    DirectoryOperation dOp = new DirectoryOperation();

    /**
     * The folder the web server serves. onCreate empties it, Copying copies picked files into it,
     * and copyFileOrDir copies assets into it. It ends in a slash because file paths are built by
     * plain concatenation.
     */
    String FOLDER = "/sdcard/ServerFile/";

    // App receiver
    String currActiveServerIpAddress = "";
    /**
     * The sender of the incoming request now being prompted for. It is kept in fields so the OK
     * Runnable can read it later, when the user answers.
     */
    String currActiveServerName = "";

    /**
     * Entries the user has added, shown through imageAdapter. Copying reads KyeNameFile and
     * KyeArrPath from each entry, and CurrentListContainsMap compares pathOfImage.
     */
    ArrayList<HashMap<String, String>> FilesReadytoSend = new ArrayList<HashMap<String, String>>();

    Button btnStartServer;

    ImageAdapter imageAdapter;

    /**
     * Set from DeviceDetector in onCreate; it chooses the layout and orientation and is passed to
     * ImageAdapter.
     */
    Boolean Istab = false;

    SerializeObject sObj;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Phones are locked to portrait with addfile_layout, tablets to landscape with
        // addfile_layout_tab. Both layouts must hold every id looked up below.
        if (!DeviceDetector.isTablet(this)) {
            Istab = false;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.addfile_layout);
        } else {
            Istab = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.addfile_layout_tab);
        }

        setGoogleAnalytics();

        // Must be found before updateUi, which either adds the banner to this view or sets its
        // height to zero.
        layout = (RelativeLayout) findViewById(R.id.add_file_adsmobLayout);

        updateUi();

        File dir = new File(FOLDER);

        // / DELETE old dir files
        if (dir.isDirectory()) {
            // Only entries directly in the folder are deleted. File.delete fails on a subfolder
            // that still holds files, so such subfolders stay.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        } else {
            // mkdir creates only the last path element, so the parent folder must already exist.
            dir.mkdir();
        }


        // Marks this screen in broadCastRecvr; onBackPressed resets the value to 0.
        // getCallBackfunctionRecvFiles only prompts while the value is 0, so no prompt appears
        // while this screen is open.
        broadCastRecvr.instance.parentActivityName = 3;

        RelativeLayout btnAddAudio = (RelativeLayout) findViewById(R.id.rlAddAudio);
        btnAddAudio.setOnClickListener(btnAudioClicked);

        RelativeLayout btnAddVideo = (RelativeLayout) findViewById(R.id.rlAddVideo);
        btnAddVideo.setOnClickListener(btnVideoClicked);

        RelativeLayout btnAddImage = (RelativeLayout) findViewById(R.id.rlAddImage);
        btnAddImage.setOnClickListener(btnImagesClicked);


        // The server is started through ExecuteMethodAfterDelay with an argument of 2 rather than
        // at once. null fills the View parameter, which StartHttpServer does not read.
        broadCastRecvr.instance.ExecuteMethodAfterDelay(new Runnable() {
            @Override
            public void run() {
                StartHttpServer(null);
            }
        }, 2);


        // Binds FilesReadytoSend to the list view; onActivityResult later refreshes it through
        // imageAdapter.
        CreateListAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity visible in MyApplication. getCallBackfunctionRecvFiles posts a
        // notification only while it is not visible.
        MyApplication.activityResumed(this);

    }

    /**
     * Opens SelectItemsAct with request code 1; the picks come back as a serialized list under
     * "result".
     */
    OnClickListener btnAudioClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectedActivity = 1;
            Intent i = new Intent(SendFileToWeb.this, SelectItemsAct.class);
            startActivityForResult(i, 1);
        }
    };


    /**
     * Opens SelectVideos with request code 1. Its picks are read from SelectImageAct.dataforList,
     * not from the result Intent.
     */
    OnClickListener btnVideoClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectedActivity = 3;
            Intent i = new Intent(SendFileToWeb.this, SelectVideos.class);
            startActivityForResult(i, 1);
        }
    };

    /**
     * Fires the implicit multi-pick action with request code 200; the result carries an "all_path"
     * string array.
     */
    OnClickListener btnImagesClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {

            SelectedActivity = 2;
            Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
            startActivityForResult(i, 200);
        }
    };

    /**
     * Shown by SendFilesPressed when no network is connected. OK opens the system Wi-Fi settings
     * screen by explicit class name; Cancel and dismiss only close the dialog.
     */
    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.enable_wifi))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                        startActivity(intent);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }

        });
        alert.show();
    }

    /**
     * True as soon as any network from getAllNetworkInfo is CONNECTED, of any type. False when the
     * service or the array is null, or when none is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity hidden, so incoming-file callbacks post a notification.
        MyApplication.activityPaused(this);
    }

    /**
     * Builds an ImageAdapter over FilesReadytoSend and attaches it to lvServerFiles.
     */
    public void CreateListAdapter() {

        ListView lvServerFiles = (ListView) findViewById(R.id.lvServerFiles);

        imageAdapter = new ImageAdapter(SendFileToWeb.this, FilesReadytoSend, Istab);
        lvServerFiles.setAdapter(imageAdapter);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the mode value to 0 so the check in getCallBackfunctionRecvFiles lets the accept
        // prompt show again.
        broadCastRecvr.instance.parentActivityName = 0;
    }

    /**
     * Serves FOLDER on the device IP from DirectoryOperation and on broadCastRecvr's
     * FixedhttpPort. A start failure is only printed, so the screen carries on without a server.
     * The View parameter is never read, so callers may pass null.
     */
    public void StartHttpServer(View v) {

        File f = new File(FOLDER);

        SimpleWebServer sws = new SimpleWebServer(dOp.getIPAddress(), broadCastRecvr.instance.FixedhttpPort, f, true);
        try {
            sws.start();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    /**
     * Needs at least one listed entry and a connected network. With no entries it shows a toast;
     * with no network it shows the Wi-Fi dialog.
     */
    public void SendFilesPressed(View v) {
        if (FilesReadytoSend.size() > 0) {
            if (isConnectingToInternet())
                // The serial executor starts it only after the queued Copying tasks have run.
                new AsyncPrepareFileForWeb().execute();
            else
                showDialog();
        } else {
            Toast.makeText(SendFileToWeb.this, getResources().getString(R.string.select_one_file), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Each branch does the same three things. It gives the entries the Kye keys Copying reads,
     * KyeNameFile and KyeArrPath. It skips any path already listed. Then it queues a copy and
     * appends the entry to FilesReadytoSend. SelectImageAct.dataforList is cleared after each
     * batch so it cannot feed the next result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK) {


                    if (SelectedActivity == 1) {
                        sObj = new SerializeObject();

                        // If "result" is missing, the list is null: size() then throws into the
                        // catch below, and nothing is staged.
                        sObj.songsListDataToSendBack = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("result");


                        int i = 0;

                        try {
                            for (i = 0; i < sObj.songsListDataToSendBack.size(); i++) {
                                // The list's own map is edited in place.
                                HashMap<String, String> map = sObj.songsListDataToSendBack.get(i);

                                // Copies the audio picker's keys to the image-style ones:
                                // KyeThumbnails to KeyThumbnails, KyeNameFile to NameOfImage,
                                // KyeArrPath to pathOfImage. The Kye keys stay for Copying.
                                map.put("KeyThumbnails", map.get("KyeThumbnails"));
                                map.put("NameOfImage", map.get("KyeNameFile"));
                                map.put("pathOfImage", map.get("KyeArrPath"));

                                // Staged in the shared static list, so audio entries go through
                                // the same check-and-copy loop as the other pickers' entries.
                                SelectImageAct.dataforList.add(map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (SelectImageAct.dataforList.size() > 0) {

                            for (i = 0; i < SelectImageAct.dataforList.size(); i++) {

                                HashMap<String, String> map = SelectImageAct.dataforList.get(i);
                                // Matching ignores case. Each kept entry is added to
                                // FilesReadytoSend before the next check, so a path repeated
                                // within one batch is also added only once.
                                if (!CurrentListContainsMap(map.get("pathOfImage"))) {
                                    // Copying runs on AsyncTask's serial executor. The entry is
                                    // listed at once, before its copy finishes.
                                    new Copying(map).execute("");
                                    FilesReadytoSend.add(map);
                                }
                            }

                            imageAdapter.notifyDataSetChanged();
                            // Cleared only after the loop. The list is static, so anything left
                            // over would be added again on the next result.
                            SelectImageAct.dataforList.clear();
                        }
                    } else if (SelectedActivity == 2 || SelectedActivity == 3) {
                        // The image and video pickers leave their picks here, keyed NameOfImage
                        // and KeyPath.
                        if (SelectImageAct.dataforList.size() > 0) {
                            for (int i = 0; i < SelectImageAct.dataforList.size(); i++) {

                                HashMap<String, String> map = SelectImageAct.dataforList.get(i);

                                Log.d("addfiles ", "" + map.keySet());

                                // Compares the entry's KeyPath with the pathOfImage of each listed
                                // entry.
                                if (!CurrentListContainsMap(SelectImageAct.dataforList.get(i).get("KeyPath"))) {
                                    // The "" + turns a missing value into the text "null" instead
                                    // of null, so Copying always gets a string.
                                    map.put("KyeNameFile", "" + map.get("NameOfImage"));
                                    map.put("KyeArrPath", "" + map.get("KeyPath"));
                                    if (SelectedActivity == 3)
                                        map.put("isvideo", "yes");

                                    new Copying(map).execute("");
                                    FilesReadytoSend.add(map);
                                }
                            }
                            imageAdapter.notifyDataSetChanged();
                            SelectImageAct.dataforList.clear();
                        }
                    }
                }
                break;

            case 200:
                if (resultCode == RESULT_OK) {

                    // Each element is a full file path from the multi-pick activity.
                    String[] all_path = data.getStringArrayExtra("all_path");


                    for (String string : all_path) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("KeyThumbnailsselection", "");

                        // The file name is the text after the last slash. For example,
                        // /sdcard/DCIM/a.jpg splits into "", sdcard, DCIM and a.jpg, and index 3
                        // gives a.jpg.
                        String[] path_split = string.split("/");
                        int length = path_split.length - 1;

                        map.put("NameOfImage", path_split[length]);
                        // pathOfImage and KeyPath both hold the full path, so both duplicate
                        // checks below can match it.
                        map.put("pathOfImage", string);
                        map.put("KeyPath", string);
                        map.put("KeySize", "");
                        map.put("Type", "image");


                        SelectImageAct.dataforList.add(map);
                    }

                    if (SelectImageAct.dataforList.size() > 0) {
                        Log.w("ITEMS LENGTH", "==" + "" + SelectImageAct.dataforList.size());
                        // Each staged entry must pass two checks, both ignoring case: its KeyPath
                        // against every listed KyeArrPath, then against every listed pathOfImage.
                        for (int i = 0; i < SelectImageAct.dataforList.size(); i++) {
                            Boolean AlreadyExist = false;
                            for (int j = 0; j < FilesReadytoSend.size(); j++) {
                                // A listed entry without KyeArrPath gives null here, which
                                // equalsIgnoreCase treats as no match.
                                if (SelectImageAct.dataforList.get(i).get("KeyPath").equalsIgnoreCase(FilesReadytoSend.get(j).get("KyeArrPath")))
                                    AlreadyExist = true;
                            }

                            if (!AlreadyExist) {

                                HashMap<String, String> map = SelectImageAct.dataforList.get(i);

                                if (!CurrentListContainsMap(SelectImageAct.dataforList.get(i).get("KeyPath"))) {
                                    map.put("KyeNameFile", "" + map.get("NameOfImage"));
                                    map.put("KyeArrPath", "" + map.get("KeyPath"));
                                    if (SelectedActivity == 3)
                                        map.put("isvideo", "yes");

                                    new Copying(map).execute("");
                                    FilesReadytoSend.add(map);
                                }
                            }
                        }

                        imageAdapter.notifyDataSetChanged();
                        SelectImageAct.dataforList.clear();
                    }
                }

                break;


        }
    }


    /**
     * True if any listed entry's "pathOfImage" equals RecObj, without regard to case. Entries
     * without "pathOfImage" never match.
     */
    public boolean CurrentListContainsMap(String RecObj) {

        int i = 0;
        boolean rr = false;

        for (i = 0; i < FilesReadytoSend.size(); i++) {

            // equalsIgnoreCase(null) is false, so a null RecObj never matches and the method
            // returns false.
            if ((FilesReadytoSend.get(i).get("pathOfImage") != null && FilesReadytoSend.get(i).get("pathOfImage").equalsIgnoreCase(RecObj))) {
                rr = true;
                break;
            }

        }

        return rr;
    }

    /**
     * Copies an asset path into FOLDER, recursing through folders. An empty list() result means
     * the path is a file, so it goes to copyFile. Otherwise the same folder is made under FOLDER
     * and each child is visited. Paths starting with images, sounds or webkit are neither created
     * nor entered.
     */
    private void copyFileOrDir(String path) {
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
                if (!dir.exists()) {
                    if (!(path.startsWith("images") || path.startsWith("sounds") || path.startsWith("webkit"))) {
                        if (!dir.mkdirs())
                            Log.i("tag", "could not create dir " + fullPath);
                    }
                }
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // At the root, path is "", so children get no leading slash. For example,
                    // "css" is visited and then "css/a.css".
                    if (path.equals(""))
                        p = "";
                    else p = path + "/";
                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset into FOLDER in 1 KB chunks, overwriting any file of that name. A name
     * ending in .jpg loses those four characters, so photo.jpg is written as photo. A nested name
     * needs its folder to exist already, which copyFileOrDir creates first. Any failure is only
     * logged, and a partly written file stays.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        String newFileName = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);

            if (filename.endsWith(".jpg"))
                newFileName = FOLDER + filename.substring(0, filename.length() - 4);
            else
                newFileName = FOLDER + filename;
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream; each pass writes only the bytes it read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", "Exception in copyFile() of " + newFileName);
            Log.e("tag", "Exception in copyFile() " + e.toString());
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
     * Callback for an offered file list, carrying the sender's name and address. When the app is
     * not visible, it posts notification NOTIFY_ME_ID, which opens HomeActivity; posting with the
     * same id again replaces the earlier one. The OK/Cancel prompt appears only when the mode
     * value is 0 and no broadCastRecvr alert is already showing.
     */
    @Override
    public void getCallBackfunctionRecvFiles(String strString, String SenderAddress) {

        if (!MyApplication.isActivityVisible()) {
            NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification note = new Notification(R.drawable.ic_launcher,
                    "New incoming message", System.currentTimeMillis());

            // This pending intent will open after notification click
            PendingIntent i = PendingIntent.getActivity(this, 0,
                    new Intent(this, com.cyleto.wifishare.HomeActivity.class), 0);

            note.setLatestEventInfo(this, "New file send",
                    "", i);
            mgr.notify(NOTIFY_ME_ID, note);
        }
        // Handle incoming request
        if (broadCastRecvr.instance.parentActivityName == 0) {
            // Show alert to accept request
            String strFileList = getResources().getString(R.string.file_receivefrom) + strString;
            if (!broadCastRecvr.showing) {
                // Stored before the alert, so pressing OK sends this sender to ReceiveFileActivity
                // as SenderIP and SenderName.
                currActiveServerName = strString;
                currActiveServerIpAddress = SenderAddress;
                broadCastRecvr.instance.showAlertWith2Btns("", strFileList, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), this, new Runnable() {

                    @Override
                    public void run() {
                        Intent ii = new Intent(SendFileToWeb.this, ReceiveFileActivity.class);
                        ii.putExtra("SenderIP", currActiveServerIpAddress);
                        ii.putExtra("SenderName", currActiveServerName);
                        startActivity(ii);
                    }
                });
            }
        }


    }

    /**
     * The plain-message callback of DoSomething; this screen ignores it.
     */
    @Override
    public void getCallBackfunction(String msg, String SenderAddress) {
    }

    /**
     * Notification id for incoming-file alerts; posting again with it replaces the previous
     * notification.
     */
    private static final int NOTIFY_ME_ID = 1337;

    /**
     * Copies one picked file into FOLDER off the UI thread. It cuts KyeArrPath at the first
     * occurrence of KyeNameFile to get the source folder: /sdcard/Music/song.mp3 with name
     * song.mp3 gives /sdcard/Music/. It then passes folder, name and FOLDER to
     * DirectoryOperation.copyFile. The string given to execute is not read.
     */
    public class Copying extends AsyncTask<String, String, String> {
        HashMap<String, String> map;

        public Copying(HashMap<String, String> mapToCopy) {
            map = mapToCopy;
        }

        @Override
        protected String doInBackground(String... params) {

            String name = map.get("KyeNameFile");
            String fPath = map.get("KyeArrPath");
            int i = fPath.indexOf(name);

            String Path = fPath.substring(0, i);

            dOp.copyFile(Path, name, FOLDER);
            return null;
        }
    }

    /**
     * Shows a loading dialog, then does its work in the background. It hands FOLDER and
     * FilesReadytoSend to ArrayListToNSMutableArr.AddArrObj, calls sendFilesListFromServer and
     * copies the app's assets into FOLDER. When done, it closes the dialog and opens
     * ActModeSelection.
     */
    class AsyncPrepareFileForWeb extends AsyncTask<String, String, String> {

        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("AsyncPrepareFileForWeb", "PRE");

            loadingDialog = new Dialog(SendFileToWeb.this);
            // requestFeature must run before setContentView, or the window throws.
            loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCanceledOnTouchOutside(true);
            // setCancelable(false) runs last, so neither back nor an outside tap closes the
            // dialog; only onPostExecute dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("AsyncPrepareFileForWeb", "BACK");

            // All three steps run in order on the background thread, and all finish before
            // onPostExecute.
            ArrayListToNSMutableArr.AddArrObj(FOLDER, FilesReadytoSend);

            broadCastRecvr.instance.sendFilesListFromServer();

            copyFileOrDir("");

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("AsyncPrepareFileForWeb", "POST");
            if (loadingDialog != null)
                loadingDialog.dismiss();

            Intent i = new Intent(SendFileToWeb.this, ActModeSelection.class);
            startActivity(i);
        }

    }


    /**
     * Sends a screen view named "Send File to Web" through the application's shared tracker. The
     * cast needs the app's Application class to be MyApplication.
     */
    private void setGoogleAnalytics() {
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Send File to Web");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Premium users get no banner; everyone else gets one added to layout.
     */
    private void updateUi() {
        if (HomeActivity.mIsPremium) {
            hideGoogleAds();
        } else {
            showGoogleAds();
        }
    }

    private void showGoogleAds() {

        // Builds a smart banner in code with the ad unit from R.string.myAdmob, adds it to layout
        // and loads a plain request.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.myAdmob));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        layout.addView(mAdView);
        mAdView.loadAd(adRequestBuilder.build());

    }

    /**
     * Destroys any banner and collapses the container by setting its height to zero in its
     * existing layout params.
     */
    private void hideGoogleAds() {

        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }

        layout.getLayoutParams().height = 0;

    }


}
