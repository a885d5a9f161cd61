/*
 * Turns document-style URI paths into short storage labels for display. Paths holding primary: or
 * external: get an Internal Storage prefix, paths starting with /document/ become Downloads, and
 * any other path has its text up to the first colon replaced by SD Storage/.
 */
package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

@Keep
public final class FileUtilsExtended {
    public static final FileUtilsExtended INSTANCE = new FileUtilsExtended();

    private FileUtilsExtended() {
    }

    public final Uri getApkDrawableUri(File file, Context context) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(context, "context");
        return Uri.EMPTY;
    }

    public static String getNormalizedPathFromUriPath(String curPath) {
        Intrinsics.checkNotNullParameter(curPath, "curPath");
        try {
            if (curPath.contains("primary:") || curPath.contains("external:"
                    )) {
                // /document/primary:Download/a.txt becomes Internal Storage/Download/a.txt; a path
                // holding external: but not this exact prefix comes back unchanged.
                return curPath.replace("/document/primary:", "Internal Storage/");
            }
            Log.d("curPath1", "curPath : " + curPath);
            // /document/1234-5678:Music returns just Downloads, while /tree/1234-5678:Music falls
            // to the else and becomes SD Storage/Music.
            if (curPath.contains("/document/") &&
                    curPath.startsWith("/document/"
                            )) {
                return "Downloads";
            } else {
                // Replace everything up to and including the first ':' with the SD storage label
                String substring =
                        curPath.substring(0, (curPath.indexOf(':') + 1));
                // A path with no ':' has nothing to replace and is returned as it is
                return substring.isEmpty() ? curPath : curPath.replace(substring, "SD Storage/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return curPath;
    }


}
