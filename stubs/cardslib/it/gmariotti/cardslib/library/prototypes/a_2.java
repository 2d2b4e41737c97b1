/*
 * Stand-in for the cardslib library's card with a list, under the name this app uses: it inflates
 * the header a() and the rows c() from d(), and the subclass fills them.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.e;

import java.util.List;

public abstract class a_2 {
    protected final Context v;
    private LinearLayout layout;

    public a_2(Context context) {
        this.v = context;
    }

    protected abstract e a();

    protected abstract void b();

    protected abstract List<g> c();

    public abstract int d();

    public abstract View a(g item, View view);

    protected void o() {
        this.layout.removeViews(1, this.layout.getChildCount() - 1);
        LayoutInflater inflater = LayoutInflater.from(this.v);
        for(g item : this.c()) {
            this.layout.addView(this.a(item, inflater.inflate(this.d(), this.layout, false)));
        }
    }

    /** The card's view: its header, then its rows. */
    public View getView() {
        this.layout = new LinearLayout(this.v);
        this.layout.setOrientation(LinearLayout.VERTICAL);
        e header = this.a();
        View headerView = LayoutInflater.from(this.v).inflate(header.layout, this.layout, false);
        header.a(headerView);
        this.layout.addView(headerView);
        this.b();
        return this.layout;
    }
}
