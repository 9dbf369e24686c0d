/*
 * Keeps a clipboard history in an SQLite file, clip/clip.db under the app's root directory, and
 * mirrors its content column, newest first, in a static Vector. All state is static: getInstance
 * creates a single-thread executor and submits a setup job that loads preferences, opens the
 * database and creates the table. Later add and remove tasks wait on that job's Future before
 * touching the table. Each of those tasks then writes the table and rebuilds the Vector. The
 * rebuild also drops entries older than the configured interval and broadcasts CLIPBOARD_CHANGE.
 * close queues the database close behind pending tasks and shuts the executor down.
 */
package com.zendatix.parboti.custom.helper;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import com.zendatix.parboti.Constants;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.constants.ParbotiConstants;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ClipboardHelper {

    private static ClipboardHelper helper;
    private static boolean selection_started;
    /**
     * Rebuilt from the table by reloadContent, and replaced wholesale by setClipboardContent, so
     * callers holding an older reference can see stale data.
     */
    private static Vector<String> clipboard_content  = new Vector<>();
    private static ClipboardManager clipboardManager = null;
    private static ExecutorService service;
    private static SQLiteDatabase db;
    /**
     * Future of the setup job from the most recent getInstance call; queued tasks call get() on it
     * so they run only after the table exists.
     */
    private static Future jobStatus;
    private static Context mContext = null;
    private static SharedPreferences preferences;
    private static boolean clipboardText;

    /**
     * getInstance calls this while helper is null; the stored context is later used for file paths
     * and broadcasts.
     */
    public ClipboardHelper(Context context) {
        mContext = context;
    }

    static Vector getClipboardItems() {
        return clipboard_content;
    }

    /**
     * Does nothing unless getInstance has started a live executor. The column is the primary key,
     * so "insert or ignore" keeps the first row for a duplicate string. For example, copying "abc"
     * twice leaves its original timestamp, and it does not move to the top.
     */
    public static void addToClipBoardContent(final Context context,final String content) {
        if ((service!=null) && (!service.isShutdown())) {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        jobStatus.get();
                        if (content!=null && !content.isEmpty())
                            getDatabase().execSQL("insert or ignore into clipboard(content,timestamp) values(?,datetime('now'))", new Object[]{content});
                        // Null or empty content skips the insert but still reloads the list; any
                        // exception from the wait or the insert ends the task before this reload.
                        refreshContent();
                    }catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread with no wait for setup and no reload, so db must already be open
     * and the in-memory list is not updated.
     */
    public static void addToClipBoardTable(String content) {
            if (content!=null && !content.isEmpty())
                db.execSQL("insert or ignore into clipboard(content,timestamp) values(?,datetime('now'))", new Object[]{content});
    }

    static SQLiteDatabase getDatabase() {
        return db;
    }

    static ClipboardHelper getHelper() {
        return helper;
    }

    /**
     * Clears only the in-memory list; table rows remain and reappear on the next reload.
     */
    public static void clearClipboardContent(Context context) {
            clipboard_content.clear();
            Helper.sendBroadcast(context, ParbotiConstants.CLIPBOARD_CHANGE);
    }

    public static void close() {
        if ((service!=null) && (!service.isShutdown())) {
            final ExecutorService closing = service;
            // Close the database after the jobs already queued, unless a newer executor took over
            service.execute(new Runnable() {
                @Override
                public void run() {
                    if (service == closing && db != null)
                        db.close();
                }
            });
            // Shutdown still lets the queued close run, but rejects any new add or remove task.
            service.shutdown();
        } else if ((service == null) || service.isTerminated()) {
            if (db != null)
                db.close();
        }
    }

    static Future getJobStatus() {
        return jobStatus;
    }

    static Context getContext() {
        return mContext;
    }

    static SharedPreferences getPreferences() {
        return preferences;
    }

    static void setPreferences(SharedPreferences prefs) {
        preferences = prefs;
    }

    public static Vector<String> getClipboardContent() {
        return (clipboard_content);
    }

    /**
     * Each call submits a fresh setup job and replaces jobStatus, even when helper already exists.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (helper == null)
            helper = new ClipboardHelper(context);
        // Replaces an executor left shut down by close, so the helper can be reused afterwards.
        if ((service == null) || (service.isShutdown())|| (service.isTerminated()))
            service =  Executors.newSingleThreadExecutor();
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if ((service!=null) && (!service.isTerminated())) {
            jobStatus = service.submit(new Runnable() {
                @Override
                public void run() {
                    if (getPreferences() == null)
                        setPreferences(PreferenceManager.getDefaultSharedPreferences(getContext()));
                    // openDatabase keeps an existing open handle, so repeated getInstance calls do
                    // not reopen the file.
                    helper.openDatabase();
                    if (getDatabase()!=null && getDatabase().isOpen())
                        getDatabase().execSQL("create table  if not exists clipboard(content text primary key,timestamp text)");
                }
            });
        }

        return (helper);
    }

    public static boolean getSelectionStarted() {
        return selection_started;
    }

    static void refreshContent() {
        reloadContent();
    }

    public static boolean isClipboardText() {
        return clipboardText;
    }

    @SuppressLint("Range")
    private static void reloadContent() {

        // The interval is in minutes and is compared in seconds: the default 120 gives 7200, so
        // rows older than two hours are deleted. Deletion is on unless clipboard_delete is false.
        if (preferences!=null && preferences.getBoolean("clipboard_delete", true) && db!=null)                 
            db.execSQL("delete from clipboard where (strftime('%s',datetime('now'))-strftime('%s',timestamp))>" + preferences.getInt("clipboard_delete_interval", 120) * 60);

        // Sorting by epoch seconds descending puts the newest entry at index 0.
        Cursor c = db.rawQuery("select * from clipboard order by strftime('%s',timestamp) desc", null);
        clipboard_content.clear();
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                clipboard_content.add(c.getString(c.getColumnIndex("content")));
            } while (c.moveToNext());
            // The broadcast is sent only when rows were found; an empty table leaves the list
            // cleared without one.
            Helper.sendBroadcast(mContext,ParbotiConstants.CLIPBOARD_CHANGE);
        }
            c.close();
    }

    /**
     * The index refers to the in-memory list at the moment the task runs. An index at or beyond
     * its size is ignored.
     */
    public static void removeClipBoardContent(Context context, int index) {
        if ((service!=null) && (!service.isShutdown()))
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failed or interrupted setup is ignored here, so the delete is still
                        // attempted.
                        jobStatus.get();
                    } catch (Exception e) {
                    }
                    if (getDatabase() != null && getClipboardItems().size() > index) {
                        // Content is the primary key, so this removes at most one row.
                        getDatabase().execSQL("delete from clipboard where content=?", new Object[]{getClipboardItems().get(index)});
                        getClipboardItems().remove(index);
                        refreshContent();
                        Helper.sendBroadcast(context,ParbotiConstants.CLIPBOARD_CHANGE);
                    }
                }
            });
    }

    /**
     * Swaps the list reference only; the table is not written, and the next reload overwrites
     * these items.
     */
    public static void setClipboardContent(Context context, Vector<String> items) {
        clipboard_content = items;
        Helper.sendBroadcast(context,ParbotiConstants.CLIPBOARD_CHANGE);
    }

    public static void setClipboardText(boolean val) {
        clipboardText = val;
    }

    public static void setSelectionStarted(boolean val) {
        selection_started = val;
    }

    public void createFolder(){
        File parent = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + "/clip");
        parent.mkdirs();
    }

    public boolean isDictExists(){
        File f1 = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + "/clip/clip.db");
        return f1.exists();
    }

    /**
     * Any exception while creating the folder or opening the file is dropped, leaving db as it
     * was.
     */
    public void openDatabase(){
        try {
            createFolder();
            // Keep an already open database, otherwise open (or create) it
            if (!isDictExists() || db == null || !db.isOpen())
                db = SQLiteDatabase.openDatabase("" + new File(Constants.getRootDirectory(mContext) + "/clip/clip.db"), null, SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (Exception e) {}
    }

}
