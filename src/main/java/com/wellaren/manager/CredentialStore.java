/*
 * Reads the saved login for a forum from private "credentials" preferences, under keys formed from
 * the forum url plus "/userName" or "/password"; an unsaved value comes back null.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.Forum;

public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        this.preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(Forum forum) {
        return this.preferences.getString(forum.url + "/userName", null);
    }

    public String getPassword(Forum forum) {
        return this.preferences.getString(forum.url + "/password", null);
    }
}
