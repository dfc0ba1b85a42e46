package com.solberen.hero;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class KingHeroUtils {

	/**
	 * Fetches the body of the URL, decoded as UTF-8; null when the fetch fails.
	 */
	public static String getURLContent(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
