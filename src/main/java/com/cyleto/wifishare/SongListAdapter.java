/*
 * Shows a list of song maps as checkbox rows, each with the song's name and album art, and offers
 * a text filter over the names. A row reads KyeNameFile for its title, Art as a media-store URI
 * for its image, and KyeIsSelected for its box. Tapping the row or the box flips that flag in the
 * map itself. songList holds the full list and filteredData the rows on show; ItemFilter sets
 * filteredData to a name-matching subset or back to songList.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongListAdapter extends BaseAdapter implements Filterable{
	Context ctx;

	String KEYISSELECTION = "KyeIsSelected";
	
	
	LayoutInflater inflater;
	
	private List<HashMap<String, String>> filteredData = null;
	
	ArrayList<HashMap<String, String>> songList;

	Uri myUri;

	Boolean isTab = false;
	
	/**
	 * Both fields start as the caller's list. Filtered subsets hold the same maps, so selections
	 * land in the caller's data.
	 */
	SongListAdapter(Context ct, ArrayList<HashMap<String, String>> sList, Boolean isTab) {
		
		this.isTab = isTab;
		
		songList = sList;
		filteredData = sList;
		ctx = ct;
		inflater = LayoutInflater.from(ctx);
		

	}

	@Override
	public int getCount() {
		return filteredData != null ? filteredData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			if (!ctx.getResources().getBoolean(R.bool.isTablet))
				convertView = inflater.inflate(R.layout.grid_songs, null);
			else
				convertView =inflater.inflate(R.layout.grid_songs, null);
		}


		RelativeLayout rlClick = (RelativeLayout)convertView.findViewById(R.id.rlClick);
		
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);


		// Any exception while loading art is swallowed, and the icon stays as it was.
		try {
			
		String strAlbumArt  =  filteredData.get(position).get("Art");
		if (strAlbumArt != null) {
			myUri = Uri.parse(strAlbumArt);
			Glide.with(ctx)
					.loadFromMediaStore(myUri)
					.centerCrop()
					.into(ivIcon);
		} else {
			// A recycled row shows the layout's icon again, not the previous song's art.
			Glide.clear(ivIcon);
			ivIcon.setImageResource(R.drawable.audio_icon);
		}
		} catch (Exception e) {
		
		}

		
		
		final CheckBox cBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		cBox.setVisibility(View.VISIBLE);
		
		tvTitle.setText(filteredData.get(position).get("KyeNameFile"));
		
		cBox.setChecked(Boolean.parseBoolean(filteredData.get(position).get(KEYISSELECTION)));
		// The position is stored as text on the box, so its click handler finds the right row even
		// after the view is reused for another position.
		cBox.setTag("" + position);
		
		rlClick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row tap forwards to the box's click handler, so both kinds of tap toggle the
				// same way.
				cBox.callOnClick();
			}
		});
		
		
		cBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckBox cb = (CheckBox) v;

				final int id = Integer.parseInt((String) cb.getTag());

				HashMap<String, String> s = filteredData.get(id);

				// A missing value or anything but "true" counts as false and becomes "true".
				// setChecked then overrides the box's own toggle, so the box always follows the
				// map.
				if (Boolean.parseBoolean(filteredData.get(id).get(KEYISSELECTION))) {

					
					cb.setChecked(false);
					s.put(KEYISSELECTION, "false");
					filteredData.set(id, s);
				} else {

					
					cb.setChecked(true);
					s.put(KEYISSELECTION, "true");
					filteredData.set(id, s);
					
				}

			}

		});
		
		
		

		return convertView;

	}



    @Override
    public Filter getFilter() {
        return mFilter;
    }
    
    
    
    
   
    private ItemFilter mFilter = new ItemFilter();
    private class ItemFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults results = new Filter.FilterResults();

            // A null or empty constraint restores the full songList.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<HashMap<String, String>> filterResultsData = new ArrayList<HashMap<String, String>>();

                for (int i = 0; i < songList.size(); i++) {
                    // Case-insensitive substring match on KyeNameFile; for example, "lo" matches
                    // "Hello.mp3".
                    if (songList.get(i).get("KyeNameFile").toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterResultsData.add(songList.get(i));
                    }
                }
                results.values = filterResultsData;
                results.count = filterResultsData.size();
            } else {
                results.values = songList;
                results.count = songList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Replaces the rows on show and refreshes. The rebind also resets each checkbox tag to
            // a position in the new list.
            filteredData = (ArrayList<HashMap<String, String>>) results.values;
            notifyDataSetChanged();
        }
    }

}
