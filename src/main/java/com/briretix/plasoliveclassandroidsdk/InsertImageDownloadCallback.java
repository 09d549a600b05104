/*
 * Completes an image download started from a BaseUpimeActivity. Both outcomes hide the progress
 * dialog first; on success the local file is passed on for insertion, and on failure a short toast
 * is shown.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.widget.Toast;

class InsertImageDownloadCallback implements BaseUpimeActivity.DownloadFileCallback {

    final BaseUpimeActivity activity;

    InsertImageDownloadCallback(BaseUpimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String localFile) {
        activity.hideProgressDialog();
        activity.dealImageAndInsert(localFile);
    }

    @Override
    public void onError() {
        activity.hideProgressDialog();
        Toast.makeText(activity, R.string.file_download_fail, Toast.LENGTH_SHORT).show();
    }
}
