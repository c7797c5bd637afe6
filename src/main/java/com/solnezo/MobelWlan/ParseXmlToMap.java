/*
 * Downloads the update descriptor XML with two-second connect and read timeouts and returns the
 * key-value map that ParseXmlService builds from it. Any failure opening the stream returns null
 * at once; a parse exception is printed and also yields null.
 */
package com.solnezo.MobelWlan;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ParseXmlToMap {
	
private static  final String  urlXml="updates.example/AndroidUpdate.xml";
private static  final int  TIMEOUT=2000; 
	public static HashMap<String, String> GetXmlInfo(){
		HashMap<String, String> mHashMap=null;
		InputStream inStream;
		try {
			URL url=new URL(urlXml);
		    HttpURLConnection connection=(HttpURLConnection) url.openConnection();
		    connection.setConnectTimeout(TIMEOUT);
		    connection.setReadTimeout(TIMEOUT);
			inStream=connection.getInputStream();
			} catch (Exception e) {
			return null;
			}
		ParseXmlService service=new ParseXmlService();
		try {
			mHashMap=service.parseXml(inStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHashMap;
		
	}

}
