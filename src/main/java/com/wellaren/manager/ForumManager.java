/*
 * Talks to the forum server with one blocking GET per action, so callers must stay off the main
 * thread. call adds the session and name-value pairs to the forum url and parses the JSON reply,
 * list turns a reply into a ForumListResult, and page unwraps that into the topics or throws.
 * login stores the session that later calls send; the Context parameters go unused.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.data.forum.Forum;
import com.wellaren.data.forum.ForumTopic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;

/**
 * The app's client of the forum server: GETs on the forum's url, answered in JSON.
 */
public final class ForumManager {
    public final Forum forum;
    private String userName;
    private String password;

    public ForumManager(Forum forum) {
        this.forum = forum;
    }

    public boolean hasCredentials() {
        return this.userName != null;
    }

    /**
     * login sends a null name or password as an empty value; hasCredentials looks at the name
     * alone.
     */
    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void loadConfig(Context context) throws Exception {
        Forum.Config config = new Forum.Config();
        // optString gives an empty string when the reply lacks membersEnabled; any earlier Config
        // is replaced.
        config.membersEnabled = this.call("config").optString("membersEnabled");
        this.forum.config = config;
    }

    /** A member session with the credentials, or a guest session without them. */
    public void login(Context context) throws Exception {
        JSONObject answer = this.call("login", "user", this.userName, "password", this.password);
        // A reply without success, or a refusal without message, throws JSONException; a refusal
        // throws IOException with the server's text before the Forum is touched.
        if(!answer.getBoolean("success")) {
            throw new IOException(answer.getString("message"));
        }

        this.forum.guest = answer.getBoolean("guest");
        this.forum.membersVisible = answer.getBoolean("canViewMembers");
        this.forum.session = answer.getString("session");
    }

    public List<ForumTopic> getTopics(Context context, String forumId, int page, int pageSize, String kind) throws Exception {
        return this.page("topics", "page", page, "size", pageSize, "forum", forumId, "kind", kind);
    }

    public List<ForumTopic> getSubscribedTopics(Context context, int page, int pageSize) throws Exception {
        return this.page("subscribed", "page", page, "size", pageSize);
    }

    public List<ForumTopic> getParticipatedTopics(Context context, int page, int pageSize, String userId, String userName) throws Exception {
        return this.page("participated", "page", page, "size", pageSize, "userId", userId, "userName", userName);
    }

    public List<ForumTopic> getUnreadTopics(Context context, int page, int pageSize) throws Exception {
        return this.page("unread", "page", page, "size", pageSize);
    }

    public List<ForumTopic> getTimelineTopics(Context context, int page, int pageSize) throws Exception {
        return this.page("timeline", "page", page, "size", pageSize);
    }

    public List<ForumTopic> searchTopics(Context context, int page, int pageSize, String query) throws Exception {
        return this.page("search", "page", page, "size", pageSize, "query", query);
    }

    /**
     * Unlike the paged queries these hand back a refusal instead of throwing, so the caller checks
     * success and can show message.
     */
    public ForumListResult getStartedTopics(Context context, String userId, String userName) throws Exception {
        return this.list("started", "userId", userId, "userName", userName);
    }

    public ForumListResult getRepliedTopics(Context context, String userId, String userName) throws Exception {
        return this.list("replied", "userId", userId, "userName", userName);
    }

    public ForumActionResult setTopicFlag(Context context, String topicId) throws Exception {
        return this.list("flag", "topic", topicId);
    }

    public ForumActionResult clearTopicFlag(Context context, String topicId) throws Exception {
        return this.list("unflag", "topic", topicId);
    }

    /** A refused call throws with the server's message. */
    private List<ForumTopic> page(String path, Object... arguments) throws Exception {
        ForumListResult result = this.list(path, arguments);
        if(!result.success) {
            throw new IOException(result.message);
        }

        return result.data;
    }

    private ForumListResult list(String path, Object... arguments) throws Exception {
        JSONObject answer = this.call(path, arguments);
        ForumListResult result = new ForumListResult();
        result.success = answer.getBoolean("success");
        result.message = answer.optString("message");
        result.data = new ArrayList<>();
        // optJSONArray gives null when topics is absent, and the loop's guard then leaves data
        // empty.
        JSONArray topics = answer.optJSONArray("topics");
        for(int i = 0; topics != null && i < topics.length(); i++) {
            JSONObject item = topics.getJSONObject(i);
            ForumTopic topic = new ForumTopic();
            // getString and getBoolean throw on a missing field, so one malformed topic fails the
            // whole call; sticky and announcement marks are not read here.
            topic.id = item.getString("id");
            topic.title = item.getString("title");
            topic.isHidden = item.getBoolean("hidden");
            topic.isFlagged = item.getBoolean("flagged");
            result.data.add(topic);
        }

        return result;
    }

    /** arguments: name, value pairs */
    private JSONObject call(String path, Object... arguments) throws Exception {
        // Example: path unread, no session, arguments page 0 and size 20 give the forum url plus
        // /unread?session=&page=0&size=20. An odd argument count reads past the array's end.
        String address = this.forum.url + "/" + path + "?session=" + Objects.toString(this.forum.session, "");
        for(int i = 0; i < arguments.length; i += 2) {
            // Only values are form-encoded, so red brick goes out as red+brick and null as empty;
            // names and the session are appended as they are.
            address += "&" + arguments[i] + "=" + URLEncoder.encode(Objects.toString(arguments[i + 1], ""), "UTF-8");
        }

        // The \A delimiter makes the whole body one token; an empty body throws
        // NoSuchElementException, and try-with-resources closes the stream even when parsing
        // fails.
        try(Scanner scanner = new Scanner(new URL(address).openStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
