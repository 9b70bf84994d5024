/*
 * Reads an activation code, runs an ActivationFlow for it on a new thread, and turns the flow's
 * status codes into screen changes. The listener is called on that thread, so every text change is
 * posted to the message view, and the refused flag remembers a 404 across the later statuses of
 * the same flow.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.login.ActivationFlow;
import com.valvafen.orcatv.presentation.splash.SplashNavigator;
import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;

/**
 * Activation by code: an accepted code restarts the sync, a refused one shows the server's
 * message.
 */
public class LoginFragment extends Fragment {
    private EditText codeText;
    private TextView messageText;
    private boolean refused;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        codeText = (EditText) view.findViewById(R.id.login_code);
        messageText = (TextView) view.findViewById(R.id.login_message);
        view.findViewById(R.id.login_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces around a typed or pasted code don't reach the flow.
                activate(codeText.getText().toString().trim());
            }
        });
        codeText.requestFocus();
        return view;
    }

    private void activate(String code) {
        final ActivationFlow flow = new ActivationFlow(code);
        flow.setListener(new DownloadEvents.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStatus(DownloadStatus status) {
                // Code 0 clears the message; 1 (Step.DONE) starts the sync through the host; 404
                // shows the server's message; 2 (Step.DEFAULT_ERROR) shows its message unless a
                // 404 came first; any other code is ignored.
                switch (status.getCode()) {
                    case 0:
                        // Resetting refused here lets a later plain error be shown again.
                        refused = false;
                        showMessage("");
                        break;
                    case 1:
                        ((SplashNavigator) getActivity()).startSync();
                        break;
                    case 404:
                        refused = true;
                        showMessage(status.getMessage());
                        break;
                    case 2:
                        // A refused code also ends the flow on its error: its message stays.
                        if (!refused) {
                            showMessage(status.getMessage());
                        }
                        break;
                }
            }
        });
        // The flow runs off the UI thread so its steps don't block the screen; each press starts
        // its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                flow.start();
            }
        }).start();
    }

    private void showMessage(final String message) {
        // post moves the change to the UI thread, since the listener calls this from the flow's
        // thread.
        messageText.post(new Runnable() {
            @Override
            public void run() {
                messageText.setText(message);
            }
        });
    }
}
