/*
 * Runnable for the welcome screen that empties the httpfiles folder under the app's external
 * directory. It removes only the folder's direct children.
 */
package com.p2p.microtransmit;

import com.p2p.microtransmit.constant.AppConstants;

import java.io.File;

/* Deletes the files left in the "httpfiles" folder. */
class ClearHttpFilesTask implements Runnable {
    final WelComeActivity activity;

    ClearHttpFilesTask(WelComeActivity welComeActivity) {
        this.activity = welComeActivity;
    }

    @Override
    public void run() {
        String dirPath = AppConstants.EXTERNAL_DIR_PATH + "/httpfiles/";
        File file = new File(dirPath);
        // Does nothing when the folder is missing or is a plain file.
        if (file.isDirectory() && file.exists()) {
            for (File child : file.listFiles()) {
                if (child != null && child.exists()) {
                    // The boolean result of delete is not checked. A subfolder is removed only if
                    // it is already empty.
                    child.delete();
                }
            }
        }
    }
}
