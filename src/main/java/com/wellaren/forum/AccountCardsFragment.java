/*
 * Shows the account card, built as a fresh AccountListCard each time the view is created, after
 * taking the shared Forum through ReaderApp. The image loader and its display options are
 * package-visible fields; the tests swap imageLoader for one that records the requested images.
 */
package com.wellaren.forum;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellaren.ReaderApp;
import com.wellaren.data.forum.Forum;

/** The forum account card, built anew each time it is shown. */
public class AccountCardsFragment extends Fragment {
    ReaderApp app;
    Forum forum;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions = DisplayImageOptions.createSimple();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.app = (ReaderApp) this.getActivity().getApplication();
        this.forum = this.app.forumManager.forum;
        return new AccountListCard(this, this.getActivity()).getView();
    }
}
