/*
 * Every call goes to one shared LogHelper at debug level, so all traces follow its settings.
 */
package com.welbetec.android.activities;

import com.welbetec.core.util.LogHelper;

/**
 * Logs the lifecycle steps of a screen under one tag.
 */
public class Tracer {

    private static final LogHelper logger = new LogHelper(15, "Tracer");

    public static void trace(String step) {
        logger.debug(step);
    }
}
