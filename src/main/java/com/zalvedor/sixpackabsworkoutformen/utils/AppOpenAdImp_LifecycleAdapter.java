/*
 * Forwards process lifecycle events to AppOpenAdImp: ON_START calls onStart and ON_STOP calls
 * onStop, while any other event and any ON_ANY pass do nothing. When a logger is supplied, each
 * call is made only if the logger approves that method name.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to AppOpenAdImp without reflection.
 */
public class AppOpenAdImp_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The receiver of every forwarded call.
     */
    public final AppOpenAdImp adImp;


    public AppOpenAdImp_LifecycleAdapter(AppOpenAdImp receiver) {
        this.adImp = receiver; }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                adImp.onStart();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                adImp.onStop();
            }

            return;
        }
    }
}
