/*
 * Robolectric tests of the topic list and account card against a ForumServer started before each
 * test on a free port from the same data file and stopped after it. Background tasks run inline,
 * so one idle of the main looper after a launch or click finishes the work and its callbacks.
 * launch returns the topic-list fragment so tests read its adapter, list and empty view directly;
 * shown always logs in as ann.
 */
package com.wellaren.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.archdailyrss.reader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellaren.MainActivity;
import com.wellaren.ReaderApp;
import com.wellaren.StartApp;

import forumserver.ForumServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.nio.file.Paths;
import java.util.*;
import java.util.stream.*;

@RunWith(RobolectricTestRunner.class)
public class ForumReaderTest {
    ForumServer server;
    ReaderApp app;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        this.server = new ForumServer(0, Paths.get("stubs/server/forum-data.txt"));
        this.app = (ReaderApp) RuntimeEnvironment.getApplication();
        // Runnable::run makes each AsyncTask's background work run inside execute() itself,
        // leaving only its posted result for the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    ForumTopicListFragment launch(String userName, String password, String... extras) {
        this.activity = StartApp.launch(this.server, userName, password, extras);
        idle();
        // Whatever fragment now fills the content area; after launch, the topic list.
        return (ForumTopicListFragment) this.activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(ForumTopicListFragment list) {
        return IntStream.range(0, list.adapter.getCount()).mapToObj(i -> list.adapter.getItem(i).title).collect(Collectors.toList());
    }

    List<String> shown(String... extras) {
        return titles(this.launch("ann", "secret", extras));
    }

    @Test
    public void browseShowsPinnedTopicsOnTopAndPagesOnScroll() {
        for(int i = 0; i < 20; i++) {
            // Twenty extra rows in ForumServer's topic format: id 100+i, forum f1, empty kind, not
            // hidden, started by ann, no repliers, subscribers or readers, order key 0, title Ti.
            // Added after the server sorted its file, they sit at the end.
            this.server.topics.add(("topic|" + (100 + i) + "|f1||0|ann||||0|T" + i).split("\\|"));
        }

        ForumTopicListFragment list = this.launch("ann", "secret", "mode", "Browse", "forumId", "f1");
        assertEquals(asList("Welcome", "Rules", "FAQ", "Links", "Timber frames", "Brick facades", "T0"), titles(list).subList(0, 7));
        // The 24 rows are the four titles above Timber frames plus twenty, Timber frames through
        // T17, matching pageSize 20; item 1, Rules, must be an announcement and item 3, Links,
        // sticky.
        assertEquals(asList(24, true, true), asList(list.adapter.getCount(), list.adapter.getItem(1).isAnnouncement, list.adapter.getItem(3).isSticky));
        // Selecting row 23 brings the list's end into view, so onScroll starts the next load,
        // which should append T18 and T19 at 24 and 25.
        list.listView.setSelection(23);
        idle();
        assertEquals(asList("T17", "T18", "T19"), titles(list).subList(23, 26));
        // Once the last page is in, the spinner footer is expected to be gone.
        assertEquals(0, list.listView.getFooterViewsCount());
    }

    @Test
    public void otherModes() {
        // Each call relaunches as ann; ForumServer sorts topics by their order field, highest
        // first, which sets the expected orders.
        assertEquals(asList("Brick facades", "FAQ"), this.shown("mode", "Subscribed"));
        assertEquals(asList("Red brick lofts", "Timber frames", "Brick facades", "Links", "FAQ"), this.shown("mode", "Participated", "userId", "2"));
        assertEquals(asList("Rules", "Welcome"), this.shown("mode", "Unread"));
        assertEquals(asList("Red brick lofts", "Timber frames", "Brick facades", "Old sticky", "Links", "FAQ", "Rules", "Welcome"), this.shown("mode", "Timeline"));
        assertEquals(asList("Red brick lofts", "Brick facades", "FAQ"), this.shown("mode", "StartedBy", "userName", "bob"));
        assertEquals(asList("Timber frames", "Links"), this.shown("mode", "RepliedBy", "userName", "bob"));
        assertEquals(asList("Red brick lofts", "Brick facades"), this.shown("mode", "Search", "query", "brick"));
    }

    @Test
    public void refusalsShowTheServersMessageOrTheGenericError() {
        // ForumServer knows no user named nobody and refuses with No such user; the list shows its
        // empty view and that message as a toast.
        assertEquals(View.VISIBLE, this.launch("ann", "secret", "mode", "StartedBy", "userName", "nobody").emptyView.getVisibility());
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
        // ForumServer refuses the password wrong, and ForumManager.login turns that into an
        // IOException; this failure is expected to surface as the generic error rather than the
        // server's text.
        this.app.forumManager.forum.session = null;
        this.app.forumManager.setCredentials("ann", "wrong");
        assertEquals(View.VISIBLE, this.launch("ann", "secret", "mode", "Browse", "forumId", "f1").emptyView.getVisibility());
        assertEquals(this.app.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());
    }

