package com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo;

/**
 * The version of the promoted-app list that the server holds now.
 */
public class VersionList {

    private int healthwVersion;

    public int getHealthwVersion() {
        return healthwVersion;
    }
}
