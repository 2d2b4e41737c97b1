/*
 * Toggles the flag on the topic at one adapter position and reverts the local change when the
 * request fails. onPreExecute shows loading and takes the topic from the fragment's adapter,
 * cancelling the task if there is none. The background step flips isFlagged first, then calls
 * clearTopicFlag or setTopicFlag. onPostExecute hides loading, flips isFlagged back for a null or
 * unsuccessful result, and toasts either the result's message or the standard error.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.widget.Toast;

import com.wellaren.data.forum.ForumTopic;
import com.wellaren.manager.ForumActionResult;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLog;
import com.archdailyrss.reader.R;

final class TopicFlagToggleTask extends BaseAsyncTask {
    private ForumTopic topic;
    final ForumTopicListFragment fragment;
    private int position;
    
    public TopicFlagToggleTask(ForumTopicListFragment fragment, int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }
    
    private ForumActionResult toggleTopicFlag() {
        try {
            // The local flag is flipped before the request; onPostExecute undoes it on failure. An
            // exception here returns null, which also counts as failure.
            if(this.topic.isFlagged) {
                this.topic.isFlagged = false;
                return this.fragment.app.forumManager.clearTopicFlag(this.fragment.context, this.topic.id);
            }

            this.topic.isFlagged = true;
            return this.fragment.app.forumManager.setTopicFlag(this.fragment.context, this.topic.id);
        }
        catch(Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        ForumActionResult result = (ForumActionResult)resultObject;
        ForumTopicListFragment.hideLoading(this.fragment);
        // Example: isFlagged was true and clearTopicFlag fails, so the background step set false
        // and this line restores true. The null check covers a topic that was never read in
        // onPreExecute.
        if((result == null || !result.success) && this.topic != null) {
            this.topic.isFlagged = !this.topic.isFlagged;
        }

        if(result != null) {
            if(result.success) {
                return;
            }

            if(!TextUtils.isEmpty(result.message)) {
                Toast.makeText(this.fragment.getActivity(), result.message, Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ForumTopicListFragment.showLoading(this.fragment);
        try {
            // If getItem throws, the error is only logged and topic stays null; a null item
            // instead cancels the task.
            this.topic = this.fragment.adapter.getItem(this.position);
            if(this.topic == null) {
                this.asyncTask.cancel(false);
            }
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    protected final Object doInBackground() {
        return this.toggleTopicFlag();
    }
}
