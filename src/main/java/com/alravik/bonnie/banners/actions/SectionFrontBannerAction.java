/*
 * Treats a banner's nugget as a section UUID, looks it up among the configured sections, and asks
 * the hosting context to open that section through DrawerCallbacks. The boolean result tells the
 * caller whether the banner action was handled.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.drawer.DrawerCallbacks;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.List;

public class SectionFrontBannerAction implements ActionHandler {

  @Override public boolean perform(Context context, String nugget) {
    // Only a context that implements DrawerCallbacks can open a section, so any other context
    // leaves the action unhandled.
    if (!(context instanceof DrawerCallbacks)) {
      return false;
    }

    DrawerCallbacks openSectionListener = (DrawerCallbacks) context;
    List<SectionModel> sectionModels = SingletonConfigManager.getInstance(context).getSections();
    SectionModel sectionModel = ConfigManager.findSectionByUuid(sectionModels, nugget);

    if (sectionModel != null) {
      openSectionListener.openSection(sectionModel);
      return true;
    }

    // An unknown UUID does not throw; it is logged as a non-fatal exception and the action reports
    // false.
    Crashlytics.logException(new IllegalArgumentException("Unable to find front with UUID " + nugget + " wanted by a banner"));
    return false;
  }

}
