/*
 * Holds a single URL string, set once at construction and never changed.
 */
package com.alravik.bonnie.models;

public class Sponsorship {
  private final String url;

  public Sponsorship(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
