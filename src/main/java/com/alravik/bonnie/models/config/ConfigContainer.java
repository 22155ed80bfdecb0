/*
 * Raw envelope fields; whether it is usable is decided from error and config.
 */
package com.alravik.bonnie.models.config;

/**
 * Envelope of the config service response. Only a container without error and with a config is
 * used; its version is cached with the config.
 */
public class ConfigContainer {

    public boolean error;

    public String version;

    public ConfigHolder config;
}
