/*
 * One listed topic; ForumManager.list fills id, title and the hidden and flagged marks.
 */
package com.wellaren.data.forum;

public final class ForumTopic {
    public String id;
    public String title;
    public boolean isHidden;
    public boolean isSticky;
    public boolean isAnnouncement;
    public boolean isFlagged;
}
