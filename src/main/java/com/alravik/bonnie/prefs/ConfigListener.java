/*
 * Callback with no data: a caller learns only success or failure.
 */
package com.alravik.bonnie.prefs;

/**
 * Told once per config load whether it succeeded. SingletonConfigManager delivers the call on the
 * UI thread.
 */
public interface ConfigListener {
    void onSuccess();

    void onFailure();
}
