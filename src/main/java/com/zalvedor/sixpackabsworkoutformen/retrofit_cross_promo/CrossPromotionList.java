package com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo;

import java.util.List;

/**
 * The cross-promotion server's answer: the list version, the home grid and the exit dialog list.
 */
public class CrossPromotionList {

    private int healthmVersion;
    private List<AppsList> appsList;
    private List<AppsListDialog> appsListDialog;

    public int getHealthmVersion() {
        return healthmVersion;
    }

    public List<AppsList> getAppsList() {
        return appsList;
    }

    public List<AppsListDialog> getAppsListDialog() {
        return appsListDialog;
    }
}
