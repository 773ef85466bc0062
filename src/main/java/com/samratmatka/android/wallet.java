/*
 * Downloads a URL to a file on a new thread while a horizontal progress dialog is shown.
 */
package com.samratmatka.android;

import android.app.Activity;
import android.app.ProgressDialog;

import app.callbacks.CallbackDispatcher;

import download.DownloadTask;

import java.io.File;

public class wallet extends Activity {
    public Thread download(String url, File file) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        DownloadTask task = new DownloadTask(url, file, new CallbackDispatcher(dialog));
        Thread thread = new Thread(() -> {
            task.run();
            // Dismissal is posted to the UI thread after run returns, even when the download
            // failed, since run catches its IOException.
            runOnUiThread(dialog::dismiss);
        });
        thread.start();
        return thread;
    }
}
