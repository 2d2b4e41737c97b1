/*
 * Stand-in for the cardslib library's card header, under the name this app uses.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class e {
    public String A;
    public final int layout;

    public e(Context context, int layout) {
        this.layout = layout;
    }

    public void a(View view) {
    }
}
