/*
 * The one forum the app talks to: url from settings, session plus guest and member-list flags from
 * ForumManager.login, config from loadConfig.
 */
package com.wellaren.data.forum;

public final class Forum {
    public String url;
    public Config config;
    public String session;
    public boolean guest;
    public boolean membersVisible;

    public boolean isGuest() {
        return this.guest;
    }

    public boolean canViewMembers() {
        return this.membersVisible;
    }

    public static final class Config {
        /** "1" when the member list is open. */
        public String membersEnabled;
    }
}
