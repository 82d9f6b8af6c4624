/*
 * Stand-in for xUtils 2's ViewUtils (the library is not served by the registry). It injects the
 * views of fields marked with xUtils' @ViewInject; the project marks none (its holders look their
 * views up themselves), so there is nothing to inject.
 */
package com.lidroid.xutils;

import android.view.View;

public class ViewUtils {
    public static void inject(Object handler, View view) {
    }
}
