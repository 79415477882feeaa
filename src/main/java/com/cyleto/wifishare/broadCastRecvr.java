/*
 * Lets devices on the same Wi-Fi subnet find each other and announce file sends using UDP
 * broadcasts on port 18989. The constructor starts a thread that first broadcasts a join
 * announcement and then blocks in the receive loop. Each datagram from another address is wrapped
 * in a Message and posted to the Handler that processMessage builds. The Handler dispatches on the
 * text prefix to the DoSomething callback, which is the constructing context unless SetContextMain
 * swaps it. All outgoing messages go through the synchronized sendBroadCast, which shares one
 * sender socket addressed to the subnet broadcast address.
 */
package com.cyleto.wifishare;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class broadCastRecvr {
 /**
  * Static and bound to port 18989 by receiveBroadCast, so a second instance's receiver thread
  * would fail to bind while the first socket is open.
  */
 public static DatagramSocket socket;
	Context ctx;
	Handler msgReceiver;
	/**
	 * True from the moment showAlertWith2Btns shows its dialog until the dialog is cancelled or
	 * dismissed.
	 */
	static Boolean showing= false;
	public int parentActivityName = 0;
	/**
	 * Each map's "list_item_txtAddress" value is the IP address sendFilesListFromServer puts in
	 * the recipient list.
	 */
	ArrayList<HashMap<String,String>> selectedHosts = new ArrayList<HashMap<String,String>>();
	int FixedhttpPort = 8080;
	int FixedPortUsing = 18989;
	String klistenerJoin = "klistenerJoin";
	String klistenerLeave = "klistenerLeave";
	String kServerClosed = "kServerClosed";
	String kSendFileFromServer = "kSendFileFromServer";
	String kGETALL_listeners = "GETALL_listeners";
	DatagramSocket socketSender = null;
	DoSomething myDoSomethingCallBack;
	/**
	 * Holds the most recently constructed instance.
	 */
	public static broadCastRecvr instance;
	public broadCastRecvr(Context context)
	{
		instance = this;
		ctx=context;
		// The context must implement DoSomething, or this cast throws ClassCastException.
		myDoSomethingCallBack = (DoSomething)context;
		// Join goes out before the receiver binds, so replies that arrive before the bind are not
		// seen; an IOException ends the receive loop and only logs it.
		Thread t = new Thread(new Runnable() { 
         public void run() { 
          try {
    		broadCastRecvr.this.SendJoinRequest();
    		broadCastRecvr.this.receiveBroadCast();
          } catch (IOException e) {
        	  e.printStackTrace();
        	  Log.d("--Error", ":==IOException:"+e);
          }
         } 
    });
    t.start();
    // The Handler takes the Looper of the thread running the constructor, so the callbacks run on
    // that thread.
    processMessage();
    
	}
	
	interface DoSomething{
		 public void  getCallBackfunction(String _msg, String sendIpAddress);
		 public void  getCallBackfunctionRecvFiles(String _msg,String address);
	 }
	/**
	 * Redirects all later callbacks to another context, which must also implement DoSomething;
	 * ResetContext points them back at the constructing context.
	 */
	public void SetContextMain(Context context)
	{
		myDoSomethingCallBack = (DoSomething)context;
	}
	
	public void ResetContext()
	{
		myDoSomethingCallBack = (DoSomething)ctx;
	}
	
	void showAlert(String Title,String Msg,String OKbtnTitle)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(""+Title); 
		builder.setMessage(""+Msg).setCancelable(false)
		.setPositiveButton(""+OKbtnTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The OK action runs on a new background thread, not the UI thread, so onOkPressed must not
	 * touch views directly.
	 */
	void showAlertWith2Btns(String Title,String Msg,String OKbtnTitle,String CancelbtnTitle,Context ctx,final Runnable onOkPressed)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(""+Title); 
		showing = true;
		builder.setMessage(""+Msg).setCancelable(false)
		.setPositiveButton(""+OKbtnTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(onOkPressed != null)
						new Thread(onOkPressed).start();
						
					}
				}).setNegativeButton(""+CancelbtnTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) { 
						showing = false;
					}
				});
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				showing = false;
			}
		});
		alert.show();
	}
	
	public void ExecuteMethodAfterDelay(Runnable rr,int Seconds)
	{
		// Each call creates its own single-thread scheduler, which ends once its task has run.
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		worker.schedule(rr,Seconds, TimeUnit.SECONDS);
		worker.shutdown();
	}
	
	public String cDeviceName() {
	      BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
	      // With no adapter this yields "null[ANDROID]", which the check below replaces with,
	      // e.g., "Google Pixel[ANDROID]".
	      String deviceName = (myDevice != null ? myDevice.getName() : null) +"[ANDROID]";
	      String manufacturer = Build.MANUFACTURER+" "+Build.MODEL;
	      // no Bluetooth name available, fall back to the model name
	      if(deviceName.contains("null"))
	      {
	    	  deviceName = manufacturer +"[ANDROID]"; 
	      }
	      return deviceName;
	   }
	
	public void  sendBroadCastMessage(String msg){
		final String smsg = msg;
		Thread t = new Thread(new Runnable() { 
	         public void run() { 
	          try {
	        	  broadCastRecvr.this.sendBroadCast(smsg);
	          } catch (IOException e) {
				e.printStackTrace();
			}
	         } 
	    });
	    t.start();
	}
	
	/**
	 * Synchronized because the join, list and leave sends can come from different threads at once.
	 */
	private synchronized void sendBroadCast(String sMsg) throws IOException {
		 
		// Created on the first send and reused afterwards; sends from several threads take turns, so
		// only one is made. It is bound to an ephemeral port, not 18989.
		if(socketSender == null){
			socketSender = new DatagramSocket();
			socketSender.setReuseAddress(true);
			socketSender.setBroadcast(true);
		}
        byte[] data = sMsg.getBytes();
        // Sent to the subnet broadcast address, so every listener bound to 18989 on the subnet
        // gets it, including this device's own receiver.
        DatagramPacket packet = new DatagramPacket(data, data.length, getIPAddress() , FixedPortUsing);
        socketSender.send(packet);
        
        
    }
	
	private void receiveBroadCast() throws IOException {

		
		 socket = new DatagramSocket(FixedPortUsing);
		 socket.setReuseAddress(true);
		 socket.setBroadcast(true);
		
		
         while(true){
	        // A fresh 1024-byte buffer per packet; longer datagrams are cut to 1024 bytes.
	        byte[] buf = new byte[1024];
	        DatagramPacket packet = new DatagramPacket(buf, buf.length);
	        socket.receive(packet);

	        String sendIpAddress = packet.getAddress().getHostAddress();

	        String senderMessage = "" +new String(buf, 0, packet.getLength());

	        // Read again for every packet, so a change of Wi-Fi address is picked up.
	        String myIpAddress = getMyIPaddress();

	        // ignore our own broadcasts
	        if(!sendIpAddress.equals(myIpAddress))
	        {
	        	Message msg = new Message();
	        	Bundle b = new Bundle();
	        	b.putString("Msg", senderMessage);
	        	b.putString("Address", sendIpAddress);
	        	msg.setData(b);
	        	msgReceiver.sendMessage(msg); 
	        }

         }
   }
	
	public void processMessage()
	{
		
		  msgReceiver = new Handler(new Handler.Callback()
		      {
		        @Override
		        public boolean handleMessage(Message msg)
		        {
		        	Bundle b = msg.getData();
		        	String  sendIpAddress = b.getString("Address");
					String senderMessage = b.getString("Msg");
		        	try
		        	{
		        	// Prefix matching: join and leave carry "|deviceName" after the key.
		        	if(senderMessage.startsWith(klistenerJoin))
					{	
		        		myDoSomethingCallBack.getCallBackfunction(senderMessage, sendIpAddress);
					} 
		        	
		        	else if(senderMessage.startsWith(klistenerLeave))
					{	
		        		myDoSomethingCallBack.getCallBackfunction(senderMessage, sendIpAddress);
					} 
		        	else if(senderMessage.startsWith(kGETALL_listeners))
					{	
		        		myDoSomethingCallBack.getCallBackfunction(senderMessage, sendIpAddress);
		        		// A listener query is answered by re-announcing this device, so the
		        		// querier rebuilds its list from the join replies.
		        		SendJoinRequest();
					} 
		        	
		        	else if(senderMessage.startsWith(kSendFileFromServer))
					{	
		        		// format: kSendFileFromServer|ip1,ip2,...|senderName
		        		String[] arr = senderMessage.split("[|]");
		        		// Needs key, address list and sender name; a message with fewer fields is
		        		// dropped silently.
		        		if(arr != null &&  arr.length > 2)
		        		{
		        			String myIpAddress = getMyIPaddress();
									ArrayList<String> listAdd = new ArrayList<String>( Arrays.asList(arr[1].split("[,]")));
									if(listAdd.contains(myIpAddress))
									{
										myDoSomethingCallBack.getCallBackfunctionRecvFiles(arr[2], sendIpAddress);
									}
		        		}
		        		
		        	} 
		        	}catch(Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}
		          return false;
		        }
		      });

	}
	
	private  InetAddress getIPAddress() throws UnknownHostException
	    {
		    DhcpInfo d = ((WifiManager)ctx.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		    if( d == null )
		    {
		    	Log.d("LOG", "error getting subnet"); 
		        return null;
		    }
		
		    int broadcast = (d.ipAddress & d.netmask) | ~d.netmask;
		    byte[] quads = new byte[4];
		    // DhcpInfo stores the first octet in the lowest byte, so shifting by 0, 8, 16, 24
		    // yields the octets in order.
		    for (int k = 0; k < 4; k++)
		    	quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		    	 
		    return InetAddress.getByAddress(quads);
	    }

	// announces this device to the other listeners
	private void SendJoinRequest()
	{
		 new Thread(new Runnable() {
			 public void run() { 
				try{String msg = klistenerJoin + "|"+cDeviceName();
				broadCastRecvr.this.sendBroadCast(msg);} catch (IOException e) {
					   		e.printStackTrace();
					} 
			}
		 }).start(); 
		   
	}
	
	/**
	 * Unlike the join and file-list sends, this one runs on the calling thread.
	 */
	public void getAllListeners()
	{
		try {
			sendBroadCast(kGETALL_listeners);
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("listeners is", "======"+e);
		} 
	}
	
	/**
	 * Also sent on the calling thread.
	 */
	public void SendLeaveRequest()
	{
	    try {
			sendBroadCast(klistenerLeave + "|"+cDeviceName());
		}  catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	 }
	
	String getMyIPaddress()
	{
		WifiManager wifiMgr = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
	 	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	 	// Same lowest-byte-first int that formatIpAddress turns into dotted form for the
	 	// self-filter and the recipient check.
	 	int ip = wifiInfo.getIpAddress();
	 	String myip= Formatter.formatIpAddress(ip);
	 	return myip;
	}
	
	
	public void sendFilesListFromServer()
	{
		new Thread(new Runnable() {
			 public void run() { 
		String listenerStr = "";
		for (int i = 0 ;i < selectedHosts.size() ;i++)
		{
			listenerStr += selectedHosts.get(i).get("list_item_txtAddress");
			if((i+1) !=  selectedHosts.size())
			{
				listenerStr += ",";
			}
			 
		}
		
		Log.d("Listener str is this", "=="+listenerStr);
		// Matches the three-field layout that the kSendFileFromServer branch of processMessage
		// splits on '|'.
		String msg = kSendFileFromServer + "|" + listenerStr+"|"+cDeviceName();
		try {
			broadCastRecvr.this.sendBroadCast(msg);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		}}).start();
	}
	
	public void sendServerClosed()
	{
	}
}
