package com.alravik.bonnie.models.config;

/**
 * The "rateAppRedirect" entry of the feedback config, handed out by
 * ConfigManager.getRateAppRedirect() for the rate-app prompt. No setting of it is read yet.
 */
public class RateAppRedirect {
}
