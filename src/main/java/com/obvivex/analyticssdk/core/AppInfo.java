/*
 * Collects the host app's package, version and channel data and serializes it as one field group
 * of a report packet. The constructor reads the package manager and manifest metadata, then
 * fillDefaults fills the text fields that loading left null. SdkEntry afterwards sets the library
 * version triple and any ids passed in code through the setters. writeTo and byteSize walk the
 * same twelve values in the same order, and buildDataName turns the version triple into one label
 * inside that group.
 */
package com.obvivex.analyticssdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticssdk.data.DataWriter;
import com.obvivex.analyticssdk.data.Reportable;

import java.io.IOException;

public class AppInfo implements Reportable {
	public static final String TAG = "AppContext";
	public static final String APP_ID_KEY = "OBVIVEX_APP_ID";
	public static final String CHANNEL_ID_KEY = "OBVIVEX_CHANNEL_ID";
	public static final String GROUP_ID_KEY = "OBVIVEX_GROUP_ID";
	public String appId;
	public String channelId;
	@Deprecated
	public String groupId;
	public String packageName;
	public String versionName;
	public String versionCode;
	public String sdkType = "1";
	public long lastReportTime;
	public long sessionStartTime;
	public long deviceTime;
	public long firstInstallTime;
	public String osType;
	public boolean firstLaunch;
	public String appKey;
	
	/**
	 * The three library version parts start at 0 and reach the output only through buildDataName.
	 */
	public int libVer;
	public int libSubVer;
	public int libEndVer;

	/**
	 * 获取APP信息
	 * 
	 * @param context
	 */
	public AppInfo(Context context) {

		// fillDefaults must run after loadPackageInfo so it fills only what loading left null,
		// which is every field when the package lookup fails.
		loadPackageInfo(context);
		fillDefaults();
	}

	/**
	 * 读取AndroidMainfest.xml中Metadata的值
	 * 
	 * @param metaData
	 * @param key
	 * @return
	 */
	private String readMetaData(Bundle metaData, String key) {
		// Any metadata type is turned into text, so an integer 42 becomes "42"; a null bundle or a
		// missing key gives null.
		String value = null;
		if (metaData != null && metaData.containsKey(key)) {
			Object object = metaData.get(key);
			value = String.valueOf(object);
		}

		return value;
	}

	/**
	 * 记下启动时间
	 */
	public void recordStartTime() {
		sessionStartTime = System.currentTimeMillis();
	}

