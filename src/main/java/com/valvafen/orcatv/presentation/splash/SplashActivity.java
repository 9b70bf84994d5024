/*
 * Runs the startup screen: it initializes Paper, makes sure the storage permission is granted,
 * then starts MainFlow on a worker thread and switches fragments in the container as the flow
 * reports status codes. Progress goes to the loading fragment, a done status opens MainActivity,
 * error codes show an error fragment, and code 405 starts an in-app update whose message is used
 * as the download URL. downloadUpdate streams the update into the app's files directory and
 * reports progress and a SUCCESS or FAILED status to the UpdateFragment. installDownloadedApk
 * hands that same file to the system installer. A permission grant recreates the activity so
 * onCreate runs the whole sequence again.
 */
package com.valvafen.orcatv.presentation.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.esp.technology.orca.pro.R;
import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;
import com.valvafen.workflow.engine.step.Step;
import com.valvafen.orcatv.core.flow.AppFlow;
import com.valvafen.orcatv.login.MainFlow;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.splash.fragments.ErrorFragment;
import com.valvafen.orcatv.presentation.splash.fragments.LoadingFragment;
import com.valvafen.orcatv.presentation.splash.fragments.LoginFragment;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;

import io.paperdb.Paper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SplashActivity extends BaseActivity implements SplashNavigator {

    private MainFlow mainFlow;
    private LoginFragment loginFragment;
    private LoadingFragment loadingFragment;
    private UpdateFragment updateFragment;
    private ErrorFragment errorFragment;
    private Thread syncThread;
    /**
     * URL from a 405 status that arrived while the storage permission was missing; set by
     * showUpdate.
     */
    private String pendingUpdateUrl;

    public static void installDownloadedApk(Context context){
        // the package stays in the app's own storage, where no other app can replace it
        File file = new File(context.getFilesDir(), "orcaupdate.apk");
        // Readable by all so the installer can open the plain file uri used below Android N.
        file.setReadable(true, false);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the installer reads it through a content uri that this app grants
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * All work runs on a new thread and the method returns at once; setProgress and setStatus are
     * called from that thread, not the UI thread.
     */
    public static void downloadUpdate(final String downloadUrl, final Context activity, final UpdateFragment updateFragment){
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    // This first connection is used only for the content length; the bytes come
                    // from a second stream opened by url.openStream.
                    connection.connect();

                    // Is -1 when the server sends no length, which turns off progress below.
                    int lenghtOfFile = connection.getContentLength();

                    InputStream inputStream = url.openStream();
                    DataInputStream dataInputStream = new DataInputStream(inputStream);

                    byte[] buffer = new byte[1024];

                    int length;
                    long total = 0;

                    FileOutputStream fileOutputStream;
                    try {
                        // Overwrites any earlier download at the same path that
                        // installDownloadedApk reads.
                        fileOutputStream = new FileOutputStream(new File(activity.getFilesDir(), "orcaupdate.apk"));
                    } catch (IOException ex) {
                        dataInputStream.close();
                        throw ex;
                    }
                    try {
                        // A read of 0 or -1 ends the loop.
                        while ((length = dataInputStream.read(buffer)) > 0) {
                            // The network is checked once per chunk of up to 1024 bytes; losing it
                            // throws into the catch below, which reports FAILED.
                            if (!isNetworkAvailable()) {
                                throw new IOException("no network");
                            } else {
                                total += length;
                                // without a content length the bar shows no progress
                                if (lenghtOfFile > 0) {
                                    // The long total is multiplied before dividing, e.g. 512000 of
                                    // 1024000 bytes gives 50.
                                    int progress = (int) (total * 100 / lenghtOfFile);
                                    updateFragment.setProgress(progress);
                                }
                                fileOutputStream.write(buffer, 0, length);
                            }
                        }
                    }catch (Exception ex){
                        updateFragment.setStatus("FAILED", "Check internet Connection");
                        // a broken download must not be installed
                        fileOutputStream.close();
                        dataInputStream.close();
                        return;
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    dataInputStream.close();
                    // Reported only after the file is flushed and closed, so SUCCESS means the
                    // whole stream was written.
                    updateFragment.setStatus("SUCCESS", "");

                }catch (MalformedURLException ex){
                    Log.e("SYNC getUpdate", "malformed url error", ex);
                    updateFragment.setStatus("FAILED", "Malformed download Link");
                }catch (IOException ex){
                    Log.e("SYNC getUpdate", "io error", ex);
                    // Any IOException, including one from opening the output file, is reported as
                    // a connection problem when offline and as File not found otherwise.
                    if (!isNetworkAvailable()){
                        updateFragment.setStatus("FAILED", "Check internet Connection");
                    } else updateFragment.setStatus("FAILED", "File not found");
                }catch (SecurityException ex){
                    Log.e("SYNC getUpdate", "security error", ex);
                    updateFragment.setStatus("FAILED", ex.getMessage());
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Uses the application context, so it works from the download thread; returns false when the
     * service, the active network or the connection is missing.
     */
    public static boolean isNetworkAvailable(){
        ConnectivityManager cm = (ConnectivityManager) OrcaTvApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("sc_splash");
        // Paper has to be initialized before any Paper read or write, including the settings the
        // subtitle screen reads.
        Paper.init(getApplicationContext());
        setContentView(R.layout.activity_splash);
        // Created before the flow starts so the listener's progress and status cases always have a
        // fragment to update.
        createLoadingFragment();
        // checkStoragePermission also requests the permission when it is missing; a grant
        // recreates the activity through onRequestPermissionsResult.
        if (checkStoragePermission()){
            setupMainFlow();
            startSync();
        } else {
            errorFragment = ErrorFragment.newInstance(getString(R.string.write_storage_permission));
            replaceFragment(R.id.container, errorFragment);
        }
    }

    private void setupMainFlow(){
        mainFlow = new MainFlow();
        mainFlow.setDebug(false);
        mainFlow.setListener(new DownloadEvents.Listener() {
            @Override
            public void onProgress(final int progress) {
                // Progress may arrive from the sync thread, so the fragment update is posted to
                // the UI thread.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingFragment.setProgress(progress);
                    }
                });
            }

            @Override
            public void onStatus(DownloadStatus status) {
                // Codes not listed leave the current screen unchanged.
                switch (status.getCode()){
                    case AppFlow.STARTED:
                        replaceFragment(R.id.container, loadingFragment);
                        break;
                    case Step.DONE:
                        openMainActivity();
                        break;
                    // A 402 status carries a message for the loading screen.
                    case 402:
                        loadingFragment.setMessage(status.getMessage());
                        break;
                    case Step.DEFAULT_ERROR:
                        mainFlow.reportError("Failed Hub");
                        errorFragment = ErrorFragment.newInstance(status.getMessage());
                        replaceFragment(R.id.container, errorFragment);
                        break;
                    case 405:
                        // For 405 the status message is the update download URL.
                        showUpdate(status.getMessage());
                        break;
                    case 401:
                        errorFragment = ErrorFragment.newInstance(getString(R.string.no_internet_message));
                        replaceFragment(R.id.container, errorFragment);
                        break;
                    case 403:
                        mainFlow.reportError("Failed error: " + status.getMessage());
                        errorFragment = ErrorFragment.newInstance(status.getMessage());
                        replaceFragment(R.id.container, errorFragment);
                        break;
                }
            }
        });
    }

    private void createLoadingFragment(){
        loadingFragment = new LoadingFragment();
    }

    @Override
    public void startSync() {
        // mainFlow is null only when onCreate found the permission missing.
        if (mainFlow == null){
            // no flow without the storage permission: ask again, a grant re-creates the splash
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Interrupting only signals the earlier thread; it keeps running unless MainFlow reacts to
        // the interrupt.
        if (syncThread != null){
            syncThread.interrupt();
        }
        syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mainFlow.start();
            }
        });
        syncThread.start();
    }

    @Override
    public void showLogin() {
        loginFragment = LoginFragment.newInstance();
        replaceFragment(R.id.container, loginFragment);
    }

    public void showUpdate(String url){
        // With the permission, the update screen is shown and the download starts at once; without
        // it, the URL is kept and the check has already requested the permission.
        if (checkStoragePermission()){
            Bundle args = new Bundle();
            args.putString("UPDATE_URL", url);
            updateFragment = new UpdateFragment();
            updateFragment.setArguments(args);
            replaceFragment(R.id.container, updateFragment);
            downloadUpdate(url, this, updateFragment);
        } else
            pendingUpdateUrl = url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and the request code is ignored; recreate reruns
        // onCreate, which now takes the granted path.
        if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            this.recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("sc_splash");
    }

    private void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        // Skips the start when the activity is already finishing, so a repeated done status does
        // not open MainActivity twice.
        if (!isFinishing()){
            startActivity(intent);
            finish();
        }
    }
    public boolean checkStoragePermission(){
        // Before Android M the storage permission is granted at install time, so the check always
        // passes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else return true;
    }

}
