package com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo;

/**
 * One promoted app of the exit dialog; the server sends the same fields as for the home grid.
 */
public class AppsListDialog extends AppsList {
}
