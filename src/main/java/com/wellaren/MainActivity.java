/*
 * Hosts the app's screens directly in the window's content area: the topic list, built from the
 * launch intent's extras, and the account card, which the one menu item puts on the back stack so
 * Back returns to the list.
 */
package com.wellaren;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.archdailyrss.reader.R;
import com.wellaren.forum.AccountCardsFragment;
import com.wellaren.forum.ForumTopicListFragment;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the list itself, so adding one here would
        // duplicate it.
        if(savedInstanceState == null) {
            Fragment fragment = new ForumTopicListFragment();
            fragment.setArguments(this.getIntent().getExtras());
            this.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.account, Menu.NONE, R.string.account);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.getFragmentManager().beginTransaction().replace(android.R.id.content, new AccountCardsFragment()).addToBackStack(null).commit();
        return true;
    }
}
