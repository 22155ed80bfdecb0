/*
 * Callbacks for provider results: either a non-empty list of items, or an error when none were
 * found.
 */
package com.alravik.bonnie.otherapps;

import java.util.List;

public interface OtherAppsListener {
  void onOtherAppsLoaded(List<OtherAppItem> otherApps);

  void onError();
}
