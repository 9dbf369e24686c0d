/*
 * Holds shared string keys and one lazily created map of drawables keyed by string, which keeps
 * insertion order and is shared by every caller in the process.
 */
package com.zendatix.parboti.constants;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;

public class ParbotiConstants
{

    private static LinkedHashMap<String,Drawable> drawable_map=null;

    public static String SLIDING_MENU_KEY="SLIDING_MENU";
    public static String THEME_CHANGE="theme_changed";
    public static String THEME_CHANGE_COMPLETED="theme_change_completed";
    public static String CLIPBOARD_CHANGE="clipboard_change";

    /**
     * Creates the map on the first call and returns that same instance on every later call, so
     * entries added by one caller are seen by all.
     */
    public static LinkedHashMap<String, Drawable> getDrawableMap() {

        if(drawable_map==null)
            drawable_map=new LinkedHashMap<>();

        return drawable_map;
    }
}
