/*
 * Supplies grid cells for the senders listed in the ReceiveFileActivity's servernames, one cell
 * per entry. Each cell shows the entry's "senderName" and an icon chosen from the platform tag in
 * that name. The cell at selecteditem gets a transparent background and every other cell gets
 * light orange.
 */
package com.cyleto.wifishare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class recvfile_gridadapter extends BaseAdapter {
	/**
	 * The context passed in must be a ReceiveFileActivity, or the constructor's cast throws.
	 */
	ReceiveFileActivity ctx;
	LayoutInflater inflater;
    Boolean isTab = false;
    /**
     * Position of the highlighted cell; starts at 0, so the first sender is highlighted until the
     * field is changed.
     */
    public int selecteditem;
    public recvfile_gridadapter(Context context,Boolean isTabview){
    	isTab=isTabview;	
		this.ctx = (ReceiveFileActivity)context;
		inflater=LayoutInflater.from(ctx);
		selecteditem = 0;
	}
    
    public int getSelectedListItem()
    {
    	return selecteditem;
    }
	
	@Override
	public int getCount() {
		// Reads the activity's list directly, so the activity must call notifyDataSetChanged after
		// changing it.
		return ctx.servernames.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		// Recycled cells are reused, so the background and image are set again for every position.
		if(convertView==null) convertView=inflater.inflate(R.layout.recvfile_grid_itemtpl, null);
		ImageView img=(ImageView)convertView.findViewById(R.id.griditem_img);
		TextView txt=(TextView)convertView.findViewById(R.id.griditem_txt);
		convertView.setClickable(false);
		img.setClickable(false);
		txt.setClickable(false);
		txt.setText(ctx.servernames.get(arg0).get("senderName"));
		
		if(arg0 == selecteditem)
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
		}
		else
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(android.R.color.holo_orange_light));
		}
		
		String deviceIcon = getImageFromTitle(ctx.servernames.get(arg0).get("senderName"));
		if(deviceIcon.equalsIgnoreCase("mobile_icon"))
		{
			img.setImageResource(R.drawable.mobile_icon);
		}else if(deviceIcon.equalsIgnoreCase("android_icon"))
		{
			img.setImageResource(R.drawable.android_icon);
		}else if(deviceIcon.equalsIgnoreCase("apply_icon"))
		{
			img.setImageResource(R.drawable.apply_icon);
		}
		
		else if(deviceIcon.equalsIgnoreCase("iphon_icon_tab"))
		{
			img.setImageResource(R.drawable.iphon_icon_tab);
		}
		else if(deviceIcon.equalsIgnoreCase("and_icon_tab"))
		{
			img.setImageResource(R.drawable.and_icon_tab);
		}
		else if(deviceIcon.equalsIgnoreCase("apple_icon_tab"))
		{
			img.setImageResource(R.drawable.apple_icon_tab);
		}
		return convertView;
	}
	
	// picks an icon name from the platform tag in the sender's name
	String getImageFromTitle(String Title)
	{
		String icon = "android_icon";
		try{
			// Tests run in order and match substrings, so "Pixel[ANDROID]" gives android_icon and
			// a name holding both "IOS" and "MAC" gives mobile_icon.
			if(Title.indexOf("[IOS]")!=-1 || Title.contains("IOS")){
			icon = "mobile_icon";
		}else if(Title.indexOf("[ANDROID]")!=-1 || Title.contains("ANDROID")){
			icon = "android_icon";
		}else if(Title.indexOf("[MAC]")!=-1 || Title.contains("MAC")){
			icon = "apply_icon";
		}else if(Title.indexOf("[WINDOWS]")!=-1 || Title.contains("WINDOWS")){
			// Windows senders share the Android icon.
			icon = "android_icon";
		}else {
			icon = "apple_icon";
		}
		}catch(Exception ex){}
		
		return icon;
	}
}
