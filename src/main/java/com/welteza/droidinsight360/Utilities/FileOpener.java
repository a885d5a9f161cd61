package com.welteza.droidinsight360.Utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Locale;

public final class FileOpener {
    /**
     * Shared instance; the constructor is private, so no other instance can be made outside this
     * class.
     */
    public static final FileOpener instance = new FileOpener();

    private FileOpener() {
    }

    /**
     * Uses context both to resolve the FileProvider URI and to launch the viewer. An
     * ActivityNotFoundException from startActivity reaches the caller when no installed app
     * accepts the chosen type.
     */
    public final void openFile(Context context, File file) {
        // Kotlin's Intrinsics check throws NullPointerException naming the parameter if context or
        // file is null; the label given for file is "url". getUriForFile then throws
        // IllegalArgumentException if the file lies outside the provider's configured paths.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "url");
        // A content URI for file through the app's FileProvider, which the receiving app may
        // read. The typed branches and the apk branch all share it.
        Uri uri = FileProvider.getUriForFile(context, "com.welteza.droidinsight360.provider", file);
        // The type tests below read the path lower-cased, so /x/IMG.JPG counts as a .jpg.
        file = new File(file.getPath().toLowerCase(Locale.ROOT));
        // uri was built from the file in its original case, before the lower-casing, so it still
        // names the real file on a case-sensitive file system; only the type tests use the
        // lower-cased copy, made with Locale.ROOT so the device language cannot change the
        // letters.
        Log.d("uri : ", uri.toString());
        // ACTION_VIEW intent whose data and type are filled in by whichever branch below matches;
        // every path that reaches startActivity sets both.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // All tests below use contains rather than endsWith, so a match anywhere in the path
        // counts: /sdcard/old.docs/a.txt contains ".doc" and is sent as application/msword.
        String url = file.toString();
        String mimeType;
        // Test order matters: ".doc" is tested before ".docx", and any .docx path contains ".doc",
        // so a .docx file takes this outer branch; both map to application/msword. The same holds
        // for .ppt before .pptx and .xls before .xlsx.
        if (!url.contains(".doc")) {
            if (!url.contains(".docx")) {
                // PDF is tested only after both Word tests fail, so /a/b.doc.pdf is still typed
                // application/msword.
                if (url.contains(".pdf")) {
                    mimeType = "application/pdf";
                } else {
                    if (!url.contains(".ppt")) {
                        if (!url.contains(".pptx")) {
                            if (!url.contains(".xls")) {
                                if (!url.contains(".xlsx")) {
                                    // .zip and .rar both map to application/zip.
                                    if (!url.contains(".zip")) {
                                        if (!url.contains(".rar")) {
                                            // From here on come the audio, image, text and video
                                            // extensions, each tested only after every earlier
                                            // test has failed.
                                            if (url.contains(".rtf")) {
                                                mimeType = "application/rtf";
                                            } else {
                                                if (url.contains(".wav")) {
                                                    mimeType = "audio/x-wav";
                                                } else {
                                                    if (url.contains(".mp3")) {
                                                        mimeType = "audio/mpeg";
                                                    } else {
                                                        if (!url.contains(".ogg")) {
                                                            if (!url.contains(".m4a")) {
                                                                if (!url.contains(".aac")) {
                                                                    if (!url.contains(".flac")) {
                                                                        // GIF is the only image extension with its own type.
                                                                        if (url.contains(".gif")) {
                                                                            mimeType = "image/gif";
                                                                        } else {
                                                                            // .bmp, .jpg, .jpeg and .png all map to image/jpeg,
                                                                            // whatever their real format.
                                                                            if (!url.contains(".bmp")) {
                                                                                if (!url.contains(".jpg")) {
                                                                                    if (!url.contains(".jpeg")) {
                                                                                        if (!url.contains(".png")) {
                                                                                            // .txt is tested after the image extensions, so
                                                                                            // /pics/a.png.txt is typed image/jpeg.
                                                                                            if (url.contains(".txt")) {
                                                                                                mimeType = "text/plain";
                                                                                            } else {
                                                                                                if (!url.contains(".mkv")) {
                                                                                                    if (!url.contains(".m4v")) {
                                                                                                        if (!url.contains(".3gp")) {
                                                                                                            if (!url.contains(".mpg")) {
                                                                                                                if (!url.contains(".mpeg")) {
                                                                                                                    if (!url.contains(".mpe")) {
                                                                                                                        if (!url.contains(".mp4")) {
                                                                                                                            // Control reaches the APK check only after every
                                                                                                                            // extension test above has failed. That branch
                                                                                                                            // starts its own activity and returns instead of
                                                                                                                            // reaching the shared launch at the end.
                                                                                                                            if (!url.contains(".avi")) {
                                                                                                                                // Like every earlier test, the .apk test reads the
                                                                                                                                // path lower-cased: /x/App.APK is tested as
                                                                                                                                // /x/app.apk.
                                                                                                                                String lowerCase = url.toLowerCase();
                                                                                                                                if (lowerCase.contains(".apk")) {
                                                                                                                                    Log.d("apk1 : ", "falling into apk");
                                                                                                                                    Log.d("apk1 uri : ",
                                                                                                                                            Uri.fromFile(file).toString());
                                                                                                                                    intent.setDataAndType(uri,
                                                                                                                                            "application/vnd.android.package-archive");
                                                                                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                                                                } else {
                                                                                                                                    // Unknown type: no new-task flag is added here
                                                                                                                                    intent.setDataAndType(uri, "*/*");
                                                                                                                                    Log.d("uri : ", "falling into else");
                                                                                                                                }
                                                                                                                                try {
                                                                                                                                    context.startActivity(intent);
                                                                                                                                    return;
                                                                                                                                } catch (ActivityNotFoundException e2) {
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
        // Every typed branch ends here with mimeType set; the data is the original-case content
        // URI from the top, not the lower-cased path.
        intent.setDataAndType(uri, mimeType);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is an Application or Service
        // rather than an Activity; without it such a launch throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Passed on unchanged; a caller that wants to show a message when no viewer is
            // installed must catch ActivityNotFoundException itself.
            throw e;
        }
    }
}
