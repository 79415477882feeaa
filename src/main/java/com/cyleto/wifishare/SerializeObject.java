/*
 * Serializable holder for one list of string maps; the audio picker's selection is stored here.
 */
package com.cyleto.wifishare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SerializeObject implements Serializable {

	
	public ArrayList<HashMap<String,String>> songsListDataToSendBack = new ArrayList<HashMap<String,String>>();
	
}
