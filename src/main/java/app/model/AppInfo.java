package app.model;

import android.net.Uri;

/**
 * One launcher app as the App Manager lists it: name, package, the "Installed dd/MM/yyyy" and
 * "Updated dd/MM/yyyy" texts, "v" plus the version name, the icon URI (Uri.EMPTY when there is
 * none) and its type, "USER_APP" or "SYSTEM_APP".
 */
public class AppInfo {

    private final String appName;
    private final String packageName;
    private final String firstInstalled;
    private final String lastUpdated;
    private final String versionName;
    private final Uri iconUri;
    private final String appType;

    public AppInfo(String appName, String packageName, String firstInstalled, String lastUpdated,
                   String versionName, Uri iconUri, String appType) {
        this.appName = appName;
        this.packageName = packageName;
        this.firstInstalled = firstInstalled;
        this.lastUpdated = lastUpdated;
        this.versionName = versionName;
        this.iconUri = iconUri;
        this.appType = appType;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFirstInstalled() {
        return firstInstalled;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getVersionName() {
        return versionName;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public String getAppType() {
        return appType;
    }
}
