/*
 * Builds the app-wide managers once at startup; fragments reach them through these public fields
 * by casting their application. Settings come first because the shared Forum takes its url from
 * them, and Universal Image Loader must be initialised before any image is displayed.
 */
package com.wellaren;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellaren.data.forum.Forum;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.SettingsManager;

public class ReaderApp extends Application {
    public ForumManager forumManager;
    public CredentialStore credentialStore;
    public SettingsManager settingsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.settingsManager = new SettingsManager(this);
        this.credentialStore = new CredentialStore(this);
        Forum forum = new Forum();
        forum.url = this.settingsManager.settings.ForumUrl;
        this.forumManager = new ForumManager(forum);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
