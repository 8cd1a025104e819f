/*
 * Turns a URL's query string into a map of names to trimmed values, using URLEncodedUtils with
 * UTF-8. Parameters without a value are dropped, and a repeated name keeps its last value. A URL
 * that fails to parse yields null rather than a map.
 */
package com.quanevex.giftcodeportal.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class URLUtils {
	public static HashMap<String, String> hashMapFromQueryString(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			URI uri = new URI(url);
			List<NameValuePair> parameters = URLEncodedUtils.parse(uri, "UTF-8");
			for (NameValuePair p : parameters) {
				String pName = p.getName();
				String pValue = p.getValue();
				if (pName != null && pValue != null) {
					map.put(pName, pValue.trim());
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			map = null;
		} catch (IllegalArgumentException e) {
			e.fillInStackTrace();
			map = null;
		}
		return map;
	}
}
