/*
 * Lists the monetization modes, read from the JSON strings free, paywalled and metered.
 */
package com.alravik.bonnie.models.config;

import com.google.gson.annotations.SerializedName;

public enum MonetizationType {

    @SerializedName("free")
    FREE,

    @SerializedName("paywalled")
    PAYWALLED,

    @SerializedName("metered")
    METERED
}
