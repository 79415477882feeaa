package com.cyleto.wifishare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown once the staged files are ready for a browser: gives the address they are served at, and
 * the way to view them on a Mac.
 */
public class ActModeSelection extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mode_selection);
		TextView tvServerAddress = (TextView) findViewById(R.id.tvServerAddress);
		tvServerAddress.setText("http://" + broadCastRecvr.instance.getMyIPaddress() + ":"
				+ broadCastRecvr.instance.FixedhttpPort + "/");
	}

	public void viewOnMacPressed(View v) {
		Intent intent = new Intent(this, ActViewOnMac.class);
		intent.putExtra("getDevice", "Mac");
		startActivity(intent);
	}
}
