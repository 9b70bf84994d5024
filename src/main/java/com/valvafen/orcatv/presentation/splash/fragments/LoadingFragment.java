/*
 * Holds the latest progress and message in volatile fields so any thread can set them, and copies
 * them into the views on the UI thread. Values set before the view exists are kept and shown by
 * the show() in onCreateView; values set afterwards are posted to the view's message queue.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;

/**
 * The loading screen: the sync's progress and its last message. Both setters may be called from
 * any thread, before or after the view exists.
 */
public class LoadingFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView messageText;
    private volatile int progress;
    private volatile String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        progressBar = view.findViewById(R.id.loading_progress);
        messageText = view.findViewById(R.id.loading_message);
        show();
        return view;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        showOnUiThread();
    }

    public void setMessage(String message) {
        this.message = message;
        showOnUiThread();
    }

    /**
     * With no view yet, nothing is posted and the stored values wait for onCreateView; post runs
     * show() on the UI thread, where views may be touched.
     */
    private void showOnUiThread() {
        View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    private void show() {
        // progressBar and messageText are assigned together in onCreateView, so checking one
        // covers both.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // A null message leaves the layout's text in place until the first setMessage.
            if (message != null) {
                messageText.setText(message);
            }
        }
    }
}
