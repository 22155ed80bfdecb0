/*
 * Plain holder of the feedback form fields; nothing here validates them.
 */
package com.alravik.bonnie.models;

import com.google.gson.JsonObject;

/**
 * Feedback form contents, posted as JSON to the feedback service. The JSON keys are the field
 * names.
 */
public class FeedbackModel {

  public String appName;

  /**
   * The name of the chosen category.
   */
  public String feedbackCategory;

  public String customerName;

  public String customerEmail;

  public String feedbackBody;

  /**
   * A free JSON object, so diagnostics can carry any set of keys.
   */
  public JsonObject diagnosticsInformation;
}
