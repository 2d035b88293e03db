/*
 * Wraps Snackbar.make. The snackbar it returns is not visible until the caller calls show on it.
 */
package com.gardarel.live.utils;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;

public class SnackbarUtil {
    public static Snackbar ShortSnackbar(CoordinatorLayout container, String message, int duration) {
        return Snackbar.make(container, message, duration);
    }
}
