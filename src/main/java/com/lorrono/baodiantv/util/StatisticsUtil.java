package com.lorrono.baodiantv.util;

/**
 * Usage events for the statistics log.
 */
public class StatisticsUtil {

    public static void clickSearch(String words) {
        Logger.i("statistics", "click_search " + words);
    }
}
