/*
 * Implemented by the activity that hosts the splash fragments, which cast getActivity() to it.
 */
package com.valvafen.orcatv.presentation.splash;

/**
 * What the splash fragments ask of the splash screen.
 */
public interface SplashNavigator {
    void startSync();

    void showLogin();
}
