/*
 * AsyncTask that uploads the file at localPath to remotePath through the client and returns the
 * client's upload result as the task result.
 */
package com.ixvitro.fairnote;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;

public final class DropboxUploadTask extends AsyncTask {
    public final String remotePath;
    public final DropboxClient client;
    public final ApiKey callback;
    public final String localPath;
    public final TaskOptions options;

    public DropboxUploadTask(String remotePath, DropboxClient client, ApiKey callback, String localPath, TaskOptions options) {
        this.remotePath = remotePath;
        this.client = client;
        this.callback = callback;
        this.localPath = localPath;
        this.options = options;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            // The execute arguments are ignored, and every input comes from fields set in the
            // constructor.
            return this.client.upload(this.callback, this.remotePath, this.localPath, this.options);
        } catch (DbxException ex) {
            ex.getMessage();
            // A DbxException gives a null result, and other exceptions are not caught here.
            return null;
        }
    }
}
