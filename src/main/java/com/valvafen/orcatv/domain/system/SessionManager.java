/*
 * Keeps one shared instance, which records the time of the last onLoggedIn call.
 */
package com.valvafen.orcatv.domain.system;

import android.util.Log;

/**
 * Knows whether this run of the app went through a fresh login.
 */
public class SessionManager {
    public static final SessionManager instance = new SessionManager();

    /**
     * Volatile, so a time written on one thread is seen on others. It holds epoch milliseconds and
     * is 0 before the first login.
     */
    private volatile long loginTime;

    public void onLoggedIn() {
        loginTime = System.currentTimeMillis();
        Log.i("SessionManager", "logged in at " + loginTime);
    }
}
