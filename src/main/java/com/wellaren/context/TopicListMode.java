/*
 * The topic views ForumTopicListFragment offers, picked by name from its "mode" argument.
 */
package com.wellaren.context;

public enum TopicListMode {
    Browse, Subscribed, Participated, Unread, Timeline, StartedBy, RepliedBy, Search
}
