/*
 * Holds the single market value of this analytics block.
 */
package com.alravik.bonnie.models.config;

/**
 * Localytics settings of the config; the market is sent as a custom dimension.
 */
public class Localytics {

    public String market;
}
