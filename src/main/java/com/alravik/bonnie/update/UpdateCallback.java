/*
 * Receives the outcome of an update check: a result or a failure.
 */
package com.alravik.bonnie.update;

public interface UpdateCallback {
    void onResult(boolean needsUpdate, String whatsNew);
    void onFailure();
}
