/*
 * Static checks on how the app is installed. They test whether a signing certificate digest
 * matches a fixed expected value, whether it runs on an emulator or test device, what its package
 * name is, and whether its installer is one of two fixed installer packages. The signature,
 * package-name and installer methods catch every exception and return a fallback instead: 1, " "
 * and false. The methods share no state, so they can be called in any order.
 */
package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class PackageVerifier {
    public static final PackageVerifier INSTANCE = new PackageVerifier();

    private PackageVerifier() {

    }

    // returns 0 when the signing certificate matches, 1 otherwise
    public static int checkSignature(Context context) {
        // The certificate flag depends on API level: from 28 the signing info API is used, and
        // below it the older signatures array. A null context or package manager leaves
        // packageInfo null, which ends in returning 1, as does an unknown package name.
        try {
            String tempcurrentSignature;
            Signature[] signatures;
            // expected signing certificate hash
            final String PASSED_SIGNATURE = "sKiSsSXNfYZomfACQX2UWWuHCP8=";

            PackageInfo packageInfo;

            if (Build.VERSION.SDK_INT >= 28) {
                packageInfo = context != null && context.getPackageManager() != null ? context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                        : null;
            } else {
                packageInfo = context != null && context.getPackageManager() != null ? context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                        : null;
            }

            if (Build.VERSION.SDK_INT >= 28) {

                ArrayList<String> previousSignatures = new ArrayList<>();
                if (packageInfo != null) {
                    try {
                        // With several signers the current APK signers are checked. With one
                        // signer its whole certificate history is checked, and every entry must
                        // then match below. Any failure reading the signing info leaves an empty
                        // array, and the method returns 1.
                        signatures = packageInfo.signingInfo.hasMultipleSigners() ? packageInfo.signingInfo.getApkContentsSigners()
                                : packageInfo.signingInfo.getSigningCertificateHistory();
                    } catch (Exception ex) {
                        signatures = new Signature[]{};
                    }

                    for (Signature signature : signatures) {

                        MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                        messageDigest.update(signature.toByteArray());
                        try {
                            // Base64.DEFAULT ends the text with a line break, so trim() is needed
                            // before comparing with the expected string.
                            tempcurrentSignature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                            previousSignatures.add(tempcurrentSignature.trim());
                        } catch (Exception e) {
                        }

                    }

                    List<String> currentEncryptionkeys = new ArrayList<>();

                    currentEncryptionkeys.add("sKiSsSXNfYZomfACQX2UWWuHCP8=");

                    // Every digest must be in the list, or the result is 1. The second loop then
                    // returns 0 on the first digest, which has already passed the first loop. An
                    // empty digest list skips both loops and leads to 1.
                    if (previousSignatures.size() > 0) {
                        for (String thisfromPackageSignature : previousSignatures) {
                            if (!currentEncryptionkeys.contains(thisfromPackageSignature)) {
                                return 1;
                            }
                        }
                        for (String thisfromPackageSignature : previousSignatures) {
                            if (currentEncryptionkeys.contains(thisfromPackageSignature)) {
                                return 0;
                            }
                        }
                    }
                }

            } else {
                Log.e("Signature1", "Below P Block");
                if (packageInfo != null) {
                    signatures = packageInfo.signatures;
                    for (Signature signature : signatures) {

                        signature.toByteArray();

                        MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                        messageDigest.update(signature.toByteArray());
                        tempcurrentSignature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                        CharSequence currentSignature = (tempcurrentSignature);


                        // Trims characters at or below code 32 (space and control characters) from
                        // both ends, as String.trim does. The start index moves forward until a
                        // character above 32 is found, then the end index moves back. For "abc\n",
                        // start stops at 'a', end steps from '\n' to 'c', and subSequence(0, 3)
                        // gives "abc".
                        int startIndex = 0;
                        // set once the first non-blank character from the start is found
                        boolean zeroStartFlagindex = false;
                        // set once the last non-blank character from the end is found
                        boolean zeroEndFlagindex = false;
                        // last index of current signature
                        int endIndex = currentSignature.length() - 1;

                        //trim signature
                        while (startIndex <= endIndex) {
                            int index = (!zeroStartFlagindex) ? startIndex : endIndex;
                            int match = currentSignature.charAt(index) - 32;
                            if (!zeroStartFlagindex) {
                                zeroStartFlagindex = (!(match <= 0));
                                if (!zeroStartFlagindex) {
                                    startIndex++;
                                }
                            } else {
                                zeroEndFlagindex = (!(match <= 0));
                                if (!zeroEndFlagindex) {
                                    endIndex--;
                                } else {
                                    break;

                                }
                            }
                        }
                        currentSignature = currentSignature.subSequence(startIndex, endIndex + 1);
                        // One matching certificate is enough to return 0. Unlike the API 28
                        // branch, other non-matching certificates in the array do not force 1.
                        if (PASSED_SIGNATURE.equals(currentSignature.toString())) {
                            return 0;
                        }

                    }
                }
            }

        } catch (Exception ex) {
        }
        return 1;
    }

    public static boolean isTestEnvironment(Context context) {
        // The second check runs only when the first reports false.
        return InfoUtilities.INSTANCE.isEmulator() || InfoUtilities.INSTANCE.isTestDevicePreLaunchReport(context);
    }

    public static String getPackageName(Context context) {
        try {
            // A null context yields the text "null" through String.valueOf, not a null reference.
            return String.valueOf(context == null ? null : context.getPackageName());
        } catch (Exception ex) {
            return " ";
        }
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        ArrayList<String> stringsInstallers;
        stringsInstallers = new ArrayList<>();
        stringsInstallers.add("com.android.vending");
        stringsInstallers.add("com.google.android.feedback");

        try {
            if ((context == null ? null : context.getPackageManager()) != null &&
                    (context == null ? null : context.getPackageName()) != null) {

                final String installer = context == null ? null :
                        context.getPackageManager().getInstallerPackageName(context.getPackageName());

                if (installer != null && !installer.isEmpty()) {

                    for (int i = 0, len = stringsInstallers.size() - 1; i <= len; i++) {

                        // Substring test against each listed name. An installer equal to an entry
                        // matches, and so does a shorter text found inside one; for example,
                        // "com.android" matches the first entry.
                        if (stringsInstallers.get(i).contains(installer)) {
                            return true;
                        }

                    }

                }
            }

        } catch (Exception ignored) {

        }
        // Also returned when the installer name is null or empty, or when the lookup throws.
        return false;
    }
}
