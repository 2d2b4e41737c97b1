/*
 * Shows topics in the view mode and filters named by its arguments, page by page. onCreateView
 * reads the arguments, builds the list with a spinner footer and starts the first
 * ForumTopicLoadTask; onScroll starts another near the end only while adapter is set, hasMorePages
 * holds and isLoading is false, which this class never sets apart from disableLoadMore clearing
 * hasMorePages. A long-pressed row gets one Flag or Unflag item.
 */
package com.wellaren.forum;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.archdailyrss.reader.R;
import com.wellaren.ReaderApp;
import com.wellaren.context.TopicListMode;
import com.wellaren.data.forum.Forum;

/**
 * Topics in the view mode of its arguments: "mode", "forumId", "userId", "userName", "query".
 */
public class ForumTopicListFragment extends Fragment implements AbsListView.OnScrollListener {
    ReaderApp app;
    Context context;
    Forum forum;
    TopicListMode viewMode;
    String forumId;
    String userId;
    String userName;
    String searchQuery;
    int pageIndex = -1;
    int pageSize = 20;
    boolean hasMorePages = true;
    boolean isLoading;
    TopicCardAdapter adapter;
    ListView listView;
    View emptyView;
    View footerView;
    View loadingView;

    static void disableLoadMore(ForumTopicListFragment fragment) {
        fragment.hasMorePages = false;
    }

    static void showLoading(ForumTopicListFragment fragment) {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    static void hideLoading(ForumTopicListFragment fragment) {
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back from the account card reuses this instance, so its kept views return without a
        // reload; R.id.list must be a direct child of the layout root for this parent to be that
        // root.
        if(this.listView != null) {
            // back: the list as it was
            return (View) this.listView.getParent();
        }

        this.context = this.getActivity();
        this.app = (ReaderApp) this.context.getApplicationContext();
        this.forum = this.app.forumManager.forum;
        Bundle arguments = this.getArguments() == null ? new Bundle() : this.getArguments();
        // valueOf is case-sensitive and throws IllegalArgumentException for any other name; a
        // missing or null mode gives Browse, and absent filters stay null.
        this.viewMode = TopicListMode.valueOf(arguments.getString("mode", "Browse"));
        this.forumId = arguments.getString("forumId");
        this.userId = arguments.getString("userId");
        this.userName = arguments.getString("userName");
        this.searchQuery = arguments.getString("query");

        View view = inflater.inflate(R.layout.forum_topic_list, container, false);
        this.listView = view.findViewById(R.id.list);
        this.emptyView = view.findViewById(R.id.empty);
        this.loadingView = view.findViewById(R.id.loading);
        this.footerView = new ProgressBar(this.context);
        // The spinner footer is not selectable and counts in the list's item total.
        this.listView.addFooterView(this.footerView, null, false);
        this.listView.setOnScrollListener(this);
        this.registerForContextMenu(this.listView);
        new ForumTopicLoadTask(this).asyncTask.execute();
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer: with 20 topics the list holds 21 items, so showing
        // items 12 to 20 gives 12 + 9 = 21 and starts another load.
        if(this.adapter != null && this.hasMorePages && !this.isLoading && firstVisibleItem + visibleItemCount >= totalItemCount) {
            new ForumTopicLoadTask(this).asyncTask.execute();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The row position becomes the menu item's id, which onContextItemSelected hands to the
        // toggle task; the title follows the topic's current flag.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        menu.add(Menu.NONE, position, Menu.NONE, this.adapter.getItem(position).isFlagged ? R.string.unflag : R.string.flag);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        new TopicFlagToggleTask(this, item.getItemId()).asyncTask.execute();
        return true;
    }
}
