/*
 * Asks ServiceResolver for the window service, passing the service name and a class name string,
 * and returns the result untyped.
 */
package com.valvafen.orcatv.system;

import android.content.Context;

public class WindowManagerProvider {

    public static Object getWindowManager() {
        return ServiceResolver.getService(Context.WINDOW_SERVICE, "android.view.IWindowManager$Stub");
    }
}
