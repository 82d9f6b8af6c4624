package com.lorrono.baodiantv.util;

/**
 * The app's usage events. No analytics service is part of this build: events go to the log.
 */
public class EventTracker {

    public static void clickCategoryManagement(int position, String title) {
        Logger.i("EventTracker", "clickCategoryManagement " + position + " " + title);
    }
}
