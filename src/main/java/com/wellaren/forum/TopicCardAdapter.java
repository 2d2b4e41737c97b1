/*
 * Renders each topic as one text row, its title wrapped in a marker string for announcements and
 * sticky topics.
 */
package com.wellaren.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.archdailyrss.reader.R;
import com.wellaren.ReaderApp;
import com.wellaren.data.forum.ForumTopic;

import java.util.List;

final class TopicCardAdapter extends ArrayAdapter<ForumTopic> {
    TopicCardAdapter(ForumTopicListFragment fragment, ReaderApp app, List<ForumTopic> topics, int layout) {
        super(app, layout, R.id.title, topics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter returns the inflated row, so the row layout's root must itself be the
        // R.id.title TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        ForumTopic topic = this.getItem(position);
        // An announcement wins when both marks are set; 0 means no marker and the bare title.
        int mark = topic.isAnnouncement ? R.string.announcement : topic.isSticky ? R.string.sticky : 0;
        view.setText(mark == 0 ? topic.title : this.getContext().getString(mark, topic.title));
        return view;
    }
}
