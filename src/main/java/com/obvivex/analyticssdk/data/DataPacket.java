package com.obvivex.analyticssdk.data;

import android.content.Context;

import com.obvivex.analyticssdk.core.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One upload: the AppInfo and DeviceInfo records, then the entry count and the entries.
 * Entry keys: 1 device identity, 2 session, 3 page, 4 event, 5 exception.
 */
public class DataPacket implements Reportable {

    public static final int KEY_IDENTITY = 1;

    public static final int KEY_SESSION = 2;

    public static final int KEY_PAGE = 3;

    public static final int KEY_EVENT = 4;

    public static final int KEY_EXCEPTION = 5;

    /** Set when a new day starts; the next packet carries AppInfo.firstLaunch = true. */
    private static boolean newDay;

    private static long lastPacketTime;

    private final AppInfo appInfo;

    private final DeviceInfo deviceInfo;

    private final List<Entry> entries = new ArrayList<>();

    /** A keyed record of the packet: field count 2, the key as a long, then the value's record. */
    public static class Entry implements Reportable {
        public final int key;

        public final Reportable value;

        public Entry(int key, Reportable value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void writeTo(DataWriter out) throws IOException {
            out.writeFieldCount(2);
            out.write((long) key);
            value.writeTo(out);
        }

        @Override
        public int byteSize() {
            return DataWriter.sizeOf(2) + DataWriter.sizeOf((long) key) + value.byteSize();
        }
    }

    public DataPacket(AppInfo appInfo, DeviceInfo deviceInfo) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        long now = System.currentTimeMillis();
        synchronized (DataPacket.class) {
            appInfo.firstLaunch = newDay;
            newDay = false;
            appInfo.lastReportTime = lastPacketTime;
            lastPacketTime = now;
        }
        appInfo.deviceTime = now;
    }

    /** The first launch of a (UTC) day: the next packet is flagged as the day's first launch. */
    public static synchronized void onNewDay(Context context) {
        newDay = true;
    }

    public void put(int key, Reportable value) {
        entries.add(new Entry(key, value));
    }

    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        appInfo.writeTo(out);
        deviceInfo.writeTo(out);
        out.writeFieldCount(entries.size());
        for (Entry entry : entries) {
            entry.writeTo(out);
        }
    }

    @Override
    public int byteSize() {
        int size = appInfo.byteSize() + deviceInfo.byteSize() + DataWriter.sizeOf(entries.size());
        for (Entry entry : entries) {
            size += entry.byteSize();
        }
        return size;
    }

    public byte[] toByteArray() throws IOException {
        byte[] buffer = new byte[byteSize()];
        writeTo(new DataWriter(buffer));
        return buffer;
    }
}
