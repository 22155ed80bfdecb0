/*
 * A group-only section whose offline check always answers false without querying Realm.
 */
package com.alravik.bonnie.models.config.sections;

import io.realm.Realm;

/**
 * A config entry without a "sectionType": a drawer group that only holds subsections. It has no
 * content of its own, so it is never looked up by uuid and never stored offline.
 */
public class NoTypeSectionModel extends SectionModel {

    @Override
    public boolean isAvailableOffline(Realm realm) {
        return false;
    }
}
