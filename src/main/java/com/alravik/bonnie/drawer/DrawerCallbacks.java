package com.alravik.bonnie.drawer;

import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * Implemented by the screen that hosts the drawer: it shows the sections that drawer rows,
 * banners and cards ask for.
 */
public interface DrawerCallbacks {

    /**
     * A drawer row was tapped. True marks the click handled and skips the list's own expand or
     * collapse.
     */
    boolean onSectionClicked(SectionModel section);

    /** Shows the given section. */
    void openSection(SectionModel section);
}
