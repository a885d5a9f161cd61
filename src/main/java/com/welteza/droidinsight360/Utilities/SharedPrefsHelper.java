/*
 * Reads and writes string and long settings in one private SharedPreferences file and seeds their
 * defaults. Every accessor opens the same file by PREFS_NAME, so values written by the put methods
 * are seen by the getters. The getters return 0 or "NULL" for absent keys, and initDefaults relies
 * on "NULL" to tell an absent string key from a set one. initDefaults writes a full set of
 * defaults when the first-launch marker is absent, then back-fills a listed subset of keys one by
 * one when any is still absent. The put methods log and drop any exception.
 */
package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Objects;

public final class SharedPrefsHelper {

    public static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();

    private final static String PREFS_NAME = "droidinsight360";

    private SharedPrefsHelper() {

    }


    public static long getLong(Context context, String key) {

        // A missing key returns 0, the same as a stored 0, so callers cannot tell them apart. A
        // key holding a string makes getLong throw, since this method has no catch.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        return preferences.getLong(key, 0);


    }

    public static String getString(Context context, String key) {

        String defaultValue = "NULL";
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // "NULL" is returned for an absent key and also for a key holding a non-string value,
        // because getString then throws ClassCastException and the catch returns the default. A
        // stored string "NULL" reads the same as an absent key. A null context throws from the
        // line above, outside the try.
        try {
            String preferenceValue = preferences.getString(key, defaultValue);
            Objects.requireNonNull(preferenceValue);
            return preferenceValue;
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public static void putLong(Context context, String key, long value) {

        try {

            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            // apply updates the in-memory values at once and writes to disk in the background. A
            // getString that follows in the same process therefore already sees the new value, and
            // initDefaults relies on this when its back-fill stage reads keys the first stage has
            // just written.
            editor.apply();


        } catch (Exception ex) {

            Log.d("Exception", "Handled Shared prefs");
        }


    }

    public static void putString(Context context, String key, String value) {

        try {

            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Editor.putString with a null value removes the key, so a later getString returns
            // "NULL".
            editor.putString(key, value);
            editor.apply();


        } catch (Exception ex) {

            Log.d("Exception", "Handled Shared prefs");
        }

    }

    public static void initDefaults(Context context) {

        // An absent FIRST_TIME_LAUNCHED reads as "NULL". Because this block writes the marker as
        // "True", every later call skips it.
        if (Objects.equals(getString(context, "FIRST_TIME_LAUNCHED"), "NULL")) {//fresh new install
            putString(context, "INAPP_PURCHASE", "NOT_PURCHASED");
            putString(context, "STORAGE_PERMISSION_GIVEN", "FALSE");
            putString(context, "GPU_DETAILS_SAVED", "NULL");
            putString(context, "GPU_VENDOR", "-");
            putString(context, "GPU_RENDERER", "-");
            putString(context, "GPU_EXTENSIONS", "-");

            putString(context, "RATE_DIALOG_DONT_SHOW_AGAIN", "FALSE");
            putString(context, "RATE_DIALOG_REMIND_ME_AGAIN", "FALSE");
            putString(context, "RATE_DIALOG_RATED", "FALSE");

            // These two keys and the slideshow duration are longs, so read them with getLong.
            putLong(context, "RATE_DIALOG_APP_LAUNCH_COUNT", 0);
            putLong(context, "RATE_DIALOG_APP_FIRST_LAUNCH_DATE", 0);
            putString(context, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES", "FALSE");

            putString(context, "Previous_Theme", "CALM_TEAL");
            putString(context, "FILE_MANAGER_FOLDER_VIEW_TYPE", "FILE_MANAGER_VIEW_TYPE_GRID");
            putString(context, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW");

            putString(context, "SORT_FILES_BY", "SORT_FILES_BY_NAME_ASCENDING");
            putString(context, "FILE_EXTENSIONS_DISPLAY", "FILE_EXTENSIONS_DISPLAY_SHOW");

            putString(context, "SORT_APPS_BY", "SORT_APPS_BY_NAME_ASCENDING");
            putString(context, "EXTERNAL_TREE_URI_PATH", "-");
            putString(context, "APP_AUTHORIZATION", "True");
            putString(context, "CHECK_APP_VERIFICATION", "FALSE");
            putString(context, "RECENTS_TOP_VALUE", "0");


            putString(context, "FILE_MANAGER_GRID_COUNT", "4");
            putString(context, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW", "Yes");
            putString(context, "APP_LANDING_SLIDER_DISPLAYED", "No");

            putString(context, "FIRST_TIME_LAUNCHED", "True");

            putString(context, "BENCHMARK_RAN", "FALSE");
            putString(context, "BENCHMARK_SCORE", "-");
            putString(context, "LAST_TOTAL_TIME", "-");
            putString(context, "BENCHMARK_LAST_ENCRYPTION_TIME", "-");

            putString(context, "BENCHMARK_LAST_RAM_TIME", "-");
            putString(context, "BENCHMARK_LAST_SQL_TIME", "-");
            putString(context, "BENCHMARK_LAST_RAM_SPEED", "-");

            putString(context, "BENCHMARK_LAST_SQL_PROFILE", "100K");
            putString(context, "BENCHMARK_LAST_ENCRPYT_PROFILE", "2000");
            putString(context, "IS_USER_FROM_EU", "FALSE");
            putString(context, "ANONYMOUS_DATA_COLLECTION_FIREBASE", "True");

            putString(context, "ICON_TYPE_FILE_MANAGER", "ICON_TYPE_FILE_MANAGER_SQUARE");
            putString(context, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q", "FALSE");
            putString(context, "IS_PURCHASE_ACKNOWLEDGED", "FALSE");
            putString(context, "USE_INTERNAL_IMAGE_VIEWER", "True");
            putString(context, "FILE_MANAGER_SETTINGS_SLIDESHOW", "No");
            // Stored as a long. Read it with getLong, because getString on this key returns
            // "NULL".
            putLong(context, "GALLERY_SETTINGS_SLIDESHOW_DURATION_MS", 4000);

            putString(context, "GALLERY_SETTINGS_SLIDESHOW_HINT_SHOWN", "No");

            putString(context, "PRODUCT_PURCHASED_AND_PENDING", "FALSE");

            putString(context, "MATCH_SYSTEM_THEME", "FALSE");

            try {
                // Compares against a fixed package name. A null context makes getPackageName
                // return "null", which fails the comparison and stores "FALSE".
                if (Objects.equals(PackageVerifier.INSTANCE.getPackageName(context), "com.welteza.droidinsight360")) {
                    putString(context, "APP_PACKAGE_NAME_VERIFICATION_RESULT", "True");
                } else {
                    putString(context, "APP_PACKAGE_NAME_VERIFICATION_RESULT", "FALSE");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            putString(context, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER", "True");

            putString(context, "GALLERY_MUSIC_DOCUMENTS_GRID_VIEW_COUNT", "3");

            putString(context, "USE_INTERNAL_AUDIO_PLAYER", "True");

            putString(context, "USE_INTERNAL_VIDEO_PLAYER", "True");

            putString(context, "VIDEO_PLAYER_VIEW_TYPE", "VIDEO_PLAYER_VIEW_TYPE_DEFAULT");


        }


        // Back-fill stage: runs on every call, including right after the first stage, and writes a
        // key only when it reads as "NULL". For example, an absent FILE_MANAGER_FOLDER_COLOR gets
        // the yellow default, while any stored string is kept. Only keys listed from here on are
        // covered; keys such as the GPU_, RATE_DIALOG_ and BENCHMARK_ ones are set only in the
        // first stage.
        if (Objects.equals(getString(context, "FILE_MANAGER_FOLDER_COLOR"), "NULL")) {
            putString(context, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW");
        }

        if (Objects.equals(getString(context, "SORT_FILES_BY"), "NULL")) {
            putString(context, "SORT_FILES_BY", "SORT_FILES_BY_NAME_ASCENDING");
        }


        if (Objects.equals(getString(context, "FILE_EXTENSIONS_DISPLAY"), "NULL")) {
            putString(context, "FILE_EXTENSIONS_DISPLAY", "FILE_EXTENSIONS_DISPLAY_SHOW");
        }

        // A key holding a non-string value also reads as "NULL" here, so it is replaced with the
        // string default.
        if (Objects.equals(getString(context, "SORT_APPS_BY"), "NULL")) {
            putString(context, "SORT_APPS_BY", "SORT_APPS_BY_NAME_ASCENDING");
        }

        if (Objects.equals(getString(context, "EXTERNAL_TREE_URI_PATH"), "NULL")) {
            putString(context, "EXTERNAL_TREE_URI_PATH", "-");
        }

        if (Objects.equals(getString(context, "APP_AUTHORIZATION"), "NULL")) {
            putString(context, "APP_AUTHORIZATION", "True");
        }

        if (Objects.equals(getString(context, "CHECK_APP_VERIFICATION"), "NULL")) {
            putString(context, "CHECK_APP_VERIFICATION", "FALSE");
        }

        if (Objects.equals(getString(context, "RECENTS_TOP_VALUE"), "NULL")) {
            putString(context, "RECENTS_TOP_VALUE", "0");
        }

        if (Objects.equals(getString(context, "IS_USER_FROM_EU"), "NULL")) {
            putString(context, "IS_USER_FROM_EU", "FALSE");
        }

        if (Objects.equals(getString(context, "ANONYMOUS_DATA_COLLECTION_FIREBASE"), "NULL")) {
            putString(context, "ANONYMOUS_DATA_COLLECTION_FIREBASE", "True");
        }

        if (Objects.equals(getString(context, "ICON_TYPE_FILE_MANAGER"), "NULL")) {
            putString(context, "ICON_TYPE_FILE_MANAGER", "ICON_TYPE_FILE_MANAGER_SQUARE");
        }

        if (Objects.equals(getString(context, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q"), "NULL")) {
            putString(context, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q", "FALSE");
        }

        if (Objects.equals(getString(context, "IS_PURCHASE_ACKNOWLEDGED"), "NULL")) {
            putString(context, "IS_PURCHASE_ACKNOWLEDGED", "FALSE");
        }

        if (Objects.equals(getString(context, "USE_INTERNAL_IMAGE_VIEWER"), "NULL")) {
            putString(context, "USE_INTERNAL_IMAGE_VIEWER", "True");
        }

        if (Objects.equals(getString(context, "FILE_MANAGER_SETTINGS_SLIDESHOW"), "NULL")) {
            putString(context, "FILE_MANAGER_SETTINGS_SLIDESHOW", "No");
        }

        // stored as a long, so check for presence rather than reading it as a string
        if (!context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).contains("GALLERY_SETTINGS_SLIDESHOW_DURATION_MS")) {
            // Written only when the key is absent altogether. A value of any type already under it
            // is left as it is.
            putLong(context, "GALLERY_SETTINGS_SLIDESHOW_DURATION_MS", 4000);

        }

        if (Objects.equals(getString(context, "GALLERY_SETTINGS_SLIDESHOW_HINT_SHOWN"), "NULL")) {
            putString(context, "GALLERY_SETTINGS_SLIDESHOW_HINT_SHOWN", "No");

        }

        if (Objects.equals(getString(context, "PRODUCT_PURCHASED_AND_PENDING"), "NULL")) {
            putString(context, "PRODUCT_PURCHASED_AND_PENDING", "FALSE");

        }

        if (Objects.equals(getString(context, "MATCH_SYSTEM_THEME"), "NULL")) {
            putString(context, "MATCH_SYSTEM_THEME", "FALSE");

        }

        // Unlike the first stage, this package check runs only when no result is stored yet, so a
        // stored "True" or "FALSE" is never recomputed.
        if (Objects.equals(getString(context, "APP_PACKAGE_NAME_VERIFICATION_RESULT"), "NULL")) {
            try {
                if (Objects.equals(PackageVerifier.INSTANCE.getPackageName(context), "com.welteza.droidinsight360")) {
                    putString(context, "APP_PACKAGE_NAME_VERIFICATION_RESULT", "True");
                } else {
                    putString(context, "APP_PACKAGE_NAME_VERIFICATION_RESULT", "FALSE");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The remaining checks follow the same pattern: a default is written only for a key that
        // reads as "NULL".
        if (Objects.equals(getString(context, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER"), "NULL")) {
            putString(context, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER", "True");
        }

        if (Objects.equals(getString(context, "GALLERY_MUSIC_DOCUMENTS_GRID_VIEW_COUNT"), "NULL")) {
            putString(context, "GALLERY_MUSIC_DOCUMENTS_GRID_VIEW_COUNT", "3");
        }

        if (Objects.equals(getString(context, "USE_INTERNAL_AUDIO_PLAYER"), "NULL")) {
            putString(context, "USE_INTERNAL_AUDIO_PLAYER", "True");
        }

        if (Objects.equals(getString(context, "USE_INTERNAL_VIDEO_PLAYER"), "NULL")) {
            putString(context, "USE_INTERNAL_VIDEO_PLAYER", "True");
        }

        if (Objects.equals(getString(context, "VIDEO_PLAYER_VIEW_TYPE"), "NULL")) {
            putString(context, "VIDEO_PLAYER_VIEW_TYPE", "VIDEO_PLAYER_VIEW_TYPE_DEFAULT");
        }

    }


}