	/**
	 * 加载PackageInfo相关信息
	 * 
	 * @param context
	 */
	public void loadPackageInfo(Context context) {
		try {
			firstInstallTime = getFirstInstallTime(context);

			packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			// A non-empty version from SdkConfig replaces the manifest values for both versionName
			// and versionCode, so "3.1" also becomes the version code instead of a number.
			if(com.obvivex.analyticssdk.SdkConfig.getInstance().getAppVersion() != null
					&& !com.obvivex.analyticssdk.SdkConfig.getInstance().getAppVersion().equals("")){
				versionName = com.obvivex.analyticssdk.SdkConfig.getInstance().getAppVersion();
				versionCode = com.obvivex.analyticssdk.SdkConfig.getInstance().getAppVersion();
			}else{
				versionName = info.versionName;
				versionCode = String.valueOf(info.versionCode);
			}
			

			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			appId = readMetaData(metaData, APP_ID_KEY);
			channelId = readMetaData(metaData, CHANNEL_ID_KEY);
			groupId = readMetaData(metaData, GROUP_ID_KEY);
			osType = "1";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void writeTo(DataWriter out) throws IOException {
		// The count of 12 must equal the number of writes below. Any field added, removed or moved
		// here needs the same change in byteSize.
		out.writeFieldCount(12);
		out.write(packageName);
		out.write(versionName);
		out.write(versionCode);
		out.write(sessionStartTime);
		out.write(buildDataName());
		out.write(channelId);
		out.write(firstLaunch);
		out.write(firstInstallTime);
		out.write(lastReportTime);
		out.write(deviceTime);
		out.write(groupId);
		out.write(osType);
	}

	@Override
	public int byteSize() {
		// Adds up the encoded size of each value writeTo emits, in the same order; if it disagrees
		// with writeTo, the size will not match the bytes written.
		int seek = 0;

		seek += DataWriter.sizeOf(12);
		seek += DataWriter.sizeOf(packageName);
		seek += DataWriter.sizeOf(versionName);
		seek += DataWriter.sizeOf(versionCode);
		seek += DataWriter.sizeOf(sessionStartTime);
		seek += DataWriter.sizeOf(buildDataName());
		seek += DataWriter.sizeOf(channelId);
		seek += DataWriter.sizeOfBoolean(firstLaunch);
		seek += DataWriter.sizeOf(firstInstallTime);
		seek += DataWriter.sizeOf(lastReportTime);
		seek += DataWriter.sizeOf(deviceTime);
		seek += DataWriter.sizeOf(groupId);
		seek += DataWriter.sizeOf(osType);

		return seek;
	}

	/**
	 * Parses the text form of any object, so both the int 2 and the string "2" give 2; null or
	 * non-numeric input prints the trace and gives 0. The next two setters work the same way.
	 */
	public void setLibVer(Object libVerStr) {
		try {
			libVer = Integer.parseInt(String.valueOf(libVerStr));
		} catch (Exception e) {
			e.printStackTrace();
			libVer = 0;
		}
	}

	public void setLibSubVer(Object libSubVerStr) {
		try {
			libSubVer = Integer.parseInt(String.valueOf(libSubVerStr));
		} catch (Exception e) {
			e.printStackTrace();
			libSubVer = 0;
		}
	}

	public void setLibEndVer(Object libEndVerStr) {
		try {
			libEndVer = Integer.parseInt(String.valueOf(libEndVerStr));
		} catch (Exception e) {
			e.printStackTrace();
			libEndVer = 0;
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * 生成数据包名字
	 * 
	 * @return
	 */
	public String buildDataName() {
		// With versions 2, 4 and 4 this gives "Android_ObviVexAnalyticsData_V2.4.4". A negative
		// libEndVer drops the third part.
		StringBuilder sb = new StringBuilder();
		sb.append("Android_ObviVexAnalyticsData_V").append(libVer).append(".")
				.append(libSubVer);
		if (libEndVer >= 0) {
			sb.append(".").append(libEndVer);
		}
		return sb.toString();
	}

	/**
	 * Any exception is swallowed and -1 is returned, and writeTo then sends that -1 as the first
	 * install time.
	 */
	@SuppressLint("NewApi")
	public long getFirstInstallTime(Context context) {
		long firstInstallTime = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
			firstInstallTime = packageInfo.firstInstallTime;
		} catch (Exception e) {
		}
		return firstInstallTime;
	}

	/**
	 * appId and the library versions are left untouched; groupId falls back to "0" rather than "",
	 * and osType falls back to "1".
	 */
	public void fillDefaults() {
		if (packageName == null) {
			packageName = "";
		}

		if (versionName == null) {
			versionName = "";
		}

		if (versionCode == null) {
			versionCode = "";
		}

		if (channelId == null) {
			channelId = "";
		}

		if (groupId == null) {
			groupId = "0";
		}

		if (osType == null) {
			osType = "1";
		}
	
	}

	/**
	 * Logs only in debug mode and skips libEndVer when it is negative, the same case that
	 * buildDataName leaves out.
	 */
	public void logDebugInfo() {
		if (DebugMode.isEnabled()) {
			Log.i(TAG, "libVer is " + libVer);
			Log.i(TAG, "libSubVer is " + libSubVer);
			if (libEndVer >= 0) {
				Log.i(TAG, "libEndVer is " + libEndVer);
			}
			Log.i(TAG, "appid is " + appId);
			Log.i(TAG, "channelId is " + channelId);
			Log.i(TAG, "groupId is " + groupId);
			Log.i(TAG, "osType is " + osType);
		}
	}

	public String getAppId() {
		return appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getLibVer() {
		return libVer;
	}

	public int getLibSubVer() {
		return libSubVer;
	}

	public int getLibEndVer() {
		return libEndVer;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getOsType() {
		return osType;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

}
