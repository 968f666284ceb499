package com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo;

/**
 * One promoted app of the exit dialog, as the cross-promotion server sends it.
 */
public class AppsListDialog {

    private String appName;
    private String iconUrl;
    private String appPackage;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
