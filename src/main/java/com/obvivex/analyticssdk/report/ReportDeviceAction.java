/*
 * Sends a serialized DataPacket as binary data, with type code 1 and mode 2. fillParams expects
 * the packet as its first argument; after an IOException, data keeps its earlier value.
 */
package com.obvivex.analyticssdk.report;

import android.content.Context;

import com.obvivex.analyticssdk.data.DataPacket;

import java.io.IOException;

import org.json.JSONObject;

public class ReportDeviceAction extends ReportAction {
	public ReportDeviceAction(Context context) {
		super(context, 1);
		mode = 2;
	}

	@Override
	public void fillParams(Object... args) {
		try {
			DataPacket packet = (DataPacket) args[0];
			data = packet.toByteArray(); // 数据包序列化后的二进制数据
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
	}

	@Override
	public String getType() {
		return ReportConfig.TYPE_DEVICE;
	}
}
