/*
 * Runs the app under Robolectric against a local ForumServer and prints each screen. launch points
 * the shared Forum at the server, saves the credentials where CredentialStore reads them and
 * starts MainActivity with name-value extras; start takes its inputs from system properties. The
 * 2000dp-tall screen lets more rows lay out.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.archdailyrss.reader.R;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.nio.file.Paths;
import java.util.*;

/** The host's part of a start (see README); prints the screen after each step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {
    public static MainActivity launch(ForumServer server, String userName, String password, String... extras) {
        ReaderApp app = (ReaderApp) RuntimeEnvironment.getApplication();
        app.forumManager.forum.url = server.url();
        // Keys follow CredentialStore's url-plus-suffix form; commit writes them synchronously,
        // before the activity starts.
        app.getSharedPreferences("credentials", 0).edit().putString(server.url() + "/userName", userName)
                .putString(server.url() + "/password", password).commit();
        Intent intent = new Intent(app, MainActivity.class);
        for(int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }

        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        List<String> extras = new ArrayList<>();
        for(String name : "mode forumId userId userName query".split(" ")) {
            // An unset property puts a null extra, and Bundle.getString then returns its default,
            // so an unset mode means Browse.
            extras.addAll(Arrays.asList(name, System.getProperty(name)));
        }

        ForumServer server = new ForumServer(0, Paths.get("stubs/server/forum-data.txt"));
        MainActivity activity = launch(server, System.getProperty("user"), System.getProperty("password"), extras.toArray(new String[0]));
        // then="account row4" gives steps start, account, row4; an empty then leaves start alone,
        // as split drops trailing empty strings.
        for(String step : ("start " + System.getProperty("then", "")).split(" ")) {
            if(step.equals("account")) {
                shadowOf(activity).clickMenuItem(R.string.account);
            }
            else if(step.startsWith("row")) {
                // row4 picks visible row 4, and the printed label gains the chosen item's title.
                step += " " + pick(activity, Integer.parseInt(step.substring(3)));
            }

            // Thirty 100 ms sleeps give background work three seconds of real time, and each idle
            // runs what it posted to the main thread.
            for(int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("== " + step + ", last toast: " + ShadowToast.getTextOfLatestToast());
            print(activity.getWindow().getDecorView());
        }
    }

    /** A long press on a row, a tap on its menu's item; returns the item's title. */
    public static String pick(MainActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // getChildAt counts laid-out rows, so the index equals the adapter position only while the
        // list is at its top.
        list.showContextMenuForChild(list.getChildAt(row));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is the one Flag or Unflag item the fragment adds.
        menu.performItemClick(null, 0, 0);
        return menu.getItemAtPosition(0).toString();
    }

    static void print(View view) {
        if(view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }

        for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
