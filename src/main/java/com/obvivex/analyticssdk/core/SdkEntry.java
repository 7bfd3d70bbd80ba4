/*
 * Drives the SDK's lifecycle. init loads configuration into a shared AppInfo and a DeviceInfo,
 * opens the database and starts the status manager. It then starts an OAID callback and a
 * two-second timer; the oaidDone flag lets only the first of them run onInit. onInit delivers the
 * device id, queues the upload of saved sessions, reports stored exceptions and logs a launch
 * event. Afterwards onResume and onPause split activity visits into sessions and page records,
 * trackEvent attaches custom events to the current session, and the report callbacks clear
 * reportingSessions when an upload ends.
 */
package com.obvivex.analyticssdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.Information;
import com.obvivex.analyticssdk.ObtainDeviceidCallback;
import com.obvivex.analyticssdk.data.CustomEvent;
import com.obvivex.analyticssdk.data.DataPacket;
import com.obvivex.analyticssdk.data.DataPacket.Entry;
import com.obvivex.analyticssdk.data.Database;
import com.obvivex.analyticssdk.data.DeviceIdHelper;
import com.obvivex.analyticssdk.data.DeviceInfo;
import com.obvivex.analyticssdk.data.PageVisit;
import com.obvivex.analyticssdk.data.Session;
import com.obvivex.analyticssdk.data.StatusManager;
import com.obvivex.analyticssdk.report.ReportAction;
import com.obvivex.analyticssdk.report.ReportConfig;
import com.obvivex.analyticssdk.report.ReportFactory;
import com.obvivex.analyticssdk.util.NetworkUtil;
import com.obvivex.analyticssdk.util.PrefUtil;
import com.obvivex.analyticssdk.util.SignUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class SdkEntry {
	public static final String TAG = "BaseSdkEntry";

	public static final int LIB_VER = 2;
	public static final int LIB_SUB_VER = 4;
	public static final int LIB_END_VER = 4;
	/**
	 * Created lazily by onResume or trackEvent and replaced when the gap since the last pause
	 * exceeds 30 seconds.
	 */
	public Session currentSession;
	/**
	 * Set by onPause when the matching page closes; onResume measures the gap and the session
	 * length from it.
	 */
	public long lastActiveTime;
	public PageVisit currentPage;
	/**
	 * True while a session upload is pending; reportSavedSessions returns early while it is set,
	 * and SessionReportCallback clears it on success and on failure.
	 */
	public boolean reportingSessions;
	/**
	 * Read and set under this object's lock by OaidInitCallback and DelayedInitTask, so only the
	 * first of them to get there calls onInit.
	 */
	public boolean oaidDone;

	public DeviceInfo deviceInfo;
	/**
	 * Static, so every SdkEntry shares one AppInfo; init replaces it, while getAppInfo builds one
	 * only when none exists.
	 */
	public static AppInfo appInfo;
	public boolean initialized;
	public boolean loggedIn;
	public ObtainDeviceidCallback deviceIdCallback;

	public Information information;
	public Timer initTimer;
	/**
	 * 获取AppInfo信息
	 * 
	 * @param context
	 * @return
	 */
	public static AppInfo getAppInfo(Context context) {
		// Returns null when no AppInfo exists yet and the context is null.
		if (appInfo == null && context != null) {
			appInfo = new AppInfo(context);
		}
		return appInfo;
	}

	public static void reportLog(Context context, String locale) {
		long timestamp = System.currentTimeMillis() / 1000 + 7200;
		String rule = new StringBuilder().append(locale).append("-").append("SIGN_SECRET_PLACEHOLDER").append("-").append(timestamp).toString();
		// Sends a type-4 report whose parameters are the locale, the timestamp and a SignUtil
		// signature of the dash-joined rule string.
		ReportAction baseAction = ReportFactory.create(context, 4);
		baseAction.fillParams(locale, String.valueOf(timestamp), SignUtil.sign(rule));
		baseAction.execute();
	}

	boolean isOaidDone() {
		return oaidDone;
	}

	void setOaidDone(boolean oaidDone) {
		this.oaidDone = oaidDone;
	}

	Session getCurrentSession() {
		return currentSession;
	}

	void setReportingSessions(boolean reportingSessions) {
		this.reportingSessions = reportingSessions;
	}

	boolean isLoggedIn() {
		return loggedIn;
	}

	public void requestDeviceId(Context context,
			ObtainDeviceidCallback deviceidCallback) {
		this.deviceIdCallback = deviceidCallback;
		// The callback is stored in either case. If device info is already set, it is called at
		// once; onInit also calls the stored callback with the id.
		if (DeviceIdHelper.getDeviceInfo() != null) {
			if (deviceIdCallback != null) {
				deviceIdCallback.onReceived(DeviceIdHelper.getDeviceId(context));
			}
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context, String appId, String channelId,
			String groupId) {
		// A repeated call returns at once, because the flag is set at the end of a completed init.
		if(initialized){
			return;
		}
		ReportConfig.setServiceLocale(BaseSdk.getServiceLocale());

		Context appContext = context.getApplicationContext();

		/*检测上一次访问时间是否为一天前的*/
		reportDailyActive(appContext);
		
		String cacheObj = PrefUtil.getString(context, "ykdc.hzyoka.com");
		if(cacheObj == null ||"".equals(cacheObj)){
			reportLog(context, "ykdc.hzyoka.com");
		}

		// Replaces any AppInfo that getAppInfo built earlier, so values set on that instance, such
		// as through setAppVersion, are lost.
		appInfo = new AppInfo(appContext);
		appInfo.setLibVer(LIB_VER);
		appInfo.setLibSubVer(LIB_SUB_VER);
		appInfo.setLibEndVer(LIB_END_VER);

		// 关于指定配置项，如果Code启动有配置，优先使用Code配置项，否则，使用Manifest中的配置项
		if (appId != null && !"".equals(appId)) {
			appInfo.setAppId(appId);
		}
		if (channelId != null && !"".equals(channelId)) {
			appInfo.setChannelId(channelId);
		}
		if (groupId != null && !"".equals(groupId)) {
			appInfo.setGroupId(groupId);
		}

		appInfo.logDebugInfo();

		deviceInfo = new DeviceInfo(appContext);
		DeviceIdHelper.setDeviceInfo(deviceInfo);

		Database.init(appContext);

		StatusManager.getInstance(appContext).start();
		AppInfoStore.getInstance(appContext).setAppInfo(appInfo);

		// The OAID callback and a one-shot timer 2000 ms later both try to call onInit. Whichever
		// first finds oaidDone false under the lock proceeds, and the other returns.
		deviceInfo.loadOaid(appContext, new OaidInitCallback(this, appContext));

		DelayedInitTask task = new DelayedInitTask(this, appContext);
		initTimer = new Timer();
		initTimer.schedule(task, 2000);

		initialized = true;
	}

	private void reportDailyActive(Context context) {
		try {
			// Whole days since the epoch, so 172,800,000 ms gives 2. A missing stored value counts
			// as 0, and any change of day calls DataPacket.onNewDay. A parse failure is caught
			// before the new day is stored.
			long days = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
			String appsTime = PrefUtil.getString(context, "activeAppsTime");
			long lastTime = TextUtils.isEmpty(appsTime) ? 0 : Long
					.parseLong(appsTime);
			if (lastTime != days) {
				DataPacket.onNewDay(context);
				Log.i(TAG, "the interval more than one day for launch");
			}
			PrefUtil.putString(context, "activeAppsTime", String.valueOf(days));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void onInit(Context context) {
		String deviceId = DeviceIdHelper.getDeviceId(context);
		// The id is stored on deviceInfo before any report below is built from that same
		// deviceInfo.
		deviceInfo.deviceId = deviceId;
		if (DebugMode.isEnabled()) {
			Log.e(TAG, "deviceId = " + deviceId);
		}
		if (deviceIdCallback != null) {
			deviceIdCallback.onReceived(deviceId);
		}
		// The session upload goes through Database.runAfterInit, while stored exceptions are
		// reported directly.
		Database.runAfterInit(new ReportSavedSessionsTask(this, context));
		reportStoredExceptions(context);
		AnalyticsEvent.onLaunch(context, new AnalyticsEvent.LaunchInfo());

	}

	private void reportDeviceInfo(Context context) {
		ReportAction reportInit = ReportFactory.create(context, 0);
		reportInit.fillParams(appInfo.getAppId(), appInfo.getGroupId(),
				appInfo.getChannelId(), deviceInfo.deviceId, "null", "",
				appInfo.getOsType(), Build.MODEL, appInfo.getVersionName());
		reportInit.execute();
	}

	private void reportFirstLaunch(Context context) {
		// Any stored value, not only "true", counts as already reported.
		String firstLaunch = PrefUtil.getString(context, "firstLaunch");
		if (firstLaunch != null) {
			Log.i(TAG, "device detail has been reported");
			return;
		}
		// 同步上报设备详情数据包
		ReportAction baseAction = ReportFactory.create(context, 1);
		DataPacket packet = new DataPacket(appInfo, deviceInfo);
		packet.put(DataPacket.KEY_IDENTITY, deviceInfo.getIdentity());
		baseAction.fillParams(packet);
		baseAction.addObserver(new DeviceDetailCallback(this, baseAction,
				context));
		baseAction.execute();
	}

	private void reportStoredExceptions(Context context) {
		DataPacket packet = Database.buildExceptionPacket(appInfo, deviceInfo);
		// A null packet means there are no stored exceptions. Otherwise the packet gets the device
		// identity and goes out as a type-1 report, with ExceptionReportCallback marking the sent
		// rows.
		if (packet == null) {
			Log.w(TAG, "exception in db is empty");
			return;
		}
		packet.put(DataPacket.KEY_IDENTITY, deviceInfo.getIdentity());
		ReportAction baseAction = ReportFactory.create(context, 1);
		baseAction.fillParams(packet);
		baseAction.addObserver(new ExceptionReportCallback(this, baseAction,
				packet));
		baseAction.execute();
	}

	// 用户访问Activity或者离开Activity的时候需要记录
	public void onResume(Activity activity) {
		AnalyticsEvent.setLoginTimeRecord();
		if (currentSession == null) {
			currentSession = createSession(activity);
			Database.insert(currentSession);
		}
		long time = System.currentTimeMillis();
		// A lastActiveTime before the start, such as 0 before any pause, is raised to the start,
		// so the duration runs to the last pause and not to now. Under 500 ms it becomes -1000,
		// which is stored as -1 after the division below.
		if (lastActiveTime < currentSession.startTime) {
			lastActiveTime = currentSession.startTime;
		}
		long duration = lastActiveTime - currentSession.startTime;
		if (duration < 500) {
			// 时长小于500毫秒时设置为负值
			duration = -1000;
		}
		// If more than 30 s have passed since the last pause, that session is saved with its
		// duration in seconds (45 000 ms becomes 45). A new session then starts, and its interval
		// is the milliseconds since the old start.
		if (time - lastActiveTime > 30 * 1000) {
			// 超过30秒则保存当前Session并新建Session
			currentSession.duration = duration / 1000;
			Database.update(currentSession);
			long between = time - currentSession.startTime;
			currentSession = createSession(activity);
			currentSession.interval = between;
			Database.insert(currentSession);
			lastActiveTime = time;
		}

		// previousPage is taken from the page record being replaced, or "" for the first page.
		String lastPage = currentPage != null ? currentPage.pageName : "";

		// 重新创建一次页面
		currentPage = new PageVisit();
		currentPage.pageName = activity.getLocalClassName();
		currentPage.sessionId = currentSession.sessionId;
		currentPage.startTime = time;
		currentPage.duration = 0;
		currentPage.previousPage = lastPage;
		currentPage.elapsedTime = SystemClock.elapsedRealtime();

		Database.insert(currentPage);

	}

	private Session createSession(Context context) {
		Session session = new Session();
		session.startTime = System.currentTimeMillis();
		session.sessionId = UUID.randomUUID().toString();
		// network is 1 when connected and -1 otherwise; interval stays 0 unless onResume sets it.
		session.network = NetworkUtil.isConnected(context) ? 1 : -1;
		session.state = 0;
		session.interval = 0;
		return session;
	}

	public void onPause(Activity activity) {
		AnalyticsEvent.logout(activity, new AnalyticsEvent.LoginInfo());
		// The logout event is logged in every case, but the page closes only when the paused
		// activity is the one last resumed. Only then does lastActiveTime move, with the page
		// duration stored in milliseconds as an int.
		if (currentPage != null
				&& activity.getLocalClassName().equals(currentPage.pageName)) {
			long now = System.currentTimeMillis();
			currentPage.duration = (int) (now - currentPage.startTime);
			Database.update(currentPage);
			lastActiveTime = now;
		} else {
			Log.e(TAG,
					"did you forget to call onResume or onPause? "
							+ activity.getLocalClassName());
		}
	}


	/**
	 * 上报保存下来的数据
	 */
	public void reportSavedSessions(Context context) {
		// The flag is set just before execute and cleared by SessionReportCallback, so a second
		// call during an upload does nothing.
		if (reportingSessions) {
			// 如果正在上报session，不重复上报
			return;
		}

		DataPacket packet = Database.buildSessionPacket(appInfo, deviceInfo);
		if (packet == null) {
			Log.w(TAG, "session in db is empty, cancel remote task");
			// With no saved sessions there is nothing to upload, so the remote task is cancelled.
			Database.cancelRemoteTask();
			return;
		}
		packet.put(DataPacket.KEY_IDENTITY, deviceInfo.getIdentity());
		reportingSessions = true;
		// The entries are captured so the callback knows which sessions, pages and events this
		// upload carried.
		List<Entry> entries = packet.getEntries();
		ReportAction baseAction = ReportFactory.create(context, 1);
		baseAction.fillParams(packet);
		baseAction.addObserver(new SessionReportCallback(this, baseAction,
				entries));
		baseAction.execute();
	}

	public void trackEvent(Context context, String eventId, String label,
			Map<String, Object> attrs) {
		// A session is created here if needed so every event has a session id; events do not move
		// lastActiveTime.
		if (currentSession == null) {
			// 如果事件统计在onResume之前，需要强制创建会话
			currentSession = createSession(context);
			Database.insert(currentSession);
		}
		CustomEvent event = new CustomEvent();
		event.eventId = eventId;
		event.label = label;
		event.attributes = attrs;
		event.time = System.currentTimeMillis();
		event.sessionId = currentSession.sessionId;
		// 将自定义事件记录存入数据库
		Database.insert(event);
	}

	/**
	 * set APP version name. if you don't call this, we will get app version
	 * form AndroidManifest.xml
	 * 
	 * set 设置app版本号，如果不调用这个，我们会在AndroidManifest.xml里面取app版本号
	 * 
	 * @param versionName
	 */
	public void setAppVersion(Context context, String versionName) {
		// The same text becomes both the version name and the version code; a later init replaces
		// this AppInfo.
		getAppInfo(context).setVersionName(versionName);
		getAppInfo(context).setVersionCode(versionName);
	}

	public void setLoggedIn(Boolean loggedIn) {
		this.loggedIn = loggedIn;
		// Logging in restarts the remote task by cancelling it and then starting it; logging out
		// only clears the flag.
		if (loggedIn) {
			Database.cancelRemoteTask();
			Database.startRemoteTask();
		}
	}

	public Information getInformation(Context context) {
		try{
		// Built once and cached, so later changes are not reflected. Any exception, such as
		// appInfo or deviceInfo being null before init, returns null and caches nothing.
		if(information != null){
			return information;
		}
		information = new Information();
		information.putData("deviceId", DeviceIdHelper.getDeviceId(context));
		information.putData("deviceType", appInfo.getOsType());
		information.putData("deviceVersionCode", deviceInfo.deviceVersionCode);
		information.putData("deviceOS", "android");
		information.putData("deviceMobile", deviceInfo.mobile);
		information.putData("deviceOsVer", deviceInfo.osVersion);
		information.putData("devicePixel", deviceInfo.pixel);
		// A networkType of 0 is reported as "wifi"; any other value uses networkName.
		information.putData("deviceNetwork",deviceInfo.networkType == 0?"wifi":deviceInfo.networkName);
		information.putData("deviceCarrier", deviceInfo.carrier);
		information.putData("appVersionName", appInfo.getVersionName());
		information.putData("appVersionCode", appInfo.getVersionCode());
		return information;
	}catch(Exception e){
		e.printStackTrace();
		information = null;
		return null;
	}

	}

}
