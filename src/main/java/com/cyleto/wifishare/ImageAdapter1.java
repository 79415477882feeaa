/*
 * Binds the same kind of item maps to display-only cells that show just an icon and a file name,
 * with no selection. Videos show a micro thumbnail fetched from MediaStore by KeyID. Audio and
 * image items show fixed icons whose tablet variants come from the isTablet boolean resource,
 * while the layout comes from the isTab flag passed in.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.utils.BaseConvertor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageAdapter1 extends BaseAdapter {
	Context ctx;
	private LayoutInflater mInflater;
	String KEYTHUMBNAIL = "KeyThumbnails";
	String KEYISSELECTION = "KeyThumbnailsselection";
	String KEYPATH = "KeyPath";
	public ArrayList<HashMap<String, String>> imagesListData = new ArrayList<HashMap<String, String>>();
	Boolean isTab = false;
	String size;
	int state;
	BaseConvertor baseConvertor;

	public ImageAdapter1(Context context,
			ArrayList<HashMap<String, String>> imagesListData, Boolean tab) {
		this.ctx = context;

		this.imagesListData = imagesListData;
		this.isTab = tab;

		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		baseConvertor = new BaseConvertor();

	}

	@Override
	public int getCount() {
		return imagesListData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout follows the constructor flag, unlike the icons below.
		if (convertView == null) {
			if (!isTab) {
				convertView = mInflater.inflate(R.layout.gallery_item_image_1,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.gallery_item_iamge_1_tab,
						null);
			}

		}
		final ImageView imageview = (ImageView) convertView
				.findViewById(R.id.ivitemAddmultiFileicon);

		final TextView nameOfimage = (TextView) convertView
				.findViewById(R.id.tvitemAddmultiFileName);

		HashMap<String, String> map = imagesListData.get(position);
		String path = map.get(KEYPATH);
		size = map.get("KeySize");
		
		if (map.containsKey("isvideo")) {
			if (map.containsKey("KyeArrPath"))
				path = map.get("KyeArrPath");
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inDither = false;
			// ARGB_8888 asks for full-colour thumbnails.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// KeyID must be a numeric string; it is parsed outside any try.
			Bitmap bitmapThumb = MediaStore.Video.Thumbnails.getThumbnail(
					ctx.getContentResolver(),
					Integer.parseInt(map.get("KeyID")),
					MediaStore.Video.Thumbnails.MICRO_KIND, options);
			imageview.setImageBitmap(bitmapThumb);
			try {
				Long millisecondFormat = Long.parseLong(map
						.get("KeyDuration") + "");
				String formattedDate = new SimpleDateFormat("mm:ss")
						.format(new Date(millisecondFormat));
				size = formattedDate;
			} catch (Exception e) {
				size = "00:00";
			}
		}

		else if (path == null) {
			// Audio maps from AudioPicker carry their path under KyeArrPath, so that path supplies
			// the displayed name here.
			path = map.get("KyeArrPath");
			try {
				Long millisecondFormat = Long.parseLong(map
						.get("KyeDuration") + "");
				String formattedDate = new SimpleDateFormat("mm:ss")
						.format(new Date(millisecondFormat));
				size = formattedDate;
			} catch (Exception e) {
				size = "00:00";
			}
			// Reads a boolean resource, so the icon follows resource qualifiers rather than the
			// isTab flag.
			if (!ctx.getResources().getBoolean(R.bool.isTablet)) {
				imageview.setImageResource(R.drawable.audio_icon);
			} else {

				imageview.setImageResource(R.drawable.audio_icon_tab);

			}

		}

		else {

			if (!ctx.getResources().getBoolean(R.bool.isTablet)) {
				imageview.setImageResource(R.drawable.image_icon);
			} else {
				imageview.setImageResource(R.drawable.image_icon_tab);
			}

		}

		String nameOfPath = path;
		// setText sits inside the try, so when the path is null the exception skips it and a
		// recycled cell keeps its old name.
		try {
			Log.d("Original path is this", nameOfPath);
			String[] parts = nameOfPath.split("/");
			nameOfPath = parts[parts.length - 1];
			nameOfimage.setText(nameOfPath);
		} catch (Exception e) {}
		return convertView;
	}

	/**
	 * Same conversion as ImageAdapter.readableFileSize, e.g. 2048 gives "2 KB".
	 */
	public static String readableFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}
}
