// Stand-in for org.androidannotations.api.view.HasViews of androidannotations-api 4.2.0 (served and on the
// class path). 4.2.0 declares `View findViewById(int)`, which clashes with the API 26+ framework's generic
// `<T extends View> T findViewById(int)` (final in View, in Activity). This copy declares the generic form;
// since stubs/ is a compiled source root, it shadows the jar's class of the same name at compile time.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {
    <T extends View> T findViewById(int id);
}
