/*
 * Reads every audio track on external storage through MediaStore and turns each one into a string
 * map for the file lists. getSongs runs two queries, both sorted by _ID. The first fills parallel
 * per-track arrays (path, file name, album id, artist, album, duration text, album-art URI). The
 * second walks the rows again and builds the maps, taking duration and art from the first pass by
 * the same index, so both passes need the same rows in the same order. Maps are appended to
 * songsListData, which is never cleared here, and BitMapToString turns a bitmap into Base64 PNG
 * text.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioPicker {

    private int malbumArtDefault;
    private int malbumArtChange;
    private String[] mAlbumArtStrArray;
    Activity mContext;
    private Handler mhandler;
    private Bitmap[] mthumbnailBitmap;
    private boolean[] mthumbnailsselection;


    private ImageView mivItemIV;
    private int mitemPosition;

    private int mcount;
    private Cursor mimagecursor;
    private String[] mpathStrArray;

    /**
     * Paths from the second query, index-aligned with the maps built in getSongs.
     */
    public String[] arrPath;

    public boolean thumbnailsselection[];
    public int count;

    private String mformatStringArray[] = {""};
    private String[] mfileNameStrArray;
    public String[] nameFile;
    HashMap<String, String> songMap;
    /**
     * Shared result list; getSongs appends to it and returns this same instance.
     */
    public ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
    private RelativeLayout btnSelectMultiSongs;
    private RelativeLayout btnCancelMultiSongs;
    private Dialog dialogListSelectMultiSongs;
    private String[] marrayartist;
    private String[] marrayalbum;
    private Long[] malbumId;
    private String[] marrayduration;

    private File msongfile;
    private Bitmap mlargeIcon;
    private Dialog mloadDialog;

    private Context context;
    /**
     * The activity is kept for managedQuery, which leaves the cursor's lifecycle to that activity.
     */
    public AudioPicker(Activity con) {
        mContext = con;
    }

    public ArrayList<HashMap<String, String>> getSongs() {
        String[] ncolumns = {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Albums.ALBUM_ID, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION
        };

        try {
            // Sorted by _ID so that row i here is also row i of the second query below.
            Cursor mimagecursor = mContext
                    .managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            ncolumns, null, null,
                            MediaStore.Audio.Media._ID

                    );
            // The row count sizes every per-track array, so an empty library gives zero-length
            // arrays and adds nothing to the result.
            mcount = mimagecursor.getCount();
            mpathStrArray = new String[mcount];
            mfileNameStrArray = new String[mcount];
            malbumId = new Long[mcount];
            marrayartist = new String[mcount];
            marrayalbum = new String[mcount];
            marrayduration = new String[mcount];
            mAlbumArtStrArray = new String[mcount];
            mthumbnailsselection = new boolean[mcount];

            for (int i = 0; i < mthumbnailsselection.length; i++) {
                mthumbnailsselection[i] = false;

            }

            for (int i = 0; i < mcount; i++) {
                mimagecursor.moveToPosition(i);

                int pathColumnIndex = mimagecursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA);
                // getColumnIndexOrThrow throws if the column is absent; the outer catch then ends
                // this pass and leaves later slots null.
                malbumId[i] = mimagecursor.getLong(mimagecursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ID));
                marrayartist[i] = mimagecursor
                        .getString(mimagecursor
                                .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                // Concatenating with "" turns a null duration into the text "null", which the
                // adapters fail to parse and show as 00:00.
                marrayduration[i] = ""
                        + mimagecursor
                        .getString(mimagecursor
                                .getColumnIndex(MediaStore.Audio.Media.DURATION));
                mpathStrArray[i] = mimagecursor.getString(pathColumnIndex);

                // Keeps the text after the last slash, e.g. "/sdcard/Music/a.mp3" gives "a.mp3";
                // with no slash lastIndexOf is -1 and the whole path is kept.
                mfileNameStrArray[i] = mpathStrArray[i].substring(mpathStrArray[i].lastIndexOf("/") + 1, mpathStrArray[i].length());

                marrayalbum[i] = mimagecursor
                        .getString(mimagecursor
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");

                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
                        malbumId[i]);
                try {
                    mAlbumArtStrArray[i] = albumArtUri.toString();
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            // Failures in the first pass are only logged; the second pass still runs and reads
            // these arrays.
            Log.d("222", "2=== 10 " + e.getMessage());

        }

        String[] columns = {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
        };

        Cursor imagecursor = mContext.managedQuery(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, MediaStore.Audio.Media._ID);
        int image_column_index = imagecursor
                .getColumnIndex(MediaStore.Audio.Media._ID);
        count = imagecursor.getCount();
        this.arrPath = new String[count];
        this.nameFile = new String[count];
        this.thumbnailsselection = new boolean[count];
        for (int i = 0; i < this.count; i++) {
            imagecursor.moveToPosition(i);
            imagecursor.getInt(image_column_index);
            int dataColumnIndex = imagecursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);

            // A new map per row, so every list entry is a distinct object that the adapters can
            // change on its own.
            songMap = new HashMap<String, String>();
            arrPath[i] = imagecursor.getString(dataColumnIndex);
            nameFile[i] = arrPath[i].substring(arrPath[i].lastIndexOf("/") + 1, arrPath[i].length());
            // There is no KeyPath entry, so ImageAdapter treats these maps as audio and reads the
            // duration from KyeDuration.
            songMap.put("KyeArrPath", arrPath[i]);
            songMap.put("KyeNameFile", nameFile[i]);
            // Index i points into the first-pass arrays, which only matches when both queries
            // returned the same rows.
            songMap.put("KyeDuration", marrayduration[i]);
            songMap.put("KyeIsSelected", "false");
            songMap.put("Type", "Audio");
            songMap.put("Art", mAlbumArtStrArray[i]);

            songsListData.add(songMap);
        }
        return songsListData;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT breaks the output into
     * lines.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        return temp;
    }
}
