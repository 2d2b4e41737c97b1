/*
 * Loads the next page of topics for a ForumTopicListFragment and merges it into that fragment's
 * list. onPreExecute marks the fragment as loading. doInBackground runs loadTopics, which makes
 * sure a config and a login session exist, then fetches topics for the fragment's view mode into
 * this task's fields. onPostExecute reads those fields to create or extend the fragment's
 * TopicCardAdapter, switch between list and empty view, advance pageIndex and hide loading. The
 * fragment's pageIndex, adapter, views, hasMorePages and isLoading are shared state that the task
 * reads and writes directly.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.wellaren.context.TopicListMode;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.manager.ForumListResult;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLog;
import com.archdailyrss.reader.R;

import java.util.List;

final class ForumTopicLoadTask extends BaseAsyncTask {
    /**
     * Starts true and only the StartedBy and RepliedBy branches can change it, copying their
     * result's success flag. When it is false, onPostExecute skips the page merge and leaves
     * pageIndex unchanged.
     */
    private boolean accepted;
    /**
     * Filled only when the first Browse page is fetched; otherwise stays null and onPostExecute
     * ignores it.
     */
    private List<ForumTopic> stickyTopics;
    private List<ForumTopic> topics;
    private List<ForumTopic> announcementTopics;
    private String message;
    final ForumTopicListFragment fragment;
    
    ForumTopicLoadTask(ForumTopicListFragment fragment) {
        super();
        this.accepted = true;
        this.fragment = fragment;
    }
    
    /**
     * Returns false only when a step throws, after the exception is logged. A view mode that
     * matches no branch still returns true with topics null, and onPostExecute then shows the
     * empty view.
     */
    private Boolean loadTopics() {
        try {
            // Page is one past pageIndex. It is 0 only when pageIndex is -1, and onPostExecute
            // raises pageIndex to 0 for that same page, which is how both places agree on the
            // first page.
            int page = this.fragment.pageIndex + 1;
            // The config is loaded only while the forum has none, so later runs skip this call.
            if(this.fragment.forum.config == null) {
                this.fragment.app.forumManager.loadConfig(this.fragment.context);
            }

            // Logs in only without a session. If the manager holds no credentials, the ones stored
            // for this forum are handed to it first, so login uses them.
            if(this.fragment.forum.session == null) {
                if(!this.fragment.app.forumManager.hasCredentials()) {
                    String userName = this.fragment.app.credentialStore.getUserName(this.fragment.forum);
                    String password = this.fragment.app.credentialStore.getPassword(this.fragment.forum);
                    this.fragment.app.forumManager.setCredentials(userName, password);
                }

                this.fragment.app.forumManager.login(this.fragment.context);
            }

            if(this.fragment.viewMode == TopicListMode.Browse) {
                // Sticky and announcement topics are only fetched with the first page
                if(page == 0) {
                    this.stickyTopics = this.fragment.app.forumManager.getTopics(this.fragment.context, this.fragment.forumId, page, this.fragment.pageSize, "TOP");
                    this.announcementTopics = this.fragment.app.forumManager.getTopics(this.fragment.context, this.fragment.forumId, page, this.fragment.pageSize, "ANN");
                }

                // The regular list is requested with an empty type string, unlike the "TOP" and
                // "ANN" requests above.
                this.topics = this.fragment.app.forumManager.getTopics(this.fragment.context, this.fragment.forumId, page, this.fragment.pageSize, "");
            }
            else if(this.fragment.viewMode == TopicListMode.Subscribed) {
                this.topics = this.fragment.app.forumManager.getSubscribedTopics(this.fragment.context, page, this.fragment.pageSize);
            }
            else if(this.fragment.viewMode == TopicListMode.Participated) {
                this.topics = this.fragment.app.forumManager.getParticipatedTopics(this.fragment.context, page, this.fragment.pageSize, this.fragment.userId, this.fragment.userName);
            }
            else if(this.fragment.viewMode == TopicListMode.Unread) {
                this.topics = this.fragment.app.forumManager.getUnreadTopics(this.fragment.context, page, this.fragment.pageSize);
            }
            else if(this.fragment.viewMode == TopicListMode.Timeline) {
                this.topics = this.fragment.app.forumManager.getTimelineTopics(this.fragment.context, page, this.fragment.pageSize);
            }
            else if(this.fragment.viewMode == TopicListMode.StartedBy) {
                // This call takes no page or page size, so load-more is switched off right after
                // it. A null result leaves topics null and accepted true.
                ForumListResult startedResult = this.fragment.app.forumManager.getStartedTopics(this.fragment.context, this.fragment.userId, this.fragment.userName);
                if(startedResult != null) {
                    this.topics = startedResult.data;
                    // A result with success false clears accepted, and its message is shown as a
                    // toast.
                    this.accepted = startedResult.success;
                    this.message = startedResult.message;
                }

                ForumTopicListFragment.disableLoadMore(this.fragment);
            }
            else if(this.fragment.viewMode == TopicListMode.RepliedBy) {
                ForumListResult repliedResult = this.fragment.app.forumManager.getRepliedTopics(this.fragment.context, this.fragment.userId, this.fragment.userName);
                if(repliedResult != null) {
                    this.topics = repliedResult.data;
                    this.accepted = repliedResult.success;
                    this.message = repliedResult.message;
                }

                ForumTopicListFragment.disableLoadMore(this.fragment);
            }
            else if(this.fragment.viewMode == TopicListMode.Search) {
                this.topics = this.fragment.app.forumManager.searchTopics(this.fragment.context, page, this.fragment.pageSize, this.fragment.searchQuery);
            }
        }
        catch(Exception e) {
            ErrorLog.log(e);
            return false;
        }

        return true;
    }

    @Override
    protected final void onCancelled() {
    }

    /**
     * Does nothing once the fragment is no longer added, so no views or toasts are touched after
     * it detaches.
     */
    @Override
    protected final void onPostExecute(Object resultObject) {
        Boolean success = (Boolean)resultObject;
        if(this.fragment.isAdded()) {
            // Rejected result: the rows the adapter already holds stay as they are, list or empty
            // view is chosen by their count, and no new topics are merged.
            if(!this.accepted) {
                if(!TextUtils.isEmpty(this.message)) {
                    Toast.makeText(this.fragment.app, this.message, Toast.LENGTH_LONG).show();
                }

                if(this.fragment.adapter != null && this.fragment.adapter.getCount() > 0) {
                    this.fragment.emptyView.setVisibility(View.GONE);
                    this.fragment.listView.setVisibility(View.VISIBLE);
                }
                else {
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                    this.fragment.listView.setVisibility(View.GONE);
                }

                ForumTopicListFragment.hideLoading(this.fragment);
                return;
            }

            // A null or false result comes from an exception in loadTopics; it gets the standard
            // error toast and the empty view in the else branch.
            if(success != null && success.booleanValue()) {
                if(this.topics == null) {
                    this.fragment.listView.setVisibility(View.GONE);
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                    ForumTopicListFragment.hideLoading(this.fragment);
                    return;
                }

                // Raised before the checks below, so pageIndex 0 now means that the page just
                // merged is the first one.
                ++this.fragment.pageIndex;
                if(this.fragment.pageIndex == 0) {
                    // Each visible topic is inserted at index 0, so the list must accept
                    // additions. Announcements are inserted after the stickies, so they end up on
                    // top. Example: stickies [S1,S2], announcements [A1], topics [T1] become
                    // [A1,S2,S1,T1]. Hidden topics are dropped.
                    if(this.stickyTopics != null) {
                        if(this.stickyTopics.size() > 0) {
                            for(ForumTopic topic : this.stickyTopics) {
                                if(!topic.isHidden) {
                                    topic.isSticky = true;
                                    this.topics.add(0, topic);
                                }
                            }
                        }
                    }

                    if(this.announcementTopics != null) {
                        if(this.announcementTopics.size() > 0) {
                            for(ForumTopic topic : this.announcementTopics) {
                                if(!topic.isHidden) {
                                    topic.isAnnouncement = true;
                                    this.topics.add(0, topic);
                                }
                            }
                        }
                    }
                }

                // The first successful page creates the adapter with the card layout for the
                // theme; later pages are appended through addAll.
                if(this.fragment.adapter == null) {
                    if(this.fragment.app.settingsManager.settings.PrimaryBgColor.equals("DARK")) {
                        this.fragment.adapter = new TopicCardAdapter(this.fragment, this.fragment.app, this.topics, R.layout.forum_topic_item_card_dark);
                    }
                    else {
                        this.fragment.adapter = new TopicCardAdapter(this.fragment, this.fragment.app, this.topics, R.layout.forum_topic_item_card_light);
                    }

                    this.fragment.listView.setAdapter(this.fragment.adapter);
                }
                else {
                    this.fragment.adapter.addAll(this.topics);
                    // The adapter is set on the list view again only when the list view currently
                    // has none.
                    if(this.fragment.listView.getAdapter() == null) {
                        this.fragment.listView.setAdapter(this.fragment.adapter);
                    }
                }

                // A short page ends paging: with pageSize 20, a page of 12 topics disables
                // load-more. On the first page the count includes the inserted sticky and
                // announcement topics.
                if(this.topics.size() < this.fragment.pageSize) {
                    ForumTopicListFragment.disableLoadMore(this.fragment);
                }

                if(!this.fragment.hasMorePages) {
                    this.fragment.listView.removeFooterView(this.fragment.footerView);
                }

                if(this.fragment.adapter == null || this.fragment.adapter.getCount() == 0) {
                    this.fragment.listView.setVisibility(View.GONE);
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    this.fragment.listView.setVisibility(View.VISIBLE);
                    this.fragment.emptyView.setVisibility(View.GONE);
                }

                // The selection is reset to just below the header only for the first page; later
                // pages leave the selection alone.
                if(this.fragment.pageIndex == 0) {
                    this.fragment.listView.setSelectionAfterHeaderView();
                }

                this.fragment.isLoading = false;
                ForumTopicListFragment.hideLoading(this.fragment);
                return;
            }
            else {
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
                this.fragment.listView.setVisibility(View.GONE);
                this.fragment.emptyView.setVisibility(View.VISIBLE);
                ForumTopicListFragment.hideLoading(this.fragment);
                return;
            }
        }
    }

    /**
     * isLoading is set before any work, but the loading indicator appears only when there is no
     * adapter or it is empty, so fetching more pages keeps the current rows on screen.
     */
    @Override
    protected final void onPreExecute() {
        this.fragment.isLoading = true;
        if(this.fragment.adapter != null) {
            if(this.fragment.adapter.getCount() != 0) {
                return;
            }
        }

        ForumTopicListFragment.showLoading(this.fragment);
    }

    /**
     * The Boolean from loadTopics is passed on as the Object that onPostExecute casts back.
     */
    @Override
    protected final Object doInBackground() {
        return this.loadTopics();
    }
}
