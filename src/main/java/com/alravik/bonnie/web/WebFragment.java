/*
 * Lets a screen route back presses into a page's history: check canGoBack, then call goBack.
 */
package com.alravik.bonnie.web;

/**
 * A page with web history: back steps through it before the screen itself closes.
 */
public interface WebFragment {

  boolean canGoBack();

  void goBack();
}
