/*
 * Keeps Urban Airship keys and tag sets in the private "ua_keys" preferences file and reads them
 * back. saveAirshipKeys writes the tokens and both tag sets from a config object. loadAirshipKeys
 * copies the stored keys into an options builder. The two tag getters return the stored sets, and
 * Autopilot reads all of these at startup.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alravik.bonnie.models.config.UrbanAirship;
import com.urbanairship.AirshipConfigOptions;

import java.util.HashSet;
import java.util.Set;

public class UrbanAirshipPrefs {

    public static void saveAirshipKeys(Context context, UrbanAirship urbanAirshipConfig) {
        SharedPreferences.Editor editor =  context.getSharedPreferences("ua_keys", Context.MODE_PRIVATE).edit();

        editor.putString("app_key", urbanAirshipConfig.tokens.productionAppKey);
        editor.putString("app_secret", urbanAirshipConfig.tokens.productionAppSecret);
        editor.putString("gcm_sender", urbanAirshipConfig.tokens.gcmSender);
        editor.putStringSet("default_tags", urbanAirshipConfig.defaultTags);
        editor.putStringSet("mandatory_tags", urbanAirshipConfig.mandatoryTags);

        // apply() writes to disk in the background, but a later read from this file in the same
        // process already sees the new values.
        editor.apply();
    }


    public static void loadAirshipKeys(Context context, AirshipConfigOptions.Builder builder) {

        Log.d("UAPersistentDataManager", "Loading keys from SharedPrefs");
        SharedPreferences prefs =  context.getSharedPreferences("ua_keys", Context.MODE_PRIVATE);

        // If nothing was saved, the placeholder strings are used as the keys, and the builder is
        // still filled without raising an error.
        builder.setProductionAppKey(prefs.getString("app_key", "MISSINGAPPKEY"));
        builder.setProductionAppSecret(prefs.getString("app_secret", "MISSINGAPPSECRET"));
        builder.setGcmSender(prefs.getString("gcm_sender", "MISSINGGCMSENDER"));
        // Production mode is always set, so only the production key and secret are configured.
        builder.setInProduction(true);
    }


    public static Set<String> getDefaultTags(Context context) {
        SharedPreferences prefs =  context.getSharedPreferences("ua_keys", Context.MODE_PRIVATE);
        // When nothing has been saved, a new empty set is returned, never null. For example,
        // before the first saveAirshipKeys call the result is {}.
        return prefs.getStringSet("default_tags", new HashSet<String>());

    }

    public static Set<String> getMandatoryTags(Context context) {
        SharedPreferences prefs =  context.getSharedPreferences("ua_keys", Context.MODE_PRIVATE);
        return prefs.getStringSet("mandatory_tags", new HashSet<String>());

    }
}
