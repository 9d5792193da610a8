package com.misalix.xutils;

import com.smilerlee.util.lcsv.Column;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <b>String Bundle</b> <p> A bundle handles a series of strings in a special
 * format:<p>
 * 
 * <ul>
 * <li><font color="FF4444">k1=v1:k2=v2:k3=v3</font><ul> 
 * <li>result: k1 -> v1, k2 -> v2, k3 -> v3
 * <li>WARNING: no ":" in keys or values.
 * </ul>
 * </ul>
 * <ul>
 * <li><font color="FF4444">k1=v1:k2=v2:=k3=v3</font><ul> 
 * <li>result: k1 -> v1, k2 -> v2, "" -> k3=v3
 * <li>WARNING: no "=" in keys.
 * </ul>
 * </ul>
 * <ul>
 * <li><font color="FF4444">itemA=3:itemB=2</font><ul> 
 * <li>result: itemA -> "3", itemB -> "2"
 * <li>WARNING: for integer values, use {@link #getInt(String, int)}.
 * </ul>
 * </ul>
 * */
public class XBundleData {
	@Column(name="B")
	String stringValues;
	@Column(name="C")
	String intValues;
	
	
	Map<String, String> str_map;
	Map<String, Integer> int_map;

	public static Map<String, String> parse_str_map(Map<String, String> map, String values) {
		// Null or empty input returns the given map unchanged, which may be null.
		if(values==null || values.length()==0)return map;
		// Empty parts from "a=1::b=2" or a trailing ':' are dropped by split at the end but fail
		// the '=' check in the middle.
		String[] strs = values.split(":");
		if(map==null)map = new HashMap<String, String>(strs.length);
		for(int i = 0, n=strs.length; i<n; i++) {
			String str = strs[i].trim();
			// Only the first '=' splits, so "=k3=v3" gives key "" and value "k3=v3"; a part
			// without '=' is rejected.
			int idx = str.indexOf('=');
			if(idx<0)throw new IllegalArgumentException("illegal character data = "+str);
			String key = str.substring(0, idx);
			String val = str.substring(idx+1);
			if(map.containsKey(key)) {
				throw new IllegalArgumentException("duplicate key exists: key="+key);
			} else map.put(key, val);
		}
		return map;
	}
	public static Map<String, Integer> parse_int_map(Map<String, Integer> map, String values) {
		if(values==null || values.length()==0)return map;
		String[] strs = values.split(":");
		if(map==null)map = new HashMap<String, Integer>(strs.length);
		for(int i = 0, n=strs.length; i<n; i++) {
			String str = strs[i].trim();
			int idx = str.indexOf('=');
			if(idx<0)throw new IllegalArgumentException("illegal character data = "+str);
			String key = str.substring(0, idx);
			String val = str.substring(idx+1);
			if(map.containsKey(key)) {
				throw new IllegalArgumentException("duplicate key exists: key="+key);
			} else map.put(key, Integer.valueOf(val));
		}
		return map;
	}

	/** @param key
	 * @param cs string data formatted as {key}=...
	 * @param offset start point of string data.
	 * @return true if cs start with a key */
	private static boolean compare(String key, CharSequence cs, int offset) {
		int len = key.length(), L = cs.length();
		// Bounds check first so the loop never reads past the end of cs.
		if(offset+len<=L) {
			for(int i =0; i<len; i++)if(key.charAt(i)!=cs.charAt(offset+i))return false;
		} else return false;
		return true;
	}
	
	/** Helper method: find the value part of the key/value pair from strings array.
	 * @param parts the strings array to be searched.
	 * @param key the key part
	 * @param defValue the default part
	 * @return value of the key, or defValue if it cannot be found. */
	public static String getString(String[] parts, String key, String defValue) {
		if(parts==null)return defValue;
		int len = key.length(), n = parts.length;
		for(int i=0; i<n; i++) {
			String str = parts[i].trim();
			if(compare(key, str, 0)) {
				// The char after the key must be '=', so key "a" does not match "ab=1"; a part
				// equal to the key alone is skipped.
				if(str.length()!=len && str.charAt(len)=='=') {
					return str.substring(len+1);
				}
			}
		}
		return defValue;
	}
	
	/** Init the map data. A value generation method, e.g. a constructor, should call
	 * this method to init the string and integer values. 
	 * @return this */
	public XBundleData initAll() {
		// Parsing starts from a null map, so earlier entries are discarded and duplicates within
		// one string throw.
		str_map = parse_str_map(null, stringValues);
		int_map = parse_int_map(null, intValues);
		return this;
	}
	
	/** Return the value of string property key. If the string property cannot be found by
	 * the key, this method returns defValue instead.
	 * @param key key of the string property.
	 * @param defValue the default value if the key is not found.
	 * @return value with key; defValue if key cannot be found.*/
	public String getString(String key, String defValue) {
		String v = str_map==null ? null : str_map.get(key);
		// Lazy parse runs only while the map is missing or empty, so a key absent from a filled
		// map returns defValue without reparsing.
		if((v==null) && (stringValues!=null)
				&& (str_map==null||str_map.size()==0)) {
			str_map = parse_str_map(str_map, stringValues);
			v = str_map==null ? null : str_map.get(key);
		}
		return (v!=null) ? v : defValue;
	}
	
	/** Return the value of int property key. If the int property cannot be found by
	 * the key, this method returns defValue instead.
	 * @param key key of the int property.
	 * @param defValue the default value if the key is not found.
	 * @return value with key; defValue if key cannot be found.*/
	public int getInt(String key, int defValue) {
		Integer i = int_map==null ? null : int_map.get(key);
		// Same lazy rule as getString: after the first successful parse, missing keys never
		// trigger another parse.
		if((i==null) && (intValues!=null)&&(int_map==null||int_map.size()==0)) {
			int_map = parse_int_map(int_map, intValues);
			i = int_map==null ? null : int_map.get(key);
		}
		return (i!=null) ? i.intValue() : defValue;
	}
	
	/** return the int keys set. May be null if the int value bundle is empty*/ 
	public Set<String> getIntKeys() {
		return int_map==null ? null : int_map.keySet(); 
	}
	
	/** return the string keys set. May be null if the string value bundle is empty*/ 
	public Set<String> getStringKeys() {
		return str_map==null ? null : str_map.keySet(); 
	}
	
	/** @return raw string values in the special String data format */ 
	public String getRawStringValues() {
		return stringValues;
	}
	
	/** @return raw int values in the special String data format */
	public String getRawIntValues() {
		return intValues;
	}
}
