/*
 * An app name plus a map of extra string properties, the same shape at config and at section
 * level.
 */
package com.alravik.bonnie.models.config;

import java.io.Serializable;
import java.util.Map;

/**
 * Omniture settings. The config-wide entry names the app; a section's entry carries extra
 * properties sent with that section's page views. Serializable because sections are.
 */
public class Omniture implements Serializable {

    public String appName;

    public Map<String, String> props;
}
