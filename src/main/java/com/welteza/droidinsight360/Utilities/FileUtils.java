/*
 * Static file helpers: the shared storage root and its display name, media counts from the
 * MediaStore, and a file's type from its extension. The three counts share countRows, which
 * queries one content URI for just the _ID column and returns the cursor's row count, falling back
 * to 0 on a null cursor or any exception. getFileType checks for a directory first, then maps the
 * lower-cased text after the last dot through a fixed switch, with MISC_FILE for anything not
 * listed.
 */
package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * File helpers of the file manager and the FTP server: the storage root, display names, media
 * counts from the MediaStore and the type of a file by its name.
 */
public final class FileUtils {

    /**
     * Private so the class, which holds only static helpers, isn't instantiated.
     */
    private FileUtils() {
    }

    /** The root of the shared (internal) storage. */
    public static File getRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /** The storage root shows as "Internal Storage"; any other file by its name. */
    public static String getDisplayName(File file) {
        // File.equals compares abstract path names, so only a file spelled with exactly the root's
        // path gets the label.
        if (file.equals(getRootDirectory())) {
            return "Internal Storage";
        }
        return file.getName();
    }

    public static int countPhotos(Context context) {
        return countRows(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static int countVideos(Context context) {
        return countRows(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    public static int countAudio(Context context) {
        return countRows(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    // 0 when the MediaStore can't be read
    private static int countRows(Context context, Uri uri) {
        // try-with-resources closes the cursor on every path; only _ID is projected because just
        // the row count is used.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            // The exception itself isn't logged, and callers get the same 0 for a failure as for
            // an empty collection.
            Log.d("ExceptionHandled", "MediaStore count failed");
            return 0;
        }
    }

    public enum FileType {
        /**
         * IMAGE_GIF and VIDEO_MISC split gif and a second group of video extensions off from IMAGE
         * and VIDEO.
         */
        DIRECTORY, IMAGE_GIF, IMAGE, VIDEO, VIDEO_MISC, AUDIO, DOC, PPT, XLS, PDF, TXT, APK, ZIP, MISC_FILE;

        public static FileType getFileType(File file) {
            // Checked before the name is looked at, so a folder named "music.mp3" is still
            // DIRECTORY.
            if (file.isDirectory()) {
                return DIRECTORY;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Text after the last dot, lower-cased with Locale.ROOT so the device locale can't
            // change the match: "Photo.JPG" gives "jpg", "backup.tar.gz" gives "gz", and a name
            // with no dot gives "".
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            switch (extension) {
                case "gif":
                    return IMAGE_GIF;
                case "jpg": case "jpeg": case "png": case "bmp": case "webp": case "heic":
                    return IMAGE;
                case "mp4": case "m4v": case "mkv": case "webm": case "3gp":
                    return VIDEO;
                case "avi": case "mpg": case "mpeg": case "mpe": case "mov": case "wmv": case "flv":
                    return VIDEO_MISC;
                case "mp3": case "wav": case "ogg": case "m4a": case "aac": case "flac": case "amr": case "opus":
                    return AUDIO;
                case "doc": case "docx": case "rtf": case "odt":
                    return DOC;
                case "ppt": case "pptx": case "odp":
                    return PPT;
                case "xls": case "xlsx": case "csv": case "ods":
                    return XLS;
                case "pdf":
                    return PDF;
                case "txt": case "log": case "md": case "json": case "xml":
                    return TXT;
                case "apk":
                    return APK;
                case "zip": case "rar": case "7z": case "tar": case "gz":
                    return ZIP;
                // Unlisted or empty extensions, e.g. "README" or "file.", land here.
                default:
                    return MISC_FILE;
            }
        }
    }
}
