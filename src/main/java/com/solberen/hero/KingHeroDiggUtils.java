/*
 * Checks whether a package is installed and stores the time the last promotion was shown, in
 * private shared preferences under PREFS_NAME.
 */
package com.solberen.hero;

import android.content.Context;
import android.content.pm.PackageManager;

public class KingHeroDiggUtils {

	private final static String	PREFS_NAME				= "KingHeroDigg";
	private final static String	LAST_DISPALY_TIME		= "lastDispalyTime";

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flag 0 requests no extra package details; an unknown package throws
			// NameNotFoundException, which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The time in ms of the last promotion shown, 0 before the first.
	 */
	public static long getLastDispalyTime(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(LAST_DISPALY_TIME, 0);
	}

	public static void setLastDispalyTime(Context context, long time) {
		// apply writes to disk later, but the in-memory value changes at once, so an immediate
		// read returns it.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_DISPALY_TIME, time).apply();
	}

}
