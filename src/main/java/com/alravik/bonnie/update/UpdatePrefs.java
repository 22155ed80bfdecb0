package com.alravik.bonnie.update;

import android.content.Context;

import f.a.a.b.c_2;
import f.a.a.b.g_2;
import f.a.a.b.j;
import f.a.a.b.l;

public final class UpdatePrefs extends j {

    public UpdatePrefs(Context context) {
        // The file name comes from the context's class name plus a fixed suffix, so different
        // Context classes read separate stores.
        super(context.getSharedPreferences(buildPrefsName(context) + "_" + "UpdateCheckPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Return prefs name
     *
     * @param context context
     * @return preference name
     */
    private static String buildPrefsName(Context context) {
        String packageName = context.getPackageName();
        String cn = context.getClass().getName();
        int pl = packageName.length();
        // Package "com.example" with class "com.example.App" gives "App". A class outside the
        // package keeps its full name.
        if(!cn.startsWith(packageName) || cn.length() <= pl || cn.charAt(pl) != '.') {
            return cn;
        }

        return cn.substring(pl + 1);
    }

    public g_2 getLastChecked() {
        // -1 means never checked.
        return a("lastChecked", -1L);
    }

    public c_2 getNeedsUpdate() {
        return a("lastNeedsUpdate", false);
    }

    public l getWhatsNew() { return a("whatsNew", ""); }
}
