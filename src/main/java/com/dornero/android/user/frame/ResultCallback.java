/*
 * Receives a state code, checked against success, failed or canceled, plus a message.
 */
package com.dornero.android.user.frame;

public interface ResultCallback {
    int STATUS_SUCCESS = 1;
    int STATUS_FAILED = -1;
    int STATUS_CANCELED = 2;

    void onResult(int stateCode, String successMessage);
}
