/*
 * Button handler for the update prompt: it closes the dialog, logs the target URL and starts an
 * ApkDownloader with that URL.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.DialogInterface;

import com.solvimex.sdkkit.framework.channel.tools.ApkDownloader;
import com.solvimex.sdkkit.framework.util.HLog;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable owner;

    private final String downloadUrl;

    DownloadClickListener(UpdateDialogRunnable runnable, String downloadUrl) {
        owner = runnable;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HLog.i("GameVersionChecker", "Download url:" + downloadUrl);
        // Uses the static activity field, so the download runs against whichever activity
        // GameVersionChecker last bound.
        new ApkDownloader(GameVersionChecker.appActivity).execute(downloadUrl);
    }
}
