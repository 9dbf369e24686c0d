/*
 * Loads, merges, stores and applies keyboard themes. getThemeManager builds one shared instance
 * and, on a single-thread executor, merges into one name-keyed bucket the saved active theme, the
 * saved theme file under the app's root directory and the bundled asset, where each is present. It
 * then sets the volatile ready flag that setTheme waits on. Downloads from the theme server, theme
 * additions and active-theme saves run on that same executor, so they run one at a time in
 * submission order, and their results reach listeners and the window through a main-looper
 * handler. Applying a theme turns its colour strings and drawable models into drawables set on the
 * KeyboardView.
 */
package com.zendatix.parboti.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendatix.parboti.Constants;
import com.zendatix.parboti.GradientRoundShape;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.RoundShape;
import com.zendatix.parboti.constants.ParbotiConstants;
import com.zendatix.parboti.networking.ThemeRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThemeManager {

    /**
     * File names and sub-paths are joined to absolute paths by plain string concatenation, so each
     * keeps its leading slash.
     */
    private static String ACTIVE_THEME_FILE_NAME = "/active.json";
    /**
     * Holds the device-protected storage context on N and later, set by getThemeManager. Every
     * lazy path getter and resource lookup reads it, so they need getThemeManager to have run
     * first.
     */
    private static Context mContext;
    /**
     * Single-thread executor: the load, addTheme, downloadTheme and saveActiveTheme tasks queue on
     * it and never overlap.
     */
    private static ExecutorService executorService;
    private static ThemeManager manager;
    /**
     * The merged map every lookup reads. Loaders put into it in place, so a name seen again keeps
     * its first position in the LinkedHashMap and takes the newer value.
     */
    private static ThemeBucket themeBucket;
    /**
     * Last parsed copies of the saved theme file and the bundled asset, kept so loadTheme can
     * rebuild the merged map when the app version code is newer than the saved file's.
     */
    private static ThemeBucket themeBucketFromLocalFileSystem;
    private static ThemeBucket themeBucketFromAsset;
    /**
     * Built lazily by the getters below from the root directory, and replaced through the public
     * setters.
     */
    private static File localOfflineActiveThemeFile;
    private static File localOfflineThemeFile;
    private static File localOfflineThemeFolder;
    private static File localOnlineThemeFile;
    private static File localOnlineThemeFolder;
    /**
     * The offline folder holds theme.json, active.json and downloaded theme images.
     */
    private static String OFFLINE_EXTENSION_PATH = "/theme/offline";
    private static String ONLINE_EXTENSION_PATH = "/theme/online";
    private static String THEME_FILE_NAME = "/theme.json";
    private static SharedPreferences preferences;
    /**
     * Name of the theme most recently applied; setTheme falls back to it when asked for a name the
     * map lacks.
     */
    public static String current_theme_name = "Stock Extended";
    public static String DEFAULT_THEME = "Stock Extended";
    /**
     * Snapshot of the map's keys in map order, rebuilt by each successful loader. getIndexOfTheme
     * indexes into it, so it is null until a loader succeeds, and addTheme does not rebuild it.
     */
    private static String[] theme_names;
    private static LinkedHashMap<String, Theme> themes;
    /**
     * Cap that addTheme checks against the map size before its put.
     */
    private static final int MAX_THEME = 50000;
    /**
     * Themes from the latest download whose names were not already local; written on the executor
     * and handed to the listener on the main thread.
     */
    private ArrayList<Theme> downloaded_themes = null;

    private static DownloadListener downloadListener;

    private static boolean first_time_theme_set;
    /**
     * Volatile so that the thread polling in setTheme sees the executor's write.
     */
    private static volatile boolean isReady;
    private static KeyboardView keyboardView;

    /**
     * Registered in getThemeManager for THEME_CHANGE, which setActiveTheme sends when asked to
     * notify. Each such broadcast queues a save of the active theme to active.json, which the next
     * start loads before the full theme sources.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (manager != null)
                saveActiveTheme();
        }
    };

    /**
     * Window whose navigation bar takes the theme's background colour; set by setTheme and used
     * only by the handler on the main thread.
     */
    private Window mWindow = null;

    /**
     * Bound to the main looper so that executor tasks reach the listener and the window on the UI
     * thread. Each message's what is one of the negative codes declared below.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both completion cases reset the in-flight range to -1 so that downloadTheme
                // accepts the next request.
                case DOWNLOAD_COMPLETED_WITH_NON_EMPTY_LIST:
                    onGoingStartRange = -1;
                    onGoingTotal = -1;
                    if (downloadListener != null)
                        downloadListener.downloadCompleted(downloaded_themes);
                    break;
                case DOWNLOAD_COMPLETED_WITH_EMPTY_LIST:
                    onGoingStartRange = -1;
                    onGoingTotal = -1;
                    if (downloadListener != null)
                        downloadListener.downloadCompleted(null);
                    break;
                case REFRESH_LAYOUT:
                    if (downloadListener != null)
                        downloadListener.refresh();
                    break;
                // arg2 carries the ARGB background colour from setKeyboardTheme. The icon colour
                // call gets true when isColorDark finds the colour light.
                case SET_WINDOW_NAVIGATION_COLOR:
                    if (mWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The window must draw the system bar background for setNavigationBarColor
                        // to take effect.
                        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        mWindow.setNavigationBarColor(msg.arg2);
                    }
                    if (mWindow != null)
                        Helper.changeSystemNavigationIconColor(mWindow, !isColorDark(msg.arg2), false);
                    // From Q the system may add a contrast scrim over the bar; turning it off
                    // keeps the exact theme colour.
                    if (mWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        mWindow.setNavigationBarContrastEnforced(false);
                    break;
            }
        }
    };

    /**
     * Message codes for mHandler, kept negative.
     */
    private static final int DOWNLOAD_COMPLETED_WITH_NON_EMPTY_LIST = -1001;
    private static final int DOWNLOAD_COMPLETED_WITH_EMPTY_LIST = -1000;
    private static final int REFRESH_LAYOUT = -1002;
    private static final int SET_WINDOW_NAVIGATION_COLOR = -1003;
    /**
     * start and total of the download in flight, or -1 when none is pending; downloadTheme skips a
     * request that matches either one.
     */
    private int onGoingStartRange = -1;
    private int onGoingTotal = -1;
    /**
     * Size of the merged map after the last successful loader.
     */
    private static int totalThemeCount = 0;

    /**
     * Called only from getThemeManager, once.
     */
    private ThemeManager(Context context) {
        mContext = context;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The appended
     * separator keeps a sibling such as offline2 from matching the offline folder, and the folder
     * does not count as inside itself. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches url with GET, following redirects, into imageFileName under the offline folder.
     * Returns true only on a 200 response with a non-zero content-length header when exactly that
     * many bytes were written. A missing or unparsable header reads as 0 and returns before the
     * file is opened. Any exception gives false and may leave a partial file, which downloadTheme
     * then deletes.
     */
    private static boolean downloadImage(String url, String imageFileName) {
        boolean downloaded = false;
        try {
            File imageFile = new File(ThemeManager.getLocalOfflineThemeFolder(), "/" + imageFileName);
            if (!isInsideFolder(ThemeManager.getLocalOfflineThemeFolder(), imageFile)) {
                return false;
            }
            //Open a URL Connection
            URL downloadURL = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) downloadURL.openConnection();
            try {
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setInstanceFollowRedirects(true);
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                long contentLength = getLong(httpURLConnection.getHeaderField("content-length"));
                if (contentLength == 0) {
                    return false;
                }
                long total = 0;
                try (InputStream inputStream = httpURLConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                    int bytesRead = -1;
                    int buffer_size = 1024 * 10;
                    byte[] buffer = new byte[buffer_size];
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                        total += bytesRead;
                    }
                }
                // Example: a header of 20480 and two full 10 KiB reads give total 20480, so true;
                // a stream that ends after 10240 bytes gives false.
                downloaded = contentLength == total;
            }
            } finally {
                // Runs on every path out of the inner try, including the early return for a zero
                // length.
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
        }
        return downloaded;
    }

    /**
     * Creates root/theme/local. mkdirs returns false when the folder already exists or cannot be
     * made.
     */
    private boolean generateLocalOfflineThemeFolder() {
        File file = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + "/theme/local");
        return file.mkdirs();
    }

    /**
     * Creates root/theme/online; the return value follows the same mkdirs rule.
     */
    private boolean generateLocalOnlineThemeFolder() {
        File file = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + "/theme/online");
        return file.mkdirs();
    }

    /**
     * Reads the long version code and narrows it to int. Any lookup failure gives 0.
     */
    private int getApplicationVersionCode(Context context) {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getOpPackageName(), 0));
        } catch (Exception e) {
        }
        return 0;
    }

    private static Context getContext() {
        return mContext;
    }

    private static KeyboardView getKeyboardView() {
        return keyboardView;
    }

    /**
     * Cached after the first call; it needs mContext, so it must come after getThemeManager.
     */
    public static File getLocalOfflineActiveThemeFile() {
        if (localOfflineActiveThemeFile == null)
            localOfflineActiveThemeFile = new File(getLocalOfflineThemeFolder().getAbsolutePath() + ACTIVE_THEME_FILE_NAME);
        return localOfflineActiveThemeFile;
    }

    public static File getLocalOfflineThemeFile() {
        if (localOfflineThemeFile == null)
            localOfflineThemeFile = new File(getLocalOfflineThemeFolder().getAbsolutePath() + THEME_FILE_NAME);
        return localOfflineThemeFile;
    }

    public static File getLocalOfflineThemeFolder() {
        if (localOfflineThemeFolder == null)
            localOfflineThemeFolder = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + OFFLINE_EXTENSION_PATH);
        return localOfflineThemeFolder;
    }

    /**
     * Null or unparsable text gives 0, which downloadImage treats as no usable length.
     */
    private static long getLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Picks the SVGDrawable constructor by whether the model holds nested SVG models.
     */
    private static SVGDrawable getSvgDrawable(SVGDrawableModel model) {
        return
                (!model.hasMultipleSvgModel()) ?
                        new SVGDrawable(model.getSvgString(), model.getAspectRatio())
                        :
                        new SVGDrawable(model.getSvgString(), model.getAspectRatio(), model.getSvgDrawables())
                ;
    }

    /**
     * Jackson maps the whole stream onto a ThemeBucket, and a parse error is thrown to the caller.
     */
    private static ThemeBucket getThemeBucketFormStream(InputStream inputStream) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(inputStream, ThemeBucket.class);
    }

    /**
     * Returns the single instance, building it on the first call. That call creates an empty
     * bucket with start and end "0", registers the THEME_CHANGE receiver and queues the load on a
     * new executor, so it returns before any theme is loaded; callers rely on isIsReady or on
     * setTheme's wait. Later calls ignore their context.
     */
    public static ThemeManager getThemeManager(Context context) {
        if (manager == null) {
            themeBucket = new ThemeBucket();
            themes = new LinkedHashMap<>();
            themeBucket.setThemes(themes);
            themeBucket.setStart("0");
            themeBucket.setEnd("0");

            first_time_theme_set = false;
            // On N and later, the device-protected storage context lets theme files be read
            // before the user unlocks the device. The bundled assets and the preferences, which
            // the app's screens write, are read through the caller's context.
            mContext = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.createDeviceProtectedStorageContext() : context;
            manager = new ThemeManager(mContext);

            // Apps targeting API 34 must state whether a receiver registered at runtime is
            // exported; NOT_EXPORTED limits it to this app's broadcasts.
            if (Build.VERSION.SDK_INT >= 34) {
                mContext.registerReceiver(receiver, new IntentFilter(ParbotiConstants.THEME_CHANGE), Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(receiver, new IntentFilter(ParbotiConstants.THEME_CHANGE));
            }
            executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Preferences come from the caller's context rather than mContext, and they
                    // must be set before any getActiveTheme call below.
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // The small saved active theme is read first so the keyboard can be marked
                    // ready before the larger theme file and asset are parsed. If it does not hold
                    // the preferred theme, the preference is reset to the default.
                    if (getLocalOfflineActiveThemeFile().exists()) {
                        loadActiveThemeFromFileSystem();
                        if (themeBucket != null && themeBucket.getThemes().containsKey(manager.getActiveTheme())) {
                            setIsReady(true);
                        } else {
                            manager.setActiveTheme(DEFAULT_THEME,false);
                        }
                    }
                    // Runs even when ready was already set above, and its final setIsReady can
                    // overwrite that flag.
                    loadTheme(context);
                }
            });
        }
        return manager;
    }

    public static int getTotalThemeCount() {
        return totalThemeCount;
    }

    /**
     * Keeps the online themes whose names are not keys of offlineBucket, in online order. Example:
     * offline keys {A, B} and online keys {B, C, D} give [C, D]. A null online bucket or map gives
     * an empty list; offlineBucket's map must not be null.
     */
    private ArrayList<Theme> getUniqueOnlineTheme(ThemeBucket offlineBucket, ThemeBucket onlineBucket) {
        ArrayList<Theme> unique_online_theme_bucket = new ArrayList<>(50);
        if (onlineBucket != null && onlineBucket.getThemes() != null) {
            Set<String> offline_theme_name_set = new LinkedHashSet<>(offlineBucket.getThemes().keySet());
            Set<String> online_theme_name_set = new LinkedHashSet<>(onlineBucket.getThemes().keySet());
            online_theme_name_set.removeAll(offline_theme_name_set);
            for (String name : online_theme_name_set) {
                unique_online_theme_bucket.add(onlineBucket.getThemes().get(name));
            }
        }
        return unique_online_theme_bucket;
    }

    public static boolean isIsReady() {
        return isReady;
    }

    /**
     * Parses active.json, puts its themes into the shared map and refreshes the count and the name
     * array. An empty bucket or any exception, a missing file included, leaves the map unchanged
     * and returns false.
     */
    private static boolean loadActiveThemeFromFileSystem() {
        try {
            ThemeBucket activeThemeBucket = getThemeBucketFormStream(new FileInputStream(ThemeManager.getLocalOfflineActiveThemeFile()));
            if (activeThemeBucket != null) {
                if (activeThemeBucket.getThemes().size() >= 1) {
                    for (String name : activeThemeBucket.getThemes().keySet()) {
                        themeBucket.getThemes().put(name, activeThemeBucket.getThemes().get(name));
                    }
                    totalThemeCount = themeBucket.getThemes().size();
                    theme_names = themeBucket.getThemes().keySet().toArray(new String[0]);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * If theme.json exists in the offline folder, it is merged into the map. When that leaves the
     * active theme in the map and the app version code is above the file's, the map is rebuilt
     * from file themes and then asset themes, so a name in both takes the asset version and the
     * bucket records the new code. Otherwise the preference falls back to the default and the
     * asset is merged. Ready ends true only when the preferred theme is in the map.
     */
    private static void loadTheme(Context context) {
        boolean isThemeLoaded = false;
        if (localOfflineThemeFileExists()) {
            loadThemeFromFileSystem();
            if (themeBucket != null && themeBucket.getThemes().containsKey(manager.getActiveTheme())) {
                isThemeLoaded = true;
            }
            if (isThemeLoaded) {
                if (themeBucketFromLocalFileSystem != null) {
                    // Example: an app code of 42 and a file code of 40 trigger the rebuild; equal
                    // codes keep the map as loaded.
                    if (manager.getApplicationVersionCode(mContext) > themeBucketFromLocalFileSystem.getVersionCode()) {
                        loadThemeFromAsset(mContext);
                        if (themeBucketFromAsset != null && themeBucketFromLocalFileSystem != null) {
                            themeBucket.getThemes().clear();
                            themeBucket.getThemes().putAll(themeBucketFromLocalFileSystem.getThemes());
                            themeBucket.getThemes().putAll(themeBucketFromAsset.getThemes());
                            themeBucket.setVersionCode(manager.getApplicationVersionCode(mContext));
                        }
                    }
                }
            }
            if(!isThemeLoaded)
                manager.setActiveTheme(DEFAULT_THEME, false);
        }
        if (!isThemeLoaded) {
            loadThemeFromAsset(context);
            // The asset may lack the preferred theme too; the default name is then stored, and the
            // check below passes only if the asset holds the default.
            if (themeBucket != null && !themeBucket.getThemes().containsKey(manager.getActiveTheme())) {
                manager.setActiveTheme(DEFAULT_THEME, false);
            }
            if (themeBucket != null && themeBucket.getThemes().containsKey(manager.getActiveTheme())) {
                isThemeLoaded = true;
            }
        }
        setIsReady(isThemeLoaded);
    }

    /**
     * Reads assets/theme.json through the given context's AssetManager and merges it the same way
     * the file loaders do.
     */
    private static boolean loadThemeFromAsset(Context context) {
        try {
            themeBucketFromAsset = getThemeBucketFormStream(context.getAssets().open("theme.json"));
            if (themeBucketFromAsset != null) {
                if (themeBucketFromAsset != null) {
                    if (themeBucketFromAsset.getThemes().size() >= 1) {
                        for (String name : themeBucketFromAsset.getThemes().keySet()) {
                            themeBucket.getThemes().put(name, themeBucketFromAsset.getThemes().get(name));
                        }
                        totalThemeCount = themeBucket.getThemes().size();
                        theme_names = themeBucket.getThemes().keySet().toArray(new String[0]);
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Parses the saved theme.json into themeBucketFromLocalFileSystem, which keeps the parsed copy
     * even when its map is empty, and merges a non-empty map.
     */
    private static boolean loadThemeFromFileSystem() {
        try {
            themeBucketFromLocalFileSystem = getThemeBucketFormStream(new FileInputStream(ThemeManager.getLocalOfflineThemeFile()));
            if (themeBucketFromLocalFileSystem != null) {
                if (themeBucketFromLocalFileSystem != null) {
                    if (themeBucketFromLocalFileSystem.getThemes().size() >= 1) {
                        for (String name : themeBucketFromLocalFileSystem.getThemes().keySet()) {
                            themeBucket.getThemes().put(name, themeBucketFromLocalFileSystem.getThemes().get(name));
                        }
                        totalThemeCount = themeBucket.getThemes().size();
                        theme_names = themeBucket.getThemes().keySet().toArray(new String[0]);
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean localOfflineThemeFileExists() {
        return getLocalOfflineThemeFile().exists();
    }

    private boolean localOfflineThemeFolderExists() {
        return getLocalOfflineThemeFolder().exists();
    }

    private boolean localOnlineThemeFileExists() {
        return getLocalOnlineThemeFile().exists();
    }

    private boolean localOnlineThemeFolderExists() {
        return getLocalOnlineThemeFolder().exists();
    }

    /**
     * Returns defaultColor instead of throwing when color is null, empty or in a format
     * Color.parseColor rejects.
     */
    public static int parseColor(String color, int defaultColor) {
        int colorInt = defaultColor;
        try {
            colorInt = Color.parseColor(color);
        } catch (Exception ignored) {
        }
        return colorInt;
    }

    /**
     * Queues a write of a one-theme bucket (total "1", start "0", end "1") holding the preferred
     * theme to active.json, creating the folder first. Failures are dropped, and nothing is queued
     * before the executor exists.
     */
    private static void saveActiveTheme() {
        if (executorService != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ThemeBucket activeThemeBucket = new ThemeBucket();
                        activeThemeBucket.setTotalNumber("1");
                        activeThemeBucket.setStart("0");
                        activeThemeBucket.setEnd("1");
                        LinkedHashMap<String, Theme> activeThemeMap = new LinkedHashMap<>(1);
                        activeThemeMap.put(manager.getActiveTheme(), manager.getTheme(manager.getActiveTheme()));
                        activeThemeBucket.setThemes(activeThemeMap);

                        ObjectMapper objectMapper = new ObjectMapper();
                        if (!manager.localOfflineThemeFolderExists()) {
                            getLocalOfflineThemeFolder().mkdirs();
                        }
                        objectMapper.writeValue(getLocalOfflineActiveThemeFile(), activeThemeBucket);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Overwrites file with bucket as JSON; errors are dropped.
     */
    private static void saveThemeBucket(ThemeBucket bucket, File file) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.writeValue(file, bucket);
        } catch (Exception e) {
        }
    }

    /**
     * commit blocks until the preference is stored. Notifying sends THEME_CHANGE, which the
     * receiver turns into a save of active.json.
     */
    private void setActiveTheme(String theme_name, boolean notify_change) {
        preferences.edit().putString("keyboard_theme", theme_name).commit();
        if (notify_change)
            Helper.sendBroadcast(mContext, ParbotiConstants.THEME_CHANGE);
    }

    private static void setContext(Context context) {
        mContext = context;
    }

    public static void setIsReady(boolean isReady) {
        ThemeManager.isReady = isReady;
    }

    private static void setKeyboardView(KeyboardView keyboardView) {
        ThemeManager.keyboardView = keyboardView;
    }

    private static void setThemeBucket(ThemeBucket themeBucket) {
        ThemeManager.themeBucket = themeBucket;
    }

    public static void setTotalThemeCount(int totalThemeCount) {
        ThemeManager.totalThemeCount = totalThemeCount;
    }

    /**
     * Queues an insert keyed by the trimmed unique name, which replaces a theme of the same name.
     * It then saves the whole merged map, asset themes included, to theme.json and posts
     * REFRESH_LAYOUT. The cap is tested on the size before the put: 50000 entries passes and 50001
     * does not.
     */
    public void addTheme(final Theme  theme){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A null bucket counts as over the cap, so nothing is put.
                if ((themeBucket != null ? themeBucket.getThemes().size() : MAX_THEME + 1) <= MAX_THEME) {
                    themeBucket.getThemes().put(theme.getUniqueThemeName().trim(), theme);
                    themeBucket.setTotalNumber("" + themeBucket.getThemes().size());
                    themeBucket.setEnd("" + themeBucket.getThemes().size());
                }

                if (!getLocalOfflineThemeFolder().exists()) {
                    getLocalOfflineThemeFolder().mkdirs();
                }
                saveThemeBucket(themeBucket, getLocalOfflineThemeFile());
                mHandler.sendMessage(mHandler.obtainMessage(REFRESH_LAYOUT));
            }
        });
    }

    /**
     * Queues a POST of a JSON ThemeRequest (SDK level, version code, start and total) to the theme
     * server, without following redirects. On 200 the reply is parsed, themes already known
     * locally are dropped and each remaining mode-2 theme gets its image fetched. The listener
     * then receives that list on the main thread, or null on any other status or on an exception.
     */
    public void downloadTheme(final int start, final int total) {
        // Both values must differ from the pending ones. Example: while start 0 and total 20 are
        // pending, a call with 0, 40 or with 20, 20 is skipped, while 20, 40 runs and replaces the
        // tracked range.
        if (executorService != null && start != onGoingStartRange && total != onGoingTotal) {
            onGoingStartRange = start;
            onGoingTotal = total;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ThemeRequest request = new ThemeRequest();
                        request.setSdkInt(Build.VERSION.SDK_INT);
                        request.setVersionCode(getApplicationVersionCode(mContext));
                        request.setStart(start);
                        request.setTotal(total);

                        ObjectMapper objectMapper = new ObjectMapper();
                        // Content-Length is the UTF-8 byte count, not the character count, so it
                        // matches the bytes written.
                        byte[] serialized_request = objectMapper.writeValueAsString(request).getBytes(StandardCharsets.UTF_8);
                        int request_length = serialized_request.length;
                        URL url = new URL("https://apps.example/themes/index.php");
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoOutput(true);
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("charset", "utf-8");
                        connection.setRequestProperty("Content-Length", Integer.toString(request_length));
                        connection.setUseCaches(false);
                        try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                            wr.write(serialized_request);
                        }
                        switch (connection.getResponseCode()) {
                            case HttpURLConnection.HTTP_OK:
                                ThemeBucket onlineThemeBucket = getThemeBucketFormStream(connection.getInputStream());
                                downloaded_themes = getUniqueOnlineTheme(themeBucket, onlineThemeBucket);
                                for(Theme theme : downloaded_themes){
                                    // A mode-2 theme's image is not fetched again when its file
                                    // already exists, and it is not fetched at all when its name
                                    // resolves outside the offline folder.
                                    if(theme.getKeyboardViewBackgroundDrawableMode() == 2){
                                        if (!getLocalOfflineThemeFolder().exists()) {
                                            getLocalOfflineThemeFolder().mkdirs();
                                        }
                                        File theme_file = new File(getLocalOfflineThemeFolder(),"/" + theme.getBitmapDrawableModel().getBitmapName());
                                        if(isInsideFolder(getLocalOfflineThemeFolder(), theme_file) && !theme_file.exists()){
                                            if(!downloadImage(theme.getBitmapDrawableModel().getBitmapUrl(), theme.getBitmapDrawableModel().getBitmapName())){
                                                // A failed fetch removes any partial file, so the
                                                // exists check above does not skip that image on a
                                                // later download.
                                                theme_file.delete();
                                            }
                                        }
                                        // The mode is set to 1 whether or not the image was
                                        // fetched.
                                        theme.getBitmapDrawableModel().setBitmapMode(1);
                                    }
                                }
                                mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_COMPLETED_WITH_NON_EMPTY_LIST));
                                break;
                            default:
                                mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_COMPLETED_WITH_EMPTY_LIST));
                        }
                        connection.disconnect();
                    } catch (Exception e) {
                        mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_COMPLETED_WITH_EMPTY_LIST));
                    }
                }
            });
        }
    }

    /**
     * Preferred theme name, defaulting to DEFAULT_THEME. preferences is assigned by the load task,
     * so this needs that task to have started.
     */
    public String getActiveTheme() {
        return preferences.getString("keyboard_theme", DEFAULT_THEME);
    }

    /**
     * Looks up the last applied name; gives null if the map lacks it.
     */
    public Theme getCurrentTheme() {
        return themeBucket.getThemes().get(getCurrentThemeName());
    }

    public int getCurrentThemeIndex() {
        return getIndexOfTheme(getCurrentThemeName());
    }

    public String getCurrentThemeName() {
        return current_theme_name;
    }

    public DownloadListener getDownloadListener(){
        return downloadListener;
    }

    public File getLocalOnlineThemeFile() {
        if (localOnlineThemeFile == null)
            localOnlineThemeFile = new File(getLocalOnlineThemeFolder().getAbsolutePath() + THEME_FILE_NAME);
        return localOnlineThemeFile;
    }

    public File getLocalOnlineThemeFolder() {
        if (localOnlineThemeFolder == null)
            localOnlineThemeFolder = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + ONLINE_EXTENSION_PATH);
        return localOnlineThemeFolder;
    }

    /**
     * Returns null when the bucket is null or lacks the name.
     */
    public Theme getTheme(String theme_name) {
        if (themeBucket != null) {
            if (themeBucket.getThemes() == null || themeBucket.getThemes().containsKey(theme_name)) {
                return themeBucket.getThemes().get(theme_name);
            }
        }
        return null;
    }

    public ThemeBucket getThemeBucket(){
        return themeBucket;
    }

    public ThemeBucket getThemeBucketFromAsset() {
        return themeBucketFromAsset;
    }

    public ThemeBucket getThemeBucketFromLocalFileSystem() {
        return themeBucketFromLocalFileSystem;
    }

    /**
     * Searches theme_names case-insensitively for theme_name, then for DEFAULT_THEME, and returns
     * -1 if neither is found. Example: names [Stock Extended, Dark] give 1 for "dark" and 0 for an
     * unknown name.
     */
    public int getIndexOfTheme(String theme_name){
        String active_theme_name = manager.DEFAULT_THEME;
        int index = -1;
        for(int i = 0; i < theme_names.length; i++) {
            if (theme_names[i].equalsIgnoreCase(theme_name)) {
                index = i;
                break;
            }
        }
        if(index == -1) {
            for (int i = 0; i < theme_names.length; i++) {
                if (theme_names[i].equalsIgnoreCase(active_theme_name)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public String[] getThemeNames(){
        return theme_names;
    }

    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114, scales the sum to 0..1 and inverts
     * it; 0.5 or more counts as dark. Example: grey 128,128,128 gives about 0.498, light, and 127
     * gives about 0.502, dark.
     */
    public boolean isColorDark(@ColorInt int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    /**
     * Trims the name before the lookup.
     */
    public boolean isLocallyAvailableTheme(String theme_name){
        return  themeBucket != null && themeBucket.getThemes() != null &&  themeBucket.getThemes().containsKey(theme_name.trim());
    }

    /**
     * A null context and the undefined mode both count as day.
     */
    public boolean isNightMode(Context context) {
        if(context == null){
            return false;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
        }
        return false;
    }


    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Applies theme_name when the map holds it exactly; otherwise applies the preferred theme from
     * preferences, trimmed. If neither is in the map, nothing changes. current_theme_name takes
     * the applied theme's own unique name.
     */
    public void setKeyboardTheme(KeyboardView keyboardView, Window window, String theme_name, Context context){
        if(themeBucket != null && !themeBucket.getThemes().isEmpty() && themeBucket.getThemes().containsKey(theme_name)){
            Theme theme = getThemeBucket().getThemes().get(theme_name.trim());
            current_theme_name = theme.getUniqueThemeName();
            setKeyboardTheme(context, keyboardView, window, theme);
        }
        else{
            if(getThemeBucket().getThemes().containsKey(manager.getActiveTheme().trim())){
                Theme theme = getThemeBucket().getThemes().get(manager.getActiveTheme().trim());
                current_theme_name = theme.getUniqueThemeName();
                setKeyboardTheme(context, keyboardView, window, theme);
            }
        }
    }

    /**
     * These setters replace the cached static paths, so every later getter call from any caller
     * uses them.
     */
    public void setLocalOfflineActiveThemeFile(File localOfflineActiveThemeFile) {
        this.localOfflineActiveThemeFile = localOfflineActiveThemeFile;
    }

    public void setLocalOfflineThemeFile(File localOfflineThemeFile) {
        this.localOfflineThemeFile = localOfflineThemeFile;
    }

    public void setLocalOfflineThemeFolder(File localOfflineThemeFolder) {
        this.localOfflineThemeFolder = localOfflineThemeFolder;
    }

    public void setLocalOnlineThemeFile(File localOnlineThemeFile) {
        this.localOnlineThemeFile = localOnlineThemeFile;
    }

    public void setLocalOnlineThemeFolder(File localOnlineThemeFolder) {
        this.localOnlineThemeFolder = localOnlineThemeFolder;
    }

    /**
     * Blocks the calling thread, polling every 10 ms, until the load task marks ready; an
     * interrupt is printed and the wait goes on. A name missing from the map is replaced by the
     * last applied name, which is also stored as preferred without a broadcast. The window is kept
     * for the navigation bar colour.
     */
    public void setTheme(KeyboardView keyboardView, String theme_name, Window window, Context context) {
        while (!isIsReady()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(!themeBucket.getThemes().containsKey(theme_name)){
            theme_name = getCurrentThemeName();
            setActiveTheme(theme_name,false);
        }
        mWindow = window;
        setKeyboardTheme(keyboardView, window, theme_name, context);
        first_time_theme_set = true;
    }

    /**
     * The static bucket is replaced for every caller, including loadTheme's version check.
     */
    public void setThemeBucketFromAsset(ThemeBucket themeBucketFromAsset) {
        this.themeBucketFromAsset = themeBucketFromAsset;
    }

    public void setThemeBucketFromLocalFileSystem(ThemeBucket themeBucketFromLocalFileSystem) {
        this.themeBucketFromLocalFileSystem = themeBucketFromLocalFileSystem;
    }

    /**
     * Does nothing until ready, or for a null theme. With a view, it swaps in the dark variant in
     * night mode when the theme has one, stops if the view already shows that theme, and otherwise
     * sets every colour and drawable on the view. Colours read through Color.parseColor throw on a
     * malformed value, while those read through parseColor fall back to the default given.
     */
    public void setKeyboardTheme(Context context, KeyboardView keyboardView, Window window, Theme theme) {
        if (isIsReady() && theme != null) {
            // Records the requested theme's name, not the dark variant's, even when no view is
            // given.
            current_theme_name = theme.getUniqueThemeName();
            if(keyboardView != null){
                if(theme.isSupportsDarkTheme() && theme.getDarkTheme() != null && isNightMode(context)){
                    theme = theme.getDarkTheme();
                }

                if(keyboardView.hasSameTheme(theme)){
                    return;
                }
                else{
                    keyboardView.setCurrentTheme(theme);
                }

                keyboardView.setBackgroundBlurRadius(theme.getBackgroundBlurRadius());
                keyboardView.setPopupBackgroundBlurRadius(theme.getPopupBackgroundBlurRadius());
                keyboardView.setDecorations(theme.getDecorations());

                // Mode 1 uses the SVG model; any other mode paints the plain background colour.
                if (theme.getKeyboardViewBackgroundDrawableMode() != 1) {
                    keyboardView.setKeyboardDrawable(new ColorDrawable(Color.parseColor(theme.getKeyboardViewBackgroundColor())));
                } else {
                    keyboardView.setKeyboardDrawable(getSvgDrawable(theme.getKeyboardViewBackgroundDrawable()));
                }

                keyboardView.setDrawLolipopRoundBackgroundOnReturnKey(theme.getDrawLolipopRoundBackgroundOnReturnKey());
                keyboardView.setCandidateViewTextColor(parseColor(theme.getCandidateViewTextColor(), Color.WHITE));
                keyboardView.setUseCandidateViewBackgroundColorAsSliderMenuSelectorColor(theme.isUseCandidateViewBackgroundColorAsSliderMenuSelectorColor());
                keyboardView.setSliderMenuSelectorColor(parseColor(theme.getSliderMenuSelectorColor(), Color.DKGRAY));
                keyboardView.useDefaultSliderIconColor(theme.getUseDefaultSliderIconColor());
                keyboardView.setLolipop(theme.getLolipop());
                keyboardView.setUseKeyShadow(theme.isUseKeyShadow());
                keyboardView.setShadowColor(parseColor(theme.getShadowColor(), Color.DKGRAY));
                keyboardView.setShadowRadius(theme.getShadowRadius());

                keyboardView.setSupportWindowTextColor(parseColor(theme.getSupportWindowTextColor(), Color.WHITE));
                keyboardView.setIconColor(parseColor(theme.getIconColor(), Color.WHITE));
                keyboardView.setSliderMenuColor(parseColor(theme.getSliderMenuColor(), Color.DKGRAY));
                keyboardView.setUseDefaultKeyIconColor(theme.getUseDefaultKeyIconColor());
                keyboardView.useDefaultPopupPreviewTextColor(theme.getUseDefaultPopupPreviewTextColor());

                keyboardView.setPopupPreviewTextColor(parseColor(theme.getPopupPreviewTextColor(), Color.BLACK));

                keyboardView.setReturnDrawable(Helper.getDrawable(mContext, R.drawable.return_button_state_icon));

                keyboardView.setSpaceDrawable(Helper.getDrawable(mContext, R.drawable.spacebar_icon));
                keyboardView.setCandidateViewDrawable(new ColorDrawable(Color.parseColor(theme.getCandidateViewBackgroundColor())));
                keyboardView.setCandidateViewHolderDrawable(new ColorDrawable(Color.parseColor(theme.getCandidateViewBackgroundColor())));
                keyboardView.setUseDefaultSliderMenuBackground(theme.isUseDefaultSliderMenuBackground());
                keyboardView.setUseKeyDrawableAsNumericKeyboardPressedKeyDrawable(theme.isUseKeyDrawableAsNumericKeyboardPressedKeyDrawable());
                if (!theme.isUseDefaultSliderMenuBackground()) {
                    keyboardView.setSliderMenuBackground(new ColorDrawable(Color.parseColor(theme.getSliderMenuBackgroundColor())));
                }

                keyboardView.setWindowTitleBackgroundColor(Color.parseColor(theme.getWindowTitleBackgroundColor()));

                // Snapshot mode skips both the navigation bar colour and the completion broadcast.
                // Otherwise the window is changed on the main thread through mHandler.
                if(!keyboardView.isSnapShotKeyboardMode()) {
                    Message message = mHandler.obtainMessage(SET_WINDOW_NAVIGATION_COLOR);
                    message.arg2 = Color.parseColor(theme.getKeyboardViewBackgroundColor());
                    mHandler.sendMessage(message);
                }

                // StateListDrawable uses the first state set that matches, so each pressed entry
                // is added before the empty set, which matches every state.
                StateListDrawable drawable;

                drawable = new StateListDrawable();

                // Each key face comes from an SVG model, from a bundled drawable looked up by name
                // (getIdentifier gives 0 for an unknown name), or from a three-stop gradient.
                if (theme.getPressedKeyDrawable().isUseSvgDrawable()) {
                    SVGDrawableModel converter = theme.getPressedKeyDrawable().getSvgDrawable();
                    drawable.addState(new int[]{android.R.attr.state_pressed}, getSvgDrawable(converter));
                } else if (theme.getPressedKeyDrawable().isUseBundledDrawable()) {
                    int resId = getContext().getResources().getIdentifier(theme.getPressedKeyDrawable().getDrawableName(), "drawable", getContext().getPackageName());
                    drawable.addState(new int[]{android.R.attr.state_pressed}, Helper.getDrawable(getContext(),resId));
                } else {
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawable(
                                    new GradientRoundShape(
                                            Color.parseColor(theme.getPressedKeyDrawable().getStartColor()),
                                            Color.parseColor(theme.getPressedKeyDrawable().getMiddleColor()),
                                            Color.parseColor(theme.getPressedKeyDrawable().getEndColor()))
                            )
                    );
                }

                if (theme.getNormalKeyDrawable().isUseSvgDrawable()) {
                    SVGDrawableModel converter = theme.getNormalKeyDrawable().getSvgDrawable();
                    drawable.addState(new int[]{}, getSvgDrawable(converter));
                } else if (theme.getNormalKeyDrawable().isUseBundledDrawable()) {
                    int resId = getContext().getResources().getIdentifier(theme.getNormalKeyDrawable().getDrawableName(), "drawable", getContext().getPackageName());
                    drawable.addState(new int[]{}, Helper.getDrawable(getContext(),resId));
                } else {
                    drawable.addState(new int[]{}, new ShapeDrawable(
                                    new GradientRoundShape(
                                            Color.parseColor(theme.getNormalKeyDrawable().getStartColor()),
                                            Color.parseColor(theme.getNormalKeyDrawable().getMiddleColor()),
                                            Color.parseColor(theme.getNormalKeyDrawable().getEndColor()))
                            )
                    );
                }

                keyboardView.setKeyDrawable(drawable);

                // Its pressed entry is added here and its normal entry only after the numeric
                // drawable, which keeps the pressed-first order.
                StateListDrawable modifier_drawable = new StateListDrawable();
                if (theme.getPressedModifierKeyDrawable().isUseSvgDrawable()) {
                    SVGDrawableModel converter = theme.getPressedModifierKeyDrawable().getSvgDrawable();
                    modifier_drawable.addState(new int[]{android.R.attr.state_pressed}, getSvgDrawable(converter));
                } else if (theme.getPressedModifierKeyDrawable().isUseBundledDrawable()) {
                    int resId = getContext().getResources().getIdentifier(theme.getPressedModifierKeyDrawable().getDrawableName(), "drawable", getContext().getPackageName());
                    modifier_drawable.addState(new int[]{android.R.attr.state_pressed}, Helper.getDrawable(getContext(),resId));
                } else {
                    modifier_drawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawable(
                                    new GradientRoundShape(
                                            Color.parseColor(theme.getPressedModifierKeyDrawable().getStartColor()),
                                            Color.parseColor(theme.getPressedModifierKeyDrawable().getMiddleColor()),
                                            Color.parseColor(theme.getPressedModifierKeyDrawable().getEndColor()))
                            )
                    );
                }

                StateListDrawable numeric_drawable = new StateListDrawable();
                // All three gradient stops use the same colour, giving a flat pressed fill.
                numeric_drawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawable(
                                new GradientRoundShape(
                                        parseColor(theme.getPressedNumericKeyboardKeyColor(), Color.DKGRAY),
                                        parseColor(theme.getPressedNumericKeyboardKeyColor(), Color.DKGRAY),
                                        parseColor(theme.getPressedNumericKeyboardKeyColor(), Color.DKGRAY))
                        )
                );
                // 0 is a fully transparent colour int, so unpressed numeric keys show no fill.
                numeric_drawable.addState(new int[]{}, new ShapeDrawable(
                                new GradientRoundShape(0, 0, 0))
                );

                keyboardView.setNumericKeyDrawable(numeric_drawable);

                if (theme.getNormalModifierKeyDrawable().isUseSvgDrawable()) {
                    SVGDrawableModel converter = theme.getNormalModifierKeyDrawable().getSvgDrawable();
                    modifier_drawable.addState(new int[]{}, getSvgDrawable(converter));
                } else if (theme.getNormalModifierKeyDrawable().isUseBundledDrawable()) {
                    int resId = getContext().getResources().getIdentifier(theme.getNormalModifierKeyDrawable().getDrawableName(), "drawable", getContext().getPackageName());
                    modifier_drawable.addState(new int[]{}, Helper.getDrawable(getContext(),resId));
                } else {
                    modifier_drawable.addState(new int[]{}, new ShapeDrawable(
                                    new GradientRoundShape(
                                            Color.parseColor(theme.getNormalModifierKeyDrawable().getStartColor()),
                                            Color.parseColor(theme.getNormalModifierKeyDrawable().getMiddleColor()),
                                            Color.parseColor(theme.getNormalModifierKeyDrawable().getEndColor()))
                            )
                    );
                }
                keyboardView.setModifierKeyDrawable(modifier_drawable);

                keyboardView.setKeyTextColor(Color.parseColor(theme.getKeyTextColor()));
                keyboardView.setNumericKeyboardKeyTextColor(Color.parseColor(theme.getNumericKeyboardKeyTextColor()));
                keyboardView.setPopupKeyColors(new int[]{Color.parseColor(theme.getPopupKeyboardKeyPressedColor()), Color.parseColor(theme.getPopupKeyboardKeyNormalColor())});
                keyboardView.setPopupPreviewColor(Color.parseColor(theme.getPopupPreviewBackgroundColor()));
                keyboardView.setPopupKeyTextColor(Color.parseColor(theme.getPopupKeyTextColor()));
                // The popup container colours are fixed instead of being read from the theme.
                keyboardView.setPopupKeyboardContainerBackground(new ShapeDrawable(new RoundShape(Color.BLACK, Color.parseColor("#00aff0"))));

                if(!keyboardView.isSnapShotKeyboardMode()) {
                    // Sent only after every setter has run, so receivers see the finished theme.
                    Helper.sendBroadcast(mContext, ParbotiConstants.THEME_CHANGE_COMPLETED);
                }
            }
        }
    }

    /**
     * Callbacks run on the main thread through mHandler: downloadCompleted gets the new themes, or
     * null after a failed download, and refresh follows each addTheme.
     */
    public interface DownloadListener {
        void downloadCompleted(ArrayList<Theme> newThemes);

        void refresh();
    }
}
