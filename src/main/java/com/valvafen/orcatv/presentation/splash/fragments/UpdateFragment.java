/*
 * Shows the download's progress and status text and, once status is SUCCESS, starts the install
 * through SplashActivity. The download thread sets volatile fields and posts show() to the main
 * looper through a Handler of its own, so updates queue even before the view exists; show()
 * returns while progressBar is null, and onCreateView calls it once to catch up. The UPDATE_URL
 * argument must be set before the view is created.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.presentation.splash.SplashActivity;

/**
 * The forced update: the download's progress, then the system's installer. The setters are
 * called from the download thread, which may run ahead of the fragment's view.
 */
public class UpdateFragment extends Fragment {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView statusText;
    private volatile int progress;
    private volatile String status;
    /**
     * Starts as empty text, so show() has a message to set before the first setStatus.
     */
    private volatile String message = "";
    private boolean installing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        progressBar = view.findViewById(R.id.update_progress);
        statusText = view.findViewById(R.id.update_status);
        ((TextView) view.findViewById(R.id.update_url)).setText(getArguments().getString("UPDATE_URL"));
        show();
        return view;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        showOnUiThread();
    }

    public void setStatus(String status, String message) {
        this.status = status;
        this.message = message;
        showOnUiThread();
    }

    private void showOnUiThread() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        if ("SUCCESS".equals(status)) {
            statusText.setText(R.string.update_install);
            // Every later show(), such as a late progress post, still sees SUCCESS; the flag makes
            // the installer start only once.
            if (!installing) {
                installing = true;
                SplashActivity.installDownloadedApk(getActivity());
            }
        } else {
            // Any other status, including null before the first setStatus, shows the message as it
            // stands.
            statusText.setText(message);
        }
    }
}
