/*
 * Shows a message passed in its arguments and two buttons that hand control back to the host
 * through SplashNavigator: retry restarts the sync, activate opens the login. Create it with
 * newInstance, since onCreateView reads the message from the arguments bundle set there.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.presentation.splash.SplashNavigator;

/**
 * Shows why the sync stopped, with a retry and a way to the activation screen.
 */
public class ErrorFragment extends Fragment {
    private static final String MESSAGE = "MESSAGE";

    public static ErrorFragment newInstance(String message) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        ((TextView) view.findViewById(R.id.error_message)).setText(getArguments().getString(MESSAGE));
        // The host must implement SplashNavigator, or this cast throws ClassCastException while
        // the view is being created.
        final SplashNavigator navigator = (SplashNavigator) getActivity();
        view.findViewById(R.id.error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startSync();
            }
        });
        view.findViewById(R.id.error_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showLogin();
            }
        });
        // Focus starts on retry, so key navigation can retry without moving first.
        view.findViewById(R.id.error_retry).requestFocus();
        return view;
    }
}
