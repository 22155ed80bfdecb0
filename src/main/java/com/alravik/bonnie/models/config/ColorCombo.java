/*
 * Four colour ints, each holding -1 until the deserializer sets it.
 */
package com.alravik.bonnie.models.config;

/**
 * One palette entry of the config. Built by ColorComboDeserializer, which parses the four colour
 * strings; a colour missing from the JSON stays -1, which ConfigManager treats as "not set".
 */
public class ColorCombo {

    /**
     * Names which of the four colours of a combo is meant.
     */
    public enum ColorType {
        BACKGROUND,
        FOREGROUND,
        TEXT,
        HINT
    }

    public int backgroundColor = -1;

    public int foregroundColor = -1;

    public int textColor = -1;

    public int hintColor = -1;
}