    String pick(int row) {
        String title = StartApp.pick(this.activity, row);
        idle();
        return title;
    }

    @Test
    public void memberUnflagsAndFlagsATopic() {
        // Flags are stored as user/topic id; ann starts with topic 7 flagged.
        this.server.flags.add("ann/7");
        this.launch("ann", "secret", "mode", "Browse", "forumId", "f1");
        // Visible row 4 is Timber frames in browse order; its item reads Unflag, and tapping it
        // clears the flag on the server.
        assertEquals("Unflag", this.pick(4));
        assertEquals(Set.of(), this.server.flags);
        assertEquals("Flag", this.pick(4));
        assertEquals(Set.of("ann/7"), this.server.flags);
    }

    @Test
    public void guestIsToldWhyNot() {
        // With no saved credentials, ForumServer answers the flag request with its guest refusal.
        this.launch(null, null, "mode", "Browse", "forumId", "f1");
        this.pick(4);
        assertEquals("Guests cannot flag topics", ShadowToast.getTextOfLatestToast());
        // The refused toggle leaves the topic unflagged, so the item still reads Flag.
        assertEquals("Flag", this.pick(4));
    }

    List<String> rows(String userName, String password) {
        this.launch(userName, password, "mode", "Browse", "forumId", "f1");
        // This works because the menu item's id is R.string.account.
        shadowOf(this.activity).clickMenuItem(R.string.account);
        idle();
        // The content area's first child is the card's vertical layout; its child 0 is the header,
        // so rows count from 1.
        ViewGroup card = (ViewGroup) ((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0);
        return IntStream.range(1, card.getChildCount()).mapToObj(i -> ((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString())
                .collect(Collectors.toList());
    }

    void assertTheme(int titleColor, int rowColor) {
        TextView title = (TextView) this.activity.findViewById(R.id.card_header_title);
        // The background behind the row icon must be a plain ColorDrawable for this cast.
        assertEquals(asList("Forum", this.app.getColor(titleColor), rowColor), asList(title.getText().toString(), title.getCurrentTextColor(),
                ((ColorDrawable) ((View) this.activity.findViewById(R.id.icon).getParent()).getBackground()).getColor()));
    }

    @Test
    public void memberSeesPeopleAndStatisticsInTheThemeOfTheMoment() {
        // ann logs in as a member and gets both rows; the default theme is light, with white row
        // backgrounds.
        assertEquals(asList("People", "Statistics"), this.rows("ann", "secret"));
        this.assertTheme(R.color.theme_light_title, 0xFFFFFFFF);
        assertEquals(View.GONE, this.activity.findViewById(R.id.card_header_icon).getVisibility());
        // A new AccountCardsFragment builds a new card that reads DARK; popBackStack is only
        // queued, and the idle runs it before the new replace.
        this.app.settingsManager.settings.PrimaryBgColor = "DARK";
        this.activity.getFragmentManager().popBackStack();
        shadowOf(this.activity).clickMenuItem(R.string.account);
        idle();
        this.assertTheme(R.color.theme_dark_title, 0xFF333333);
    }

    @Test
    public void guestOrClosedMembersWithoutPermissionSeeOnlyStatistics() {
        assertEquals(asList("Statistics"), this.rows(null, null));
        // Closes the member list on the server and clears the config and session cached in the
        // shared Forum, with bob's credentials now set on ForumManager.
        this.server.config.put("membersEnabled", "0");
        this.app.forumManager.forum.config = null;
        this.app.forumManager.forum.session = null;
        this.app.forumManager.setCredentials("bob", "hunter2");
        assertEquals(asList("Statistics"), this.rows(null, null));
    }

    @Test
    public void headersHandASetIconToTheImageLoader() {
        AccountCardsFragment fragment = new AccountCardsFragment();
        List<String> loaded = new ArrayList<>();
        // Records each requested uri instead of loading it.
        fragment.imageLoader = new ImageLoader() {
            @Override
            public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
                loaded.add(uri);
            }
        };
        // Cards are built with the application as context and no activity attached.
        AccountListCard card = new AccountListCard(fragment, this.app);
        AccountHeaderCard header = new AccountHeaderCard(card, this.app);
        ForumHeaderCard forumHeader = new ForumHeaderCard(card, this.app);
        header.imageUrl = "a.png";
        forumHeader.imageUrl = "b.png";
        ImageView icon = new ImageView(this.app);
        icon.setId(R.id.card_header_icon);
        // a(view) binds a header to its view; each header is expected to pass its own imageUrl to
        // the fragment's loader, in order.
        header.a(icon);
        forumHeader.a(icon);
        assertEquals(asList("a.png", "b.png"), loaded);
    }
}
