/*
 * Binds item maps to selectable cells that show only an icon and a checkbox. A tap on the checkbox
 * or the icon flips KeyThumbnailsselection in the item's map between "true" and "false". Each bind
 * sets the checkbox from that flag, so the choice survives recycling. Videos get a fixed video
 * icon, and image files are decoded through BaseConvertor.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyleto.utils.BaseConvertor;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageAdapter2 extends BaseAdapter {
	Context ctx;
	private LayoutInflater mInflater;
	String KEYTHUMBNAIL = "KeyThumbnails";
	String KEYISSELECTION = "KeyThumbnailsselection";
	String KEYPATH = "KeyPath";
	public ArrayList<HashMap<String, String>> imagesListData = new ArrayList<HashMap<String, String>>();
	Boolean Tabis = false;
	String size;
	int state;
	BaseConvertor baseConvertor;

	/**
	 * Keeps the caller's list, so selection writes go straight into the caller's maps.
	 */
	public ImageAdapter2(Context context,
			ArrayList<HashMap<String, String>> imagesListData, Boolean Tabis) {
		this.Tabis = Tabis;
		ctx = context;
		this.imagesListData = imagesListData;

		mInflater = (LayoutInflater) context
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
		if (convertView == null) {

			// Tabis picks the phone or tablet layout for a freshly inflated cell.
			if (!Tabis) {
				convertView = mInflater.inflate(R.layout.galleryitem_image,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.galleryitem_image_tab,
						null);
			}

		}

		final CheckBox checkbox = (CheckBox) convertView
				.findViewById(R.id.itemCheckBox);
		final ImageView imageview = (ImageView) convertView
				.findViewById(R.id.ivitemAddmultiFileicon);

		// The position is kept as text in the tag and reset on each bind, since recycled cells
		// change rows.
		checkbox.setTag(position + "");
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				int id = Integer.parseInt((String) cb.getTag());
				HashMap<String, String> s = imagesListData.get(id);
				// The stored flag, not the checkbox state, decides the new value: a stored true
				// gives unchecked and "false".
				if (Boolean.parseBoolean(imagesListData.get(id).get(
						KEYISSELECTION))) {

					cb.setChecked(false);
					s.put(KEYISSELECTION, "false");
					imagesListData.set(id, s);
				} else {
					cb.setChecked(true);
					s.put(KEYISSELECTION, "true");
					imagesListData.set(id, s);

				}

			}
		});
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// callOnClick runs the checkbox listener without the checkbox toggling itself, so
				// the listener alone sets the new state.
				checkbox.callOnClick();

			}
		});
		HashMap<String, String> map = imagesListData.get(position);
		String path = map.get(KEYPATH);
		size = map.get("KeySize");
		if (map.containsKey("isvideo")) {
			if (map.containsKey("KyeArrPath"))
				path = map.get("KyeArrPath");
			try {
				// A missing KeyDuration becomes "null", fails to parse and shows as 00:00.
				Long millisecondFormat = Long.parseLong(map
						.get("KeyDuration") + "");
				String formattedDate = new SimpleDateFormat("mm:ss")
						.format(new Date(millisecondFormat));
				size = formattedDate;
			} catch (Exception e) {
				size = "00:00";
			}

			if (!Tabis) {
				imageview.setImageResource(R.drawable.video_icon);
			} else {

				imageview.setImageResource(R.drawable.video_icon);

			}

		}

		else if (path == null) {
			try {
				Long millisecondFormat = Long.parseLong(map
						.get("KyeDuration") + "");
				String formattedDate = new SimpleDateFormat("mm:ss")
						.format(new Date(millisecondFormat));
				size = formattedDate;
			} catch (Exception e) {
				size = "00:00";
			}


		}

		else {

			// BaseConvertor decodes the file named in KeyPath into the icon.
			File imgFile = new File(path);
			baseConvertor.setimagebitmap(imgFile, imageview);
			readableFileSize(Long.parseLong(size));

		}

		String nameOfPath = path;
		try {

			String[] parts = nameOfPath.split("/");

			nameOfPath = parts[parts.length - 1];
		} catch (Exception e) {
		}

		// Restores the checkbox from the map, overriding whatever a recycled cell last showed.
		checkbox.setChecked(Boolean.parseBoolean(imagesListData.get(position)
				.get(KEYISSELECTION)));

		return convertView;
	}

	/**
	 * Identical to ImageAdapter.readableFileSize: 3145728 gives group 2 and "3 MB".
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
