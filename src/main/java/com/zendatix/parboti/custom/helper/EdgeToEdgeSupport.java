/*
 * Lets a window draw behind the status and navigation bars. setUpEdgeToEdge builds a throwaway
 * instance, picks one strategy by SDK level (29+, 26+, 23+, older), finds the content view and
 * applies it. Every strategy stops the decor fitting system windows and replaces the system UI
 * visibility with layout-stable and hide-navigation flags. They differ in how the bars look. The
 * oldest path uses translucent flags; 23 and 26 set transparent colors with light-bar appearance;
 * 29 chooses the appearance from the night-mode setting.
 */
package com.zendatix.parboti.custom.helper;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class EdgeToEdgeSupport {

    /**
     * Instances come from setUpEdgeToEdge; one is needed because Api29Strategy is an inner class
     * that calls isDarkMode on it.
     */
    private EdgeToEdgeSupport() {
        // private
    }

    private interface EdgeToEdgeStrategy {

        void apply(@NonNull Window window, @NonNull View contentView, @NonNull Resources.Theme theme);
    }

    /**
     * Picks the first branch whose threshold the device meets; for example, SDK 28 fails the 29
     * test and gets Api26Strategy.
     */
    private EdgeToEdgeStrategy getEdgeToEdgeObject() {
        if (Build.VERSION.SDK_INT >= 29) {
            return new Api29Strategy();
        } else if (Build.VERSION.SDK_INT >= 26) {
            return new Api26Strategy();
        } else if (Build.VERSION.SDK_INT >= 23) {
            return new Api23Strategy();
        } else {
            return new LegacyStrategy();
        }
    }

    /**
     * The mask isolates the night bits of uiMode, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
     * both give false.
     */
    private boolean isDarkMode(@NonNull Resources resources) {
        int nightModeFlags =
                resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Chosen below API 23; it relies on window flags rather than bar colors or icon appearance.
     */
    private static class LegacyStrategy implements EdgeToEdgeStrategy {

        // Transparent window with translucent system bars
        @Override
        public void apply(@NonNull Window window, @NonNull View contentView, @NonNull Resources.Theme theme) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setSystemUiVisibility replaces all earlier flags: layout-stable keeps content insets
            // fixed when bars change, and hide-navigation lets content extend under the navigation
            // bar.
            window
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Makes only the status bar transparent; the navigation bar stays translucent through the
     * window flag set at the end.
     */
    private static class Api23Strategy implements EdgeToEdgeStrategy {

        @RequiresApi(23)
        @Override
        public void apply(@NonNull Window window, @NonNull View contentView, @NonNull Resources.Theme theme) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            Resources resources = contentView.getResources();
            // Transparent color resolved against the given theme; it becomes the status bar
            // background.
            int systemIconColor =
                    ResourcesCompat.getColor(resources, android.R.color.transparent, theme);

            window
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.setStatusBarColor(systemIconColor);
            final WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, contentView);
            // Light status bar appearance means dark icons, fixed regardless of night mode.
            controller.setAppearanceLightStatusBars(true);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Both bars become transparent with light appearance, so both show dark icons in every theme.
     */
    private static class Api26Strategy implements EdgeToEdgeStrategy {

        @RequiresApi(26)
        @Override
        public void apply(@NonNull Window window, @NonNull View contentView, @NonNull Resources.Theme theme) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            Resources resources = contentView.getResources();
            int statusBarColor =
                    ResourcesCompat.getColor(
                            resources,
                            android.R.color.transparent,
                            theme);
            int navBarColor =
                    ResourcesCompat.getColor(
                            resources,
                            android.R.color.transparent,
                            theme);

            window
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navBarColor);
            final WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, contentView);
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        }
    }

    /**
     * Non-static so it can reach the outer instance's isDarkMode.
     */
    private class Api29Strategy implements EdgeToEdgeStrategy {

        @RequiresApi(29)
        @Override
        public void apply(@NonNull Window window, @NonNull View contentView, @NonNull Resources.Theme theme) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            Resources resources = contentView.getResources();
            int statusBarColor =
                    ResourcesCompat.getColor(
                            resources,
                            android.R.color.transparent,
                            theme);
            int navBarColor =
                    ResourcesCompat.getColor(
                            resources,
                            android.R.color.transparent,
                            theme);

            boolean darkMode = isDarkMode(resources);

            window
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navBarColor);
            final WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, contentView);
            // Example: with night mode on, darkMode is true, light appearance is turned off, and
            // both bars show light icons on the dark background.
            controller.setAppearanceLightStatusBars(!darkMode);
            controller.setAppearanceLightNavigationBars(!darkMode);
        }
    }

    /**
     * The theme resolves the transparent colors; the window's decor view must already contain
     * android.R.id.content.
     */
    public static void setUpEdgeToEdge(@NonNull Window window, @NonNull Resources.Theme theme) {
        EdgeToEdgeSupport edgeToEdgeSupport = new EdgeToEdgeSupport();
        EdgeToEdgeStrategy edgeToEdgeStrategy = edgeToEdgeSupport.getEdgeToEdgeObject();

        // The content view is passed to the strategy for its resources and for
        // WindowInsetsControllerCompat.
        View contentView = window.getDecorView().findViewById(android.R.id.content);

        edgeToEdgeStrategy.apply(window, contentView, theme);
    }
}
