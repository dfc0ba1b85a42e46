/*
 * Fetches a remote JSON promotion record on a background thread and, when it names a package that
 * is not installed, opens KingHeroDiggActivity for it, at most once per diggTime interval.
 * startDiggApp stores the context and starts the fetch. The fetch thread fills diggAppItem and
 * sends a message to mHandler, whose handler runs showDiggActivity on its looper thread. mContext
 * and diggAppItem are the static state shared between the two threads.
 */
package com.solberen.hero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class KingHeroDiggAPI implements KingHeroDiggConstant {

	public static final int		UPDATE_MESSAGE			= 0;

	public static final int		DIGG_MESSAGE			= 1;

	public static final String	URL_DIGG				= "https://www.digg.example/appdig/ad_check_kingpuzzle-v2.txt";

	public static Context		mContext;

	public static final boolean	DEBUG				= false;

	public static final boolean	DEBUG_IN_LOCAL		= false;

	public static final String	TAG						= "MarblePuzzleDiggAPI";

	public static KingHeroDiggInfo	diggAppItem;

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class.
	 * handleMessage ignores the message's what field, so any message shows the activity.
	 */
	private static Handler		mHandler				= new Handler() {

															@Override
															public void handleMessage(Message msg) {
																showDiggActivity();
															}

														};

	private static Runnable		downloadRun				= new Runnable() {

															@Override
															public void run() {
																try {
																	String str = KingHeroUtils.getURLContent(URL_DIGG);
																	// A null, blank or "0" response means there is no
																	// promotion, and the run ends quietly.
																	if ((str != null) && (!str.trim().equals("")) && (!str.trim().equals("0"))) {
																		JSONObject json = new JSONObject(str);

																		// diggAppItem is assigned before its fields are
																		// read. A missing key makes getString or getLong
																		// throw JSONException, which leaves the item partly
																		// filled and sends no message.
																		diggAppItem = new KingHeroDiggInfo();
																		diggAppItem.digg = json.getString("digg");
																		diggAppItem.diggTime = json.getLong("diggTime");
																		diggAppItem.gamePackage = json.getString("gamePackage");
																		diggAppItem.gamePictureUrl = json.getString("gamePictureUrl");
																		diggAppItem.updateUrl = json.getString("updateUrl");
																		diggAppItem.updateDesc = json.getString("updateDesc");
																		// Only the exact string "1" counts as forced.
																		diggAppItem.isForce = json.getString("isForce").equals("1");

																		// 通知显示界面线程
																		if (diggAppItem.digg == null) {
																			return;
																		} else if (diggAppItem.digg.equals("no")) {
																			// 不显示广告界面
																			return;
																		} else if ((diggAppItem.gamePackage != null) && (!diggAppItem.gamePackage.equals(""))
																				&& (diggAppItem.digg != null) && (diggAppItem.digg.equals("yes"))) {
																			if (!KingHeroDiggUtils.isInstalled(mContext, diggAppItem.gamePackage)) {
																				// 没有安装，显示广告
																				mHandler.sendEmptyMessage(DIGG_MESSAGE);
																			}
																		}

																	}
																} catch (Exception e) {
																	// Network and parse failures end here with a printed
																	// stack trace and no other effect.
																	e.printStackTrace();
																}
															}
														};

	private static void showUpdateActivity() {

	}

	private static void showDiggActivity() {
		if ((mContext == null) || (diggAppItem == null)) {
			return;
		}
		String packageName = diggAppItem.gamePackage;
		long currentTime = System.currentTimeMillis();
		boolean isInstalled = false;
		if ((packageName != null) && (!packageName.equals(""))) {
			isInstalled = KingHeroDiggUtils.isInstalled(mContext, packageName);
		}
		// For example, with diggTime 86400000 and the last display 10 hours ago, the difference is
		// 36000000, which is not greater, so nothing is shown.
		boolean lastDispalyTimeValid = (currentTime - KingHeroDiggUtils.getLastDispalyTime(mContext) > diggAppItem.diggTime);
		if ((isInstalled) || (!lastDispalyTimeValid)) {
			return;
		}
		// 保存本次显示广告的时间戳
		KingHeroDiggUtils.setLastDispalyTime(mContext, currentTime);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("digg", diggAppItem);
		intent.putExtras(bundle);
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, KingHeroDiggActivity.class);
		intent.putExtra("isAutoClose", true);
		mContext.startActivity(intent);
	}

	/**
	 * Each call starts a new fetch thread. The parameter shadows the static field, hence the
	 * qualified assignment.
	 */
	public static void startDiggApp(Context mContext) {
		KingHeroDiggAPI.mContext = mContext;
		new Thread(downloadRun).start();
	}

}
