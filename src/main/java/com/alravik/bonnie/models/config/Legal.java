/*
 * Name and link of one legal document, as plain strings.
 */
package com.alravik.bonnie.models.config;

/**
 * A legal document link shown in the settings. The url may contain the {{SITE}} placeholder.
 */
public class Legal {

    public String name;

    public String url;
}
