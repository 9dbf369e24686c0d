/*
 * Manages a folder of font files under the app's root directory and turns font names into Typeface
 * objects. One shared instance, made by getInstance, keeps the first Context it receives and
 * creates the folder on that first call, and every file method resolves names inside that folder.
 * Names of eight platform typefaces are checked first, and any other name is treated as a file in
 * the folder. writeFile copies a stream into a named file, and getUniqueFontName proposes a file
 * name not yet present.
 */
package com.zendatix.parboti.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;

import com.zendatix.parboti.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class FontManager {

    /**
     * Created once; later getInstance calls return it unchanged and ignore their Context argument.
     */
    @SuppressLint("StaticFieldLeak")
    private static FontManager manager;

    // the ref to the app -> required to have offline files
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    // offline
    private static File localOfflineThemeFolder;
    private static final String EXTENSION_PATH = "/fonts/storage";

    private static HashSet<String> fonts = new HashSet<>();


    // fonts built into the platform, addressed by name
    private static final HashMap<String, Typeface> defaultFontStore = new HashMap<String, Typeface>() {
        {
            put("default", Typeface.DEFAULT);
            put("monospace", Typeface.MONOSPACE);
            put("sans_serif", Typeface.SANS_SERIF);
            put("serif", Typeface.SERIF);
            put("default_bold", Typeface.DEFAULT_BOLD);
            put("italic", Typeface.defaultFromStyle(Typeface.ITALIC));
            put("bold_italic", Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            put("bold", Typeface.defaultFromStyle(Typeface.BOLD));
        }
    };

    /**
     * Reused by getAllFontNames, which clears and refills it, so a set returned earlier changes on
     * the next call.
     */
    private LinkedHashSet<String> fontNames = new LinkedHashSet<>();
    /**
     * Shared by every getUniqueFontName call and only ever increases, so numbering for one name
     * continues from where a previous name stopped.
     */
    private int lastExtensionNumber = 0;

    private FontManager(Context context) {
        mContext = context;
    }

    // names of all stored font files
    private String[] getAvailableFontsByName() {
        File[] fonts = getLocalFontsFolder().listFiles();
        String[] fontNames;
        // listFiles gives null when the folder is missing or cannot be read, and that case yields
        // an empty array. Subfolder names are listed too.
        if (fonts == null) {
            fontNames = new String[0];
        } else fontNames = new String[fonts.length];
        if (fonts != null)
            for (int index = 0; index < fonts.length; index++) {
                fontNames[index] = fonts[index].getName();
            }
        return fontNames;
    }

    private File getFontFileFromName(String fontName) {
        return new File(getLocalFontsFolder().getAbsolutePath() + "/" + fontName);
    }

    // this is used to get the instance of the Manager
    public static FontManager getInstance(Context context) {
        if (manager == null) {
            manager = new FontManager(context);
            if (!manager.getLocalFontsFolder().exists()) manager.getLocalFontsFolder().mkdirs();
        }
        return manager;
    }

    /**
     * Deletes all cached font files except the one with the given name
     */

    public void deleteAllFonts(String exceptionFonts) {
        File[] files = getLocalFontsFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    try {
                        if (!file.getName().equalsIgnoreCase(exceptionFonts))
                            file.delete();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Also returns false when no file of that name exists.
     */
    public boolean deleteFontFile(String fontFileName) {
        return getFontFileFromName(fontFileName).delete();
    }

    public boolean fontFileExists(String fontFileName) {
        return getFontFileFromName(fontFileName).exists();
    }

    /**
     * Built-in names come first in HashMap order, then file names in listFiles order. A file named
     * like a built-in font appears only once.
     */
    public LinkedHashSet<String> getAllFontNames() {
        fontNames.clear();
        fontNames.addAll(defaultFontStore.keySet());
        fontNames.addAll(Arrays.asList(getAvailableFontsByName()));
        return fontNames;
    }

    public File getLocalFontsFolder() {
        // The path is built from the first Context and cached in a static field, so it stays the
        // same for the life of the class.
        if (localOfflineThemeFolder == null) {
            localOfflineThemeFolder = new File(Constants.getRootDirectory(mContext).getAbsolutePath() + EXTENSION_PATH);
        }
        return localOfflineThemeFolder;
    }

    public Typeface getTypefaceFromName(String fontName) {
        if (defaultFontStore.containsKey(fontName)) {
            // default font
            return defaultFontStore.get(fontName);
        } else {
            // font from file, if it exists
            if (fontFileExists(fontName)) {
                return Typeface.createFromFile(getFontFileFromName(fontName));
            }
            // Unknown names and missing files both fall back to the platform default typeface
            // instead of failing.
            return Typeface.DEFAULT;
        }
    }

    // returns a name not yet taken in the fonts folder by appending a number,
    // or null if the name does not have exactly one extension
    public String getUniqueFontName(String fontFileName) {
        if (!fontFileExists(fontFileName))
            return fontFileName;
        String[] nameSplit = fontFileName.split("\\.");
        if (nameSplit.length != 2) {
            return null;
        }
        // For Roboto.ttf, name gets ttf and extension gets Roboto. If Roboto.ttf exists, the
        // counter is 0 and no Roboto(0).ttf is present, the result is Roboto(0).ttf.
        String name = nameSplit[1];
        String extension = nameSplit[0];
        while (fontFileExists(extension + "(" + lastExtensionNumber + ")." + name))
            lastExtensionNumber++;
        return extension + "(" + lastExtensionNumber + ")." + name;
    }

    public boolean isBuiltInFont(String fontFileName) {
        return defaultFontStore.containsKey(fontFileName);
    }

    public boolean writeFile(String fileTo, InputStream stream) {
        // An existing file is left untouched, and the call then reports true.
        if (!fontFileExists(fileTo)) {
            // copy the stream into the fonts folder
            FileOutputStream fos = null;
            try {
                // false opens the file to overwrite rather than append.
                fos = new FileOutputStream(getFontFileFromName(fileTo), false);
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = stream.read(buffer)) > 0)
                    fos.write(buffer, 0, length);
                fos.close();
                stream.close();
            } catch (Exception e) {
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {
                }
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
                // On any failure both streams are closed quietly and the partial file is removed,
                // so no truncated font stays in the folder.
                getFontFileFromName(fileTo).delete();
                return false;
            }
        }
        // The result is whether the file now exists, not whether any bytes were copied.
        return fontFileExists(fileTo);
    }

}
