/*
 * A plain holder of six strings, filled by setters and read by getters; each field is null until
 * set.
 */
package unnamed;

/**
 * One app of the exit screen's lists, as the apps server or the Top_App / Tools_App tables give it.
 */
public class AppDetails {
    String appName;
    String packageName;
    String appIcon;
    /**
     * Has a setter but no getter, so only code in this package can read it, through the
     * package-private field.
     */
    String appBanner;
    String appRate;
    String appDownload;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public String getAppRate() {
        return appRate;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    public String getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }
}
