/*
 * Feedback block of the config; each field is null when the JSON leaves it out.
 */
package com.alravik.bonnie.models.config;

import java.util.ArrayList;

/**
 * Feedback settings of the config: the categories offered in the feedback form and what the
 * rate-app prompt redirects to.
 */
public class Feedback {

    public ArrayList<Category> categories;

    public RateAppRedirect rateAppRedirect;

    /**
     * A feedback form category. When it has a description, the form shows it; when it has a url,
     * the form offers a button that opens it instead of sending feedback.
     */
    public static class Category {

        public String name;

        public String description;

        public String url;
    }
}
