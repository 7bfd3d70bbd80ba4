/*
 * Handles the result of the stored-exception upload that SdkEntry.reportStoredExceptions starts,
 * using the packet that was sent.
 */
package com.obvivex.analyticssdk.core;

import android.util.Log;

import com.obvivex.analyticssdk.data.DataPacket;
import com.obvivex.analyticssdk.data.DataPacket.Entry;
import com.obvivex.analyticssdk.data.Database;
import com.obvivex.analyticssdk.data.ExceptionData;
import com.obvivex.analyticssdk.data.Reportable;
import com.obvivex.analyticssdk.report.ReportAction;
import com.obvivex.analyticssdk.report.ReportCallback;

import java.util.List;

public class ExceptionReportCallback extends ReportCallback {

	private final SdkEntry sdk;

	private final DataPacket packet;

	public ExceptionReportCallback(SdkEntry sdk, ReportAction baseAction,
			DataPacket packet) {
		super(baseAction);
		this.sdk = sdk;
		this.packet = packet;
	}

	/**
	 * 上报成功时，做一些数据状态修改
	 */
	@Override
	public void onSuccess(Object object) {
		Log.i("BaseSdkEntry", "report exceptions success");
		List<Entry> entries = packet.getEntries();
		for (Entry entry: entries) {
			Reportable value = entry.value;
			// Only ExceptionData entries are marked as reported, under code 3 with their row id;
			// any other entry in the packet is passed over.
			if (value instanceof ExceptionData) {
				ExceptionData exception = (ExceptionData) value;
				Database.markReported(3, String.valueOf(exception.id));
			}
		}
	}

	/**
	 * Nothing is marked on failure, so none of the sent exception rows are flagged as reported.
	 */
	@Override
	public void onFailure(int code, String message) {
		Log.i("BaseSdkEntry", "report exceptions failure");
	}

}
