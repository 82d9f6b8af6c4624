/*
 * Builds a table from each HttpHandler.State ordinal to a fixed case number from 1 to 6, so a
 * switch on these numbers does not depend on the enum's declared order.
 */
package com.lorrono.baodiantv;

import com.lidroid.xutils.http.HttpHandler;

class HttpStateSwitchMap {
    // Maps each HttpHandler.State to its switch case number; states missing at runtime are skipped
    static final int[] STATE_CASES = new int[HttpHandler.State.values().length];

    static {
        // Each assignment has its own try, so one failing lookup does not stop the rest. Slots
        // left unset stay 0, a number that no case uses.
        try {
            STATE_CASES[HttpHandler.State.WAITING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_CASES[HttpHandler.State.STARTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_CASES[HttpHandler.State.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_CASES[HttpHandler.State.CANCELLED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_CASES[HttpHandler.State.SUCCESS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_CASES[HttpHandler.State.FAILURE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
