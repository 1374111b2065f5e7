/*
 * Builds and shows a non-cancelable update dialog containing the release notes, whose single
 * button starts the download. It touches views, which is why GameVersionChecker posts it through
 * runOnUiThread.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.app.AlertDialog;

final class UpdateDialogRunnable implements Runnable {
    final GameVersionChecker owner;
    private final String releaseNote;
    private final String downloadUrl;

    UpdateDialogRunnable(GameVersionChecker checker, String releaseNote, String downloadUrl) {
        owner = checker;
        this.releaseNote = releaseNote;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void run() {
        // Turns literal backslash-n sequences in the server text into real line breaks.
        String note = releaseNote.replace("\\n", "\n");
        AlertDialog alert = new AlertDialog.Builder(
                GameVersionChecker.appActivity).setTitle(
                "更新提示").setCancelable(false).setMessage(
                "更新内容：\n " + note)
                .setNegativeButton("确定", new DownloadClickListener(this, downloadUrl)).create();
        alert.show();
    }

}
