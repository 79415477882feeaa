/*
 * Binds a list of received files to rows with a title, icon, action icon and selection checkbox.
 * Each row reads one map from a list the caller passes in and shares. Checkbox taps write the new
 * selection back into that same map, so the caller sees the choice by reading its own list.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterRecivedFiles extends BaseAdapter {
	/**
	 * Expected keys per map are Title, Image as a drawable id in decimal text, Downloaded, and
	 * KyeIsSelected as "true" or "false".
	 */
	ArrayList<HashMap<String, String>> RecvFilesFromServers;
	Context ctx;
	LayoutInflater inflater;

	AdapterRecivedFiles(Context ct,ArrayList<HashMap<String, String>> sList) {
		RecvFilesFromServers = sList;
		ctx = ct;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return RecvFilesFromServers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old contents, so every view below is set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recvfile_list_itemtpl, null);
		}
		final CheckBox cBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		ImageView Image = (ImageView) convertView.findViewById(R.id.Image);
		ImageView Drop = (ImageView) convertView.findViewById(R.id.Drop);
		TextView Title = (TextView) convertView.findViewById(R.id.Title);
		Title.setText(RecvFilesFromServers.get(position).get("Title"));
		Image.setImageResource(Integer.parseInt(RecvFilesFromServers.get(
				position).get("Image")));
		// Downloaded files hide the checkbox and show a view icon. Any other value shows the
		// checkbox and a download icon.
		if (RecvFilesFromServers.get(position).get("Downloaded").equalsIgnoreCase("Yes")) {
			cBox.setVisibility(View.INVISIBLE);
			Drop.setImageResource(R.drawable.view_icon);	
		}else{
			cBox.setVisibility(View.VISIBLE);
			Drop.setImageResource(R.drawable.downloadicon);	
		}
		// parseBoolean yields false for a missing key or any text other than "true", ignoring
		// case.
		cBox.setChecked(Boolean.parseBoolean(RecvFilesFromServers.get(position).get("KyeIsSelected")));
		// The tag is refreshed on every bind, so a recycled checkbox's listener resolves to the
		// row it now shows.
		cBox.setTag(position + "");
		cBox.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {// toggles the item's selection state

				Log.d("===checkbox", "change yes"+ RecvFilesFromServers.get(position).get("KyeIsSelected"));
				CheckBox cb = (CheckBox) v;

				int id = Integer.parseInt((String) cb.getTag());
				HashMap<String, String> s = RecvFilesFromServers.get(id);

				// The toggle follows the stored value, not the box's state. The map is changed in
				// place, so set stores the same object back.
				if (Boolean.parseBoolean(RecvFilesFromServers.get(id).get("KyeIsSelected"))) {
					cb.setChecked(false);
					s.put("KyeIsSelected", "false");
					RecvFilesFromServers.set(id, s);

				} else {
					cb.setChecked(true);
					s.put("KyeIsSelected", "true");
					RecvFilesFromServers.set(id, s);

				}
			
			}
		});
		return convertView;
	}

}
