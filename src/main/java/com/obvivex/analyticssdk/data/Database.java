/*
 * Keeps the SDK's sessions, page visits, custom events and exceptions in SQLite and hands the
 * unreported ones back as packets. Every public method queues its work on one single-thread
 * executor. Writes are fire-and-forget, while the packet builders go through query, which waits
 * for the result, so each read sees every write queued before it. Rows are inserted with reported
 * 0, and markReported later sets it to 1 by row id. init has to be called first: before it,
 * runSafely drops queued tasks and query returns null.
 */
package com.obvivex.analyticssdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.core.AppInfo;
import com.obvivex.analyticssdk.core.ReportSavedSessionsTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's local SQLite store of sessions, pages, events and exceptions. Every row has an id and
 * a reported flag. All work runs in order on one database thread: init opens the database there,
 * so whatever is queued after it (runAfterInit, inserts, updates) runs once it is open; callers
 * never wait for writes.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Log tag for every warning and error this class logs.
     */
    private static final String TAG = "BaseSdkDatabase";

    private static final String DB_NAME = "obvivex_analytics.db";

    /**
     * Schema version passed to SQLiteOpenHelper; onCreate builds this version's tables and
     * onUpgrade has nothing to migrate.
     */
    private static final int DB_VERSION = 1;

    /** Tables by the numbers markReported takes: 0 session, 1 page, 2 event, 3 exception. */
    private static final String[] TABLES = {"sessions", "pages", "events", "exceptions"};

    /** Period of the remote task that uploads the saved sessions. */
    private static final long REMOTE_TASK_PERIOD_MS = 60 * 1000;

    /**
     * The executor's worker thread, recorded by the thread factory when the executor creates it;
     * query compares the current thread against it to decide whether to run inline instead of
     * waiting on itself.
     */
    private static Thread dbThread;

    /**
     * One thread runs every insert, update, query and upload in submission order, which lets an
     * update rely on its insert having already set the row id; it is a daemon thread, so it does
     * not keep the VM from exiting.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "obvivex-db");
                    thread.setDaemon(true);
                    // Recorded here because the factory is the only place where the executor
                    // exposes the thread it creates.
                    dbThread = thread;
                    return thread;
                }
            });

    /** The open helper; used on the database thread only. */
    private static Database helper;

    /**
     * Application context saved by init; runSafely takes it as the sign that init was called, and
     * startRemoteTask needs it to build the upload task.
     */
    private static Context appContext;

    /**
     * Handle of the scheduled upload, null when none is scheduled; startRemoteTask checks it so it
     * never schedules a second one.
     */
    private static ScheduledFuture<?> remoteTask;

    /**
     * Private, so only init creates the helper, and it does so on the database thread.
     */
    private Database(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table gets an AUTOINCREMENT _id, so ordering by _id gives insertion order, and
        // reported defaults to 0, so every inserted row starts out unreported.
        db.execSQL("CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT,"
                + " start_time INTEGER, duration INTEGER, interval_ms INTEGER, network INTEGER,"
                + " state INTEGER, reported INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_name TEXT,"
                + " session_id TEXT, start_time INTEGER, duration INTEGER, previous_page TEXT,"
                + " elapsed_time INTEGER, reported INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT,"
                + " label TEXT, attributes TEXT, time INTEGER, session_id TEXT,"
                + " reported INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE exceptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                + " content TEXT, reported INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /**
     * Opens the database of this application on the database thread.
     */
    public static synchronized void init(Context context) {
        // Converted to the application context so the static field never holds on to an Activity
        // that was passed in.
        final Context app = context.getApplicationContext();
        // Set on the caller's thread before the open is queued, so tasks queued right after init
        // already pass runSafely's check.
        appContext = app;
        execute(new Runnable() {
            @Override
            public void run() {
                // Created and opened on the database thread so the caller never blocks on disk;
                // getWritableDatabase creates the file and runs onCreate on first use.
                helper = new Database(app);
                helper.getWritableDatabase();
            }
        });
    }

    /** Runs the task on the database thread once the database is open. */
    public static void runAfterInit(Runnable task) {
        // The task runs after the open only if init was called before this; a task that runs while
        // neither helper nor appContext is set is dropped by runSafely.
        execute(task);
    }

    public static void insert(final Session session) {
        // Values are copied on the caller's thread, so the row stores the session as it is at this
        // call, even if the object changes before the task runs.
        final ContentValues values = sessionValues(session);
        execute(new Runnable() {
            @Override
            public void run() {
                // The new row id, or -1 when the insert fails, is written back to the object on
                // the database thread; updates queued behind this task read it from there.
                session.id = helper.getWritableDatabase().insert(TABLES[0], null, values);
            }
        });
    }

    public static void insert(final PageVisit page) {
        final ContentValues values = pageValues(page);
        execute(new Runnable() {
            @Override
            public void run() {
                page.id = helper.getWritableDatabase().insert(TABLES[1], null, values);
            }
        });
    }

    public static void insert(final CustomEvent event) {
        // Attributes are stored as one JSON string, which parseAttributes turns back into a map
        // when the event is read.
        final ContentValues values = new ContentValues();
        values.put("event_id", event.eventId);
        values.put("label", event.label);
        values.put("attributes", event.attributesJson());
        values.put("time", event.time);
        values.put("session_id", event.sessionId);
        execute(new Runnable() {
            @Override
            public void run() {
                event.id = helper.getWritableDatabase().insert(TABLES[2], null, values);
            }
        });
    }

    /** Writes the session's values as they are now into its row (queued after its insert). */
    public static void update(final Session session) {
        // The values are taken at call time, but session.id is read inside the task, after the
        // insert queued earlier has set it.
        final ContentValues values = sessionValues(session);
        execute(new Runnable() {
            @Override
            public void run() {
                // Matches by row id alone; a session whose insert never ran or failed has no
                // matching row, so nothing is updated.
                helper.getWritableDatabase().update(TABLES[0], values, "_id = ?",
                        new String[]{String.valueOf(session.id)});
            }
        });
    }

    public static void update(final PageVisit page) {
        // Same pattern as update(Session): the values are taken now, and page.id is resolved on
        // the database thread after its insert.
        final ContentValues values = pageValues(page);
        execute(new Runnable() {
            @Override
            public void run() {
                helper.getWritableDatabase().update(TABLES[1], values, "_id = ?",
                        new String[]{String.valueOf(page.id)});
            }
        });
    }

    /**
     * A packet of every unreported session, each followed by its unreported pages and events
     * (their row ids go into pageIds/eventIds); null when no session is unreported.
     */
    public static DataPacket buildSessionPacket(final AppInfo appInfo, final DeviceInfo deviceInfo) {
        // Goes through query, so the caller waits and the read sees every insert and update queued
        // before it.
        return query(new Callable<DataPacket>() {
            @Override
            public DataPacket call() {
                SQLiteDatabase db = helper.getReadableDatabase();
                List<Session> sessions = new ArrayList<>();
                // Unreported sessions in insertion order; the cursor is closed in finally even if
                // a column lookup throws.
                Cursor cursor = db.query(TABLES[0], null, "reported = ?", new String[]{"0"},
                        null, null, "_id");
                try {
                    while (cursor.moveToNext()) {
                        Session session = new Session();
                        session.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        session.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
                        session.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
                        session.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                        session.interval = cursor.getLong(cursor.getColumnIndexOrThrow("interval_ms"));
                        session.network = cursor.getInt(cursor.getColumnIndexOrThrow("network"));
                        session.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                        sessions.add(session);
                    }
                } finally {
                    cursor.close();
                }
                // Null rather than an empty packet, so the caller can tell there is nothing to
                // send.
                if (sessions.isEmpty()) {
                    return null;
                }
                DataPacket packet = new DataPacket(appInfo, deviceInfo);
                for (Session session : sessions) {
                    // Pages and events are linked by the text session_id, not by the session's row
                    // id, and only unreported ones are attached.
                    List<PageVisit> pages = readPages(db, session.sessionId);
                    List<CustomEvent> events = readEvents(db, session.sessionId);
                    StringBuilder pageIds = new StringBuilder();
                    for (PageVisit page : pages) {
                        // Joins the row ids with commas for markReported; pages 3 and 5 give
                        // "3,5", and no pages give an empty string, which markReported ignores.
                        pageIds.append(pageIds.length() > 0 ? "," : "").append(page.id);
                    }
                    StringBuilder eventIds = new StringBuilder();
                    for (CustomEvent event : events) {
                        eventIds.append(eventIds.length() > 0 ? "," : "").append(event.id);
                    }
                    session.pageIds = pageIds.toString();
                    session.eventIds = eventIds.toString();
                    // In the packet, each session comes directly before its own pages, which are
                    // followed by its events.
                    packet.put(DataPacket.KEY_SESSION, session);
                    for (PageVisit page : pages) {
                        packet.put(DataPacket.KEY_PAGE, page);
                    }
                    for (CustomEvent event : events) {
                        packet.put(DataPacket.KEY_EVENT, event);
                    }
                }
                return packet;
            }
        });
    }

    /** A packet of every unreported exception; null when there is none. */
    public static DataPacket buildExceptionPacket(final AppInfo appInfo, final DeviceInfo deviceInfo) {
        return query(new Callable<DataPacket>() {
            @Override
            public DataPacket call() {
                List<ExceptionData> exceptions = new ArrayList<>();
                Cursor cursor = helper.getReadableDatabase().query(TABLES[3], null, "reported = ?",
                        new String[]{"0"}, null, null, "_id");
                try {
                    while (cursor.moveToNext()) {
                        ExceptionData exception = new ExceptionData();
                        exception.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        exception.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                        exception.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                        exceptions.add(exception);
                    }
                } finally {
                    cursor.close();
                }
                // Same null-when-nothing rule as buildSessionPacket.
                if (exceptions.isEmpty()) {
                    return null;
                }
                DataPacket packet = new DataPacket(appInfo, deviceInfo);
                for (ExceptionData exception : exceptions) {
                    packet.put(DataPacket.KEY_EXCEPTION, exception);
                }
                return packet;
            }
        });
    }

    /**
     * Sets the reported flag of the rows of table (0 session, 1 page, 2 event, 3 exception)
     * whose ids are in the comma-separated list.
     */
    public static void markReported(final int table, String ids) {
        // Nothing to mark, so no statement is queued.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // ids "4,7,9" become three arguments and the clause _id IN (?,?,?); each id is bound as an
        // argument rather than pasted into the SQL.
        final String[] idArgs = ids.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            placeholders.append(i > 0 ? ",?" : "?");
        }
        final String where = "_id IN (" + placeholders + ")";
        execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("reported", 1);
                // table indexes TABLES; a value outside 0..3 throws inside the task, and runSafely
                // logs the exception.
                helper.getWritableDatabase().update(TABLES[table], values, where, idArgs);
            }
        });
    }

    /** Starts uploading the saved sessions every REMOTE_TASK_PERIOD_MS. */
    public static synchronized void startRemoteTask() {
        // Does nothing before init (no context) or while a task is already scheduled, so repeated
        // calls schedule at most one upload.
        if (remoteTask != null || appContext == null) {
            return;
        }
        // One upload object is built now and reused by every run.
        final ReportSavedSessionsTask upload = new ReportSavedSessionsTask(BaseSdk.getSdkEntry(), appContext);
        // Scheduled on the database executor, so uploads run between queued writes and never
        // alongside them; the first run comes one full period after this call.
        remoteTask = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Goes through runSafely so a failing upload is only logged, because
                // scheduleAtFixedRate stops repeating a task whose run throws.
                runSafely(upload);
            }
        }, REMOTE_TASK_PERIOD_MS, REMOTE_TASK_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public static synchronized void cancelRemoteTask() {
        if (remoteTask != null) {
            // false lets an upload that is already running finish; clearing the field lets
            // startRemoteTask schedule again.
            remoteTask.cancel(false);
            remoteTask = null;
        }
    }

    private static List<PageVisit> readPages(SQLiteDatabase db, String sessionId) {
        List<PageVisit> pages = new ArrayList<>();
        // Filters on both the reported flag and the session id, ordered by _id so pages come back
        // in insertion order.
        Cursor cursor = db.query(TABLES[1], null, "reported = ? AND session_id = ?",
                new String[]{"0", sessionId}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                PageVisit page = new PageVisit();
                page.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                page.pageName = cursor.getString(cursor.getColumnIndexOrThrow("page_name"));
                page.sessionId = sessionId;
                page.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
                // Read as an int to match the int field PageVisit.duration.
                page.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                page.previousPage = cursor.getString(cursor.getColumnIndexOrThrow("previous_page"));
                page.elapsedTime = cursor.getLong(cursor.getColumnIndexOrThrow("elapsed_time"));
                pages.add(page);
            }
        } finally {
            cursor.close();
        }
        return pages;
    }

    private static List<CustomEvent> readEvents(SQLiteDatabase db, String sessionId) {
        List<CustomEvent> events = new ArrayList<>();
        Cursor cursor = db.query(TABLES[2], null, "reported = ? AND session_id = ?",
                new String[]{"0", sessionId}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                CustomEvent event = new CustomEvent();
                event.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                event.eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
                event.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                // The stored JSON text is turned back into a map.
                event.attributes = parseAttributes(cursor.getString(cursor.getColumnIndexOrThrow("attributes")));
                event.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                event.sessionId = sessionId;
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    private static Map<String, Object> parseAttributes(String json) {
        Map<String, Object> attributes = new HashMap<>();
        // A null column gives an empty map, so the event is still read and sent.
        if (json == null) {
            return attributes;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                attributes.put(key, object.get(key));
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the event keeps the map as it was filled up to the
            // failure.
            Log.w(TAG, "bad event attributes " + json, e);
        }
        return attributes;
    }

    /**
     * Shared by insert and update so both write the same columns; _id and reported are left out,
     * so an update never clears the reported flag.
     */
    private static ContentValues sessionValues(Session session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.sessionId);
        values.put("start_time", session.startTime);
        values.put("duration", session.duration);
        values.put("interval_ms", session.interval);
        values.put("network", session.network);
        values.put("state", session.state);
        return values;
    }

    /**
     * Same column rule as sessionValues: no _id and no reported flag.
     */
    private static ContentValues pageValues(PageVisit page) {
        ContentValues values = new ContentValues();
        values.put("page_name", page.pageName);
        values.put("session_id", page.sessionId);
        values.put("start_time", page.startTime);
        values.put("duration", page.duration);
        values.put("previous_page", page.previousPage);
        values.put("elapsed_time", page.elapsedTime);
        return values;
    }

    /** Queues the task on the database thread. */
    private static void execute(final Runnable task) {
        // Wrapped so every queued task passes runSafely's check and its exceptions stay on the
        // database thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runSafely(task);
            }
        });
    }

    /** Runs a queued task; a database error is logged and never reaches the app. */
    private static void runSafely(Runnable task) {
        // Before init both fields are null, and the task is dropped with a warning instead of
        // failing on a null helper.
        if (helper == null && appContext == null) {
            Log.w(TAG, "database not initialised, task dropped");
            return;
        }
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e(TAG, "database task failed", e);
        }
    }

    /**
     * Runs the query on the database thread, after the work queued before it, and waits for its
     * result (directly when already on that thread). Null on error.
     */
    private static <T> T query(final Callable<T> task) {
        Callable<T> safe = new Callable<T>() {
            @Override
            public T call() {
                // Checked at run time on the database thread, after init's open task when init was
                // called before this query.
                if (helper == null) {
                    Log.w(TAG, "database not initialised");
                    return null;
                }
                try {
                    return task.call();
                } catch (Exception e) {
                    Log.e(TAG, "database query failed", e);
                    return null;
                }
            }
        };
        try {
            // A query made from the database thread runs inline, because submitting it to the
            // single-thread executor and then waiting would block forever: the only thread that
            // could run it is the one that is waiting.
            if (Thread.currentThread() == dbThread) {
                return safe.call();
            }
            // Blocks the caller until every task queued earlier, and then this query, have run.
            return executor.submit(safe).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption; the query
            // result is lost.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            Log.e(TAG, "database query failed", e);
            return null;
        }
    }
}
