/*
 * Provides two lazily built lookup tables. One maps Bengali sign sequences, written with or
 * without a leading zero-width non-joiner, to single font code points, and the other maps those
 * code points back.
 */
package com.zendatix.parboti;

import java.util.HashMap;

public final class Mappings {

	private static HashMap<String,String>map = null;
	private static HashMap<String,String>output_map = null;
	
	/*
	 * Returns the font character mapping, loading it on first use
	 */
	public static HashMap<String,String> getFontMapping(){
		// Built on first call only; later calls return the same map instance.
		if(map == null){
			loadFontMap();
		}
		return map;
	}

	public static HashMap<String,String> getOutputValueMapping(){
		if(output_map == null){
			loadOutputValueMap();
		}
		return output_map;
	}

	private static void loadFontMap(){
		map = new HashMap<String,String>();
		map.put("র্","\u00a6");
		map.put("\u200cর্","\u00a6");
		map.put("্র","\u00a7");
		map.put("\u200c্র","\u00a7");
		map.put("্য","\u00a8");
		map.put("\u200c্য","\u00a8");
	}

	private static void loadOutputValueMap(){
		output_map = new HashMap<String,String>();
		output_map.put("\u00a6","র্");
		output_map.put("\u00a7","্র");
		output_map.put("\u00a8","্য");
	}
}
