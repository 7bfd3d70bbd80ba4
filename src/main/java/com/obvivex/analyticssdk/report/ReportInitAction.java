/*
 * Sends the init report as URL-encoded parameters and observes itself, so a non-zero status logs
 * the error code and message and zero logs success.
 */
package com.obvivex.analyticssdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ReportInitAction extends ReportAction implements Observer {
	public static final String TAG = "ReportInitAction";
	
	public ReportInitAction(Context context) {
		super(context, 0);
		mode = 1;
		addObserver(this);
	}

	@Override
	public String getType() {
		return ReportConfig.TYPE_INIT;
	}

	@Override
	public void fillParams(Object... args) {
		// Needs at least nine arguments in this order. Clearing params first means a reused action
		// sends no stale keys, and phone is added only when its encoded value is non-empty.
		params.clear();
		params.put("appId", encode(args[0]));
		params.put("groupId", encode(args[1]));
		params.put("channelId", encode(args[2]));
		params.put("deviceId", encode(args[3]));
		params.put("account", encode(args[4]));
		if(!TextUtils.isEmpty(encode(args[5]))){
			params.put("phone", encode(args[5]));
		}
		params.put("osType", encode(args[6]));
		params.put("deviceType", encode(args[7]));
		params.put("version", encode(args[8]));
		
	}

	@Override
	public void onResponse(JSONObject response) {
	}

	@Override
	public void update(Observable o, Object arg) {
		if((Integer)arg != 0) {
			Log.e(TAG, getErrorCode() + "|" + getErrorMessage());
		} else {
			Log.i(TAG, "report init data success");
		}
	}
	
	/**
	 * null becomes ""; any other value is URL-encoded from its text form as UTF-8, so "a b"
	 * becomes "a+b". An encoding error also gives "".
	 */
	public String encode(Object value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
}
