/*
 * A call's outcome plus its topics; ForumManager.list never leaves data null.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumTopic;

import java.util.List;

public final class ForumListResult extends ForumActionResult {
    public List<ForumTopic> data;
}
