/*
 * Reads the settings.properties asset once, in the constructor, into the public Settings fields.
 * If the asset is missing or unreadable the error is logged and both fields stay null, since
 * getProperty finds nothing in empty Properties.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.util.ErrorLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SettingsManager {
    public final Settings settings = new Settings();

    public SettingsManager(Context context) {
        Properties properties = new Properties();
        try(InputStream in = context.getAssets().open("settings.properties")) {
            properties.load(in);
        }
        catch(IOException e) {
            ErrorLog.log(e);
        }

        this.settings.PrimaryBgColor = properties.getProperty("PrimaryBgColor");
        this.settings.ForumUrl = properties.getProperty("ForumUrl");
    }

    public static final class Settings {
        public String PrimaryBgColor;
        public String ForumUrl;
    }
}
