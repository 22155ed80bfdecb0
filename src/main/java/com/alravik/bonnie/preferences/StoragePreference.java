/*
 * Preference whose summary counts the stored sections and cards, read from the default Realm on
 * every attach.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Realm;

/**
 * Shows what is stored for offline reading. The count is taken each time the preference is added to
 * the screen, so removing and re-adding it refreshes it.
 */
public class StoragePreference extends Preference {

    public StoragePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The instance is opened and closed within this method; the counts are plain ints, so they
        // stay valid after close.
        Realm realm = Realm.getDefaultInstance();
        int sections = realm.where(RealmSectionData.class).findAll().size();
        int cards = realm.where(RealmCard.class).findAll().size();
        realm.close();
        // The two counts fill the summary string's format arguments, sections first.
        setSummary(getContext().getString(R.string.pref_offline_storage_summary, sections, cards));
    }
}
