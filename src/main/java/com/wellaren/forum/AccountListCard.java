/*
 * Supplies the rows, row binding and header for the account card owned by an AccountCardsFragment.
 * c() builds the row list from the owner's forum: a people row only when this account may see the
 * member list, then a statistics row in every case. Each row is an AccountInfoRow, which a(item,
 * view) binds into the layout that d() chooses from the theme setting. The header comes from a(),
 * which builds an AccountHeaderCard pointing back to this card.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.data.forum.Forum;
import com.archdailyrss.reader.R;

import java.util.ArrayList;
import java.util.List;

public final class AccountListCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
    /**
     * Recreated on every c() call, so rows never pile up across rebuilds.
     */
    private List<it.gmariotti.cardslib.library.prototypes.g> rows;
    /**
     * Fragment that provides the forum, settings, strings and the image loader; header cards reach
     * it through owner.owner.
     */
    final AccountCardsFragment owner;
    
    public AccountListCard(AccountCardsFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    /**
     * Casts each item to AccountInfoRow, so only rows built by c() can be bound here. The layout
     * from d() must contain row_label, row_value and icon.
     */
    @Override
    public final View a(it.gmariotti.cardslib.library.prototypes.g item, View view) {
        TextView labelView = view.findViewById(R.id.row_label);
        TextView valueView = view.findViewById(R.id.row_value);
        ImageView iconView = view.findViewById(R.id.icon);
        AccountInfoRow row = (AccountInfoRow) item;
        labelView.setText(row.label);
        valueView.setText(row.value);
        iconView.setImageResource(row.iconResId);
        // Every icon gets the same fixed tint with alpha 200 of 255, whatever the theme.
        iconView.setColorFilter(Color.argb(200, 60, 178, 239));
        return view;
    }

    /**
     * Picks the dark row layout only for an exact "DARK" setting; every other value gets the light
     * layout.
     */
    @Override
    public final int d() {
        return this.owner.app.settingsManager.settings.PrimaryBgColor.equals("DARK")
                ? R.layout.forum_account_cardwithlist_item_dark
                : R.layout.forum_account_cardwithlist_item_light;
    }

    @Override
    protected final List<it.gmariotti.cardslib.library.prototypes.g> c() {
        this.rows = new ArrayList<>();
        Forum forum = this.owner.forum;
        // The people row is shown only when the member list is available to this account
        if(!(forum.config == null || forum.isGuest() || (forum.config.membersEnabled == null || !forum.config.membersEnabled.equals("1")) && !forum.canViewMembers())) {
            AccountInfoRow peopleRow = new AccountInfoRow(this, this);
            peopleRow.label = this.owner.getString(R.string.people);
            peopleRow.key = "PEOPLE";
            peopleRow.iconResId = R.drawable.ic_group_grey600_48dp;
            this.rows.add(peopleRow);
        }

        // This row is added in every case, so the list always holds one or two rows, with the
        // people row first when it is present.
        AccountInfoRow statisticsRow = new AccountInfoRow(this, this);
        statisticsRow.label = this.owner.getString(R.string.statistics);
        statisticsRow.key = "STATISTICS";
        statisticsRow.iconResId = R.drawable.ic_view_list_grey600_18dp;
        this.rows.add(statisticsRow);
        return this.rows;
    }

    /**
     * Only the title text is set; imageUrl stays unset, so binding hides the header icon.
     */
    @Override
    protected final it.gmariotti.cardslib.library.a.e a() {
        AccountHeaderCard header = new AccountHeaderCard(this, this.v);
        header.A = this.owner.getString(R.string.forum);
        return header;
    }

    @Override
    protected final void b() {
        this.o();
    }

}
