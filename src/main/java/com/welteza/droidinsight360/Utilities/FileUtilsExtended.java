package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;

import e.u.c.h;
import e.z.f_2;

import java.io.File;

@Keep
public final class FileUtilsExtended {
    public static final FileUtilsExtended INSTANCE = new FileUtilsExtended();

    private FileUtilsExtended() {
    }

    public final Uri getApkDrawableUri(File file, Context context) {
        h.e(file, "file");
        h.e(context, "context");
        // Every call returns Uri.EMPTY, whatever file and context are passed.
        Uri tempDrawableURI = Uri.EMPTY;
        h.d(tempDrawableURI, "tempDrawableURI");
        return tempDrawableURI;
    }

    public static String getNormalizedPathFromUriPath(String curPath) {
        h.e(curPath, "curPath");
        try {
            // Both the primary: and external: tests lead here, and only the /document/primary:
            // prefix is replaced with the Internal Storage label.
            if (f_2.q(curPath, "primary:", false, 2, null) || f_2.q(curPath, "external:",
                    false, 2, null)) {
                return f_2.l(curPath, "/document/primary:", "Internal Storage/", false, 4, null);
            }
            Log.d("curPath1", h.k("curPath : ", curPath));
            boolean containsString = f_2.q(curPath, "/document/", false, 2, null);
            if (containsString &&
                    f_2.n(curPath, "/document/",
                            false, 2, null)) {
                // This branch returns the fixed label "Downloads" rather than a path.
                return "Downloads";
            } else {
                // Replace everything up to and including the first ':' with the SD storage label
                String substring =
                        curPath.substring(0, (curPath.indexOf(':') + 1));
                h.d(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                return f_2.l(curPath, substring, "SD Storage/", false, 4, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return curPath;
    }


}
