package com.welteza.droidinsight360.Utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import e.u.c.h;
import e.z.f_2;

import java.io.File;

/**
 * Single shared instance. The private constructor keeps callers on instance.
 */
public final class FileOpener {
    public static final FileOpener instance = new FileOpener();

    private FileOpener() {
    }

    /**
     * Opens file in another app with a VIEW intent whose MIME type is picked from the path.
     * ActivityNotFoundException reaches the caller when no app can handle the intent, so callers
     * must catch it.
     */
    public final void openFile(Context context, File file) {
        h.e(context, "context");
        h.e(file, "url");
        // A file-scheme URI built from file. The typed branches all share it, and the apk branch
        // builds an equal one from the same file.
        Uri uri = Uri.fromFile(file);
        Log.d("uri : ", uri.toString());
        Intent intent = new Intent("android.intent.action.VIEW");
        // url is read again from file.toString() before each test, so every test sees the same
        // full path.
        String url = file.toString();
        h.d(url, "url.toString()");
        String mimeType;
        // Tests run in a fixed order: Word, PDF, PowerPoint, Excel, archives, RTF, audio, GIF,
        // other images, text, video, then APK. The first test that passes picks the type, so
        // reordering can change the result for a path that passes more than one. .doc and .docx
        // both give application/msword, so their order does not matter.
        if (!f_2.q(url, ".doc", false, 2, null)) {
            url = file.toString();
            h.d(url, "url.toString()");
            if (!f_2.q(url, ".docx", false, 2, null)) {
                url = file.toString();
                h.d(url, "url.toString()");
                if (f_2.q(url, ".pdf", false, 2, null)) {
                    mimeType = "application/pdf";
                } else {
                    url = file.toString();
                    h.d(url, "url.toString()");
                    // .ppt and .pptx both map to application/vnd.ms-powerpoint.
                    if (!f_2.q(url, ".ppt", false, 2, null)) {
                        url = file.toString();
                        h.d(url, "url.toString()");
                        if (!f_2.q(url, ".pptx", false, 2, null)) {
                            url = file.toString();
                            h.d(url, "url.toString()");
                            // .xls and .xlsx both map to application/vnd.ms-excel.
                            if (!f_2.q(url, ".xls", false, 2, null)) {
                                url = file.toString();
                                h.d(url, "url.toString()");
                                if (!f_2.q(url, ".xlsx", false, 2, null)) {
                                    url = file.toString();
                                    h.d(url, "url.toString()");
                                    // .zip and .rar both get application/zip.
                                    if (!f_2.q(url, ".zip", false, 2, null)) {
                                        url = file.toString();
                                        h.d(url, "url.toString()");
                                        if (!f_2.q(url, ".rar", false, 2, null)) {
                                            url = file.toString();
                                            h.d(url, "url.toString()");
                                            if (f_2.q(url, ".rtf", false, 2, null)) {
                                                mimeType = "application/rtf";
                                            } else {
                                                url = file.toString();
                                                h.d(url, "url.toString()");
                                                if (f_2.q(url, ".wav", false, 2, null)) {
                                                    mimeType = "audio/x-wav";
                                                } else {
                                                    url = file.toString();
                                                    h.d(url, "url.toString()");
                                                    if (f_2.q(url, ".mp3", false, 2, null)) {
                                                        mimeType = "audio/mpeg";
                                                    } else {
                                                        url = file.toString();
                                                        h.d(url, "url.toString()");
                                                        if (!f_2.q(url, ".ogg", false, 2, null)) {
                                                            url = file.toString();
                                                            h.d(url, "url.toString()");
                                                            if (!f_2.q(url, ".m4a", false, 2, null)) {
                                                                url = file.toString();
                                                                h.d(url, "url.toString()");
                                                                if (!f_2.q(url, ".aac", false, 2, null)) {
                                                                    url = file.toString();
                                                                    h.d(url, "url.toString()");
                                                                    if (!f_2.q(url, ".flac", false, 2, null)) {
                                                                        url = file.toString();
                                                                        h.d(url, "url.toString()");
                                                                        // .gif is tested before the other image extensions
                                                                        // and keeps its own type, image/gif.
                                                                        if (f_2.q(url, ".gif", false, 2, null)) {
                                                                            mimeType = "image/gif";
                                                                        } else {
                                                                            url = file.toString();
                                                                            h.d(url, "url.toString()");
                                                                            // .bmp, .jpg, .jpeg and .png all send image/jpeg,
                                                                            // including .bmp and .png.
                                                                            if (!f_2.q(url, ".bmp", false, 2, null)) {
                                                                                url = file.toString();
                                                                                h.d(url, "url.toString()");
                                                                                if (!f_2.q(url, ".jpg", false, 2, null)) {
                                                                                    url = file.toString();
                                                                                    h.d(url, "url.toString()");
                                                                                    if (!f_2.q(url, ".jpeg", false, 2, null)) {
                                                                                        url = file.toString();
                                                                                        h.d(url, "url.toString()");
                                                                                        if (!f_2.q(url, ".png", false, 2, null)) {
                                                                                            url = file.toString();
                                                                                            h.d(url, "url.toString()");
                                                                                            if (f_2.q(url, ".txt", false, 2, null)) {
                                                                                                mimeType = "text/plain";
                                                                                            } else {
                                                                                                url = file.toString();
                                                                                                h.d(url, "url.toString()");
                                                                                                if (!f_2.q(url, ".mkv", false, 2, null)) {
                                                                                                    url = file.toString();
                                                                                                    h.d(url, "url.toString()");
                                                                                                    if (!f_2.q(url, ".m4v", false, 2, null)) {
                                                                                                        url = file.toString();
                                                                                                        h.d(url, "url.toString()");
                                                                                                        if (!f_2.q(url, ".3gp", false, 2, null)) {
                                                                                                            url = file.toString();
                                                                                                            h.d(url, "url.toString()");
                                                                                                            if (!f_2.q(url, ".mpg", false, 2, null)) {
                                                                                                                url = file.toString();
                                                                                                                h.d(url, "url.toString()");
                                                                                                                if (!f_2.q(url, ".mpeg", false, 2, null)) {
                                                                                                                    url = file.toString();
                                                                                                                    h.d(url, "url.toString()");
                                                                                                                    if (!f_2.q(url, ".mpe", false, 2, null)) {
                                                                                                                        url = file.toString();
                                                                                                                        h.d(url, "url.toString()");
                                                                                                                        if (!f_2.q(url, ".mp4", false, 2, null)) {
                                                                                                                            url = file.toString();
                                                                                                                            h.d(url, "url.toString()");
                                                                                                                            if (!f_2.q(url, ".avi", false, 2, null)) {
                                                                                                                                url = file.toString();
                                                                                                                                h.d(url, "url.toString()");
                                                                                                                                // Only the .apk test runs on a lower-cased copy of
                                                                                                                                // the path. For example, /x/App.APK is tested as
                                                                                                                                // /x/app.apk. Every earlier test uses the path as
                                                                                                                                // given.
                                                                                                                                String lowerCase = url.toLowerCase();
                                                                                                                                h.d(lowerCase, "(this as java.lang.String).toLowerCase()");
                                                                                                                                if (f_2.q(lowerCase, ".apk", false, 2, null)) {
                                                                                                                                    Log.d("apk1 : ", "falling into apk");
                                                                                                                                    Log.d("apk1 uri : ",
                                                                                                                                            Uri.fromFile(file).toString());
                                                                                                                                    // The package-archive type routes the file to the
                                                                                                                                    // package installer. The new-task flag lets the
                                                                                                                                    // start work from a non-Activity context.
                                                                                                                                    intent.setDataAndType(Uri.fromFile(file),
                                                                                                                                            "application/vnd.android.package-archive");
                                                                                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                                                                } else {
                                                                                                                                    // Unknown type: no new-task flag is added here
                                                                                                                                    intent.setDataAndType(uri, "*/*");
                                                                                                                                    Log.d("uri : ", "falling into else");
                                                                                                                                }
                                                                                                                                // This branch starts the activity and returns
                                                                                                                                // itself, so the shared setDataAndType and
                                                                                                                                // startActivity at the end of the method never run a
                                                                                                                                // second time.
                                                                                                                                try {
                                                                                                                                    context.startActivity(intent);
                                                                                                                                    return;
                                                                                                                                } catch (ActivityNotFoundException e2) {
                                                                                                                                    // Rethrown unchanged, so the caller decides what to
                                                                                                                                    // show when no app matches.
                                                                                                                                    throw e2;
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                mimeType = "video/*";
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            mimeType = "video/*";
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        mimeType = "video/*";
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    mimeType = "video/*";
                                                                                                                }
                                                                                                            } else {
                                                                                                                mimeType = "video/*";
                                                                                                            }
                                                                                                        } else {
                                                                                                            mimeType = "video/*";
                                                                                                        }
                                                                                                    } else {
                                                                                                        mimeType = "video/*";
                                                                                                    }
                                                                                                } else {
                                                                                                    mimeType = "video/*";
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            Log.d("uri : ", "falling into image");
                                                                                            mimeType = "image/jpeg";
                                                                                        }
                                                                                    } else {
                                                                                        Log.d("uri : ", "falling into image");
                                                                                        mimeType = "image/jpeg";
                                                                                    }
                                                                                } else {
                                                                                    Log.d("uri : ", "falling into image");
                                                                                    mimeType = "image/jpeg";
                                                                                }
                                                                            } else {
                                                                                Log.d("uri : ", "falling into image");
                                                                                mimeType = "image/jpeg";
                                                                            }
                                                                        }
                                                                    } else {
                                                                        mimeType = "audio/*";
                                                                    }
                                                                } else {
                                                                    mimeType = "audio/*";
                                                                }
                                                            } else {
                                                                mimeType = "audio/*";
                                                            }
                                                        } else {
                                                            mimeType = "audio/*";
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            mimeType = "application/zip";
                                        }
                                    } else {
                                        mimeType = "application/zip";
                                    }
                                } else {
                                    mimeType = "application/vnd.ms-excel";
                                }
                            } else {
                                mimeType = "application/vnd.ms-excel";
                            }
                        } else {
                            mimeType = "application/vnd.ms-powerpoint";
                        }
                    } else {
                        mimeType = "application/vnd.ms-powerpoint";
                    }
                }
            } else {
                mimeType = "application/msword";
            }
        } else {
            mimeType = "application/msword";
        }
        // Every branch that set mimeType ends here with the shared file URI.
        intent.setDataAndType(uri, mimeType);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw e;
        }
    }
}
