/*
 * Binds each string map of a shared list to a grid cell with an icon, a name, detail text, a
 * checkbox and a selected overlay. Each bind picks one of three kinds: a video when the map has
 * isvideo, audio when it has no KeyPath, and otherwise an image file. The selection lives in the
 * item's map as "true" or "false" under KeyThumbnailsselection, so it outlasts view recycling. The
 * checkbox and overlay are set from it at the end of every bind, and a tap on either the checkbox
 * or the icon flips it.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleto.utils.BaseConvertor;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ImageAdapter extends BaseAdapter {
	Context ctx;
	private LayoutInflater mInflater;

	String KEYTHUMBNAIL = "KeyThumbnails";
	String KEYISSELECTION = "KeyThumbnailsselection";
	String KEYPATH = "KeyPath";
	/**
	 * The caller's list itself, so selection changes made here are seen by whoever holds it.
	 */
	public ArrayList<HashMap<String, String>> imagesListData = new ArrayList<HashMap<String, String>>();
	Boolean Tabis = false;
	Bitmap bitmapThumb;
	String size;
	int state;
	BaseConvertor baseConvertor;

	public ImageAdapter(Context context,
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
		// Returns the position, not the map; callers read imagesListData directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh cell is inflated; a recycled one keeps its views and is fully rebound
		// below.
		if (convertView == null) {

			if (!Tabis) {

				convertView = mInflater.inflate(R.layout.galleryitem_image,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.galleryitem_image,
						null);

			}

		}
		final RelativeLayout rlCheckBg = (RelativeLayout) convertView
				.findViewById(R.id.rlCheckBg);
		final CheckBox checkbox = (CheckBox) convertView
				.findViewById(R.id.itemCheckBox);
		final ImageView imageview = (ImageView) convertView
				.findViewById(R.id.ivitemAddmultiFileicon);
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		final ImageView imageview1 = (ImageView) convertView
				.findViewById(R.id.img1);
		final TextView nameOfimage = (TextView) convertView
				.findViewById(R.id.tvitemAddmultiFileName);
		final TextView sizeOfimage = (TextView) convertView
				.findViewById(R.id.tvitemAddmultiFileDetail);
		// The position travels in the tag because a recycled checkbox may now stand for another
		// row; it is rewritten on each bind.
		checkbox.setTag(position + "");
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				int id = Integer.parseInt((String) cb.getTag());
				HashMap<String, String> s = imagesListData.get(id);
				// The decision comes from the stored flag, not from the checkbox, so the map stays
				// the source of truth: a stored false yields checked, the overlay shown and "true"
				// stored.
				if (Boolean.parseBoolean(imagesListData.get(id).get(
						KEYISSELECTION))) {
					cb.setChecked(false);
					imageview1.setVisibility(View.GONE);
					s.put(KEYISSELECTION, "false");
					// s is the map already in the list, so put has changed it; set stores the same
					// object again.
					imagesListData.set(id, s);
				} else {
					cb.setChecked(true);
					imageview1.setVisibility(View.VISIBLE);
					s.put(KEYISSELECTION, "true");
					imagesListData.set(id, s);
				}

			}
		});
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the checkbox first, then runs its listener, which sets it again from the
				// stored flag. The listener and every rebind set the overlay the same way.
				if (!checkbox.isChecked()) {
					imageview1.setVisibility(View.VISIBLE);
					checkbox.setChecked(true);
					checkbox.callOnClick();
				} else {
					checkbox.setChecked(false);
					imageview1.setVisibility(View.GONE);
					checkbox.callOnClick();

				}

			}
		});
		HashMap<String, String> map = imagesListData.get(position);
		String path = map.get(KEYPATH);
		size = map.get("KeySize");
		if (map.containsKey("isvideo")) {
			if (map.containsKey("KyeArrPath"))
				path = map.get("KyeArrPath");

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inScaled = true;

			// KeyID is parsed outside any try, so a missing or non-numeric id throws here.
			bitmapThumb = MediaStore.Video.Thumbnails.getThumbnail(
					ctx.getContentResolver(),
					Integer.parseInt(map.get("KeyID")),
					MediaStore.Images.Thumbnails.MINI_KIND, options);

			imageview.setImageBitmap(bitmapThumb);
			try {
				// Appending "" turns a missing duration into "null", which fails to parse and
				// yields 00:00; 125000 ms yields 02:05.
				Long millisecondFormat = Long.parseLong(map
						.get("KeyDuration") + "");
				SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
				// A duration is no time of day, so no time zone offset is added to it.
				durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				String formattedDate = durationFormat.format(new Date(millisecondFormat));
				size = formattedDate;
			} catch (Exception e) {
				size = "00:00";
			}

			if (!Tabis) {
				if (bitmapThumb == null) {
					imageview.setImageResource(R.drawable.nopreview);
				}
			} else {
				if (bitmapThumb == null) {
					imageview.setImageResource(R.drawable.nopreview);
				}
			}
		}

		else if (path == null) {
			// Audio maps leave path null, so the name split below throws, is caught, and the name
			// text is set to null.
			try {
				Long millisecondFormat = Long.parseLong(map
						.get("KyeDuration") + "");
				SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
				// A duration is no time of day, so no time zone offset is added to it.
				durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				String formattedDate = durationFormat.format(new Date(millisecondFormat));
				size = formattedDate;
			} catch (Exception e) {
				size = "00:00";
			}

			if (!Tabis) {
				imageview.setImageResource(R.drawable.audio_icon);
			} else {

				imageview.setImageResource(R.drawable.audio_icon);

			}

		}

		else {
			// Image cells take their size from HomeActivity's static dimensions.
			imageview.getLayoutParams().width = HomeActivity.wImgSize;
			imageview.getLayoutParams().height = HomeActivity.hImgSize;
			File imgFile = new File(path);
			baseConvertor.setimagebitmap(imgFile, imageview);
			// KeySize holds a byte count as text; it is parsed outside any try, so it must be
			// present and numeric.
			size = readableFileSize(Long.parseLong(size));

		}

		String nameOfPath = path;
		try {

			// Keeps the last path segment, e.g. "/DCIM/a.jpg" gives "a.jpg".
			String[] parts = nameOfPath.split("/");

			nameOfPath = parts[parts.length - 1];
		} catch (Exception e) {
		}
		nameOfimage.setText(nameOfPath);
		sizeOfimage.setText(size);

		checkbox.setChecked(Boolean.parseBoolean(imagesListData.get(position)
				.get(KEYISSELECTION)));
		imageview1.setVisibility(checkbox.isChecked() ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Picks the unit from the floor of log base 1024 of size: 1536 gives group 1 and "1.5 KB", and
	 * 1023 gives group 0 and "1,023 B". Sizes of 1024 to the fifth power or more would give group
	 * 5, past the units array.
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
