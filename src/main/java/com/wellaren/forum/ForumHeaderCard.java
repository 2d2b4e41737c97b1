/*
 * Binds a header view exactly as AccountHeaderCard does, with the same layout and the same
 * AccountListCard owner. An empty imageUrl hides the icon; otherwise the owning fragment's image
 * loader fills it with that fragment's display options. The title color follows the dark or light
 * theme setting.
 */
package com.wellaren.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.archdailyrss.reader.R;

public final class ForumHeaderCard extends it.gmariotti.cardslib.library.a.e {
    /**
     * A null or empty value hides the icon view instead of loading an image.
     */
    public String imageUrl;
    final AccountListCard owner;
    
    public ForumHeaderCard(AccountListCard owner, Context context) {
        super(context, R.layout.forum_account_cardwithlist_header_main);
        this.owner = owner;
    }
    
    @Override
    public final void a(View view) {
        // With a null view nothing happens, and a layout missing the icon or title id just skips
        // that part.
        if(view != null) {
            ImageView iconView = view.findViewById(R.id.card_header_icon);
            if(iconView != null) {
                if(TextUtils.isEmpty(this.imageUrl)) {
                    iconView.setVisibility(View.GONE);
                }
                else {
                    this.owner.owner.imageLoader.displayImage(this.imageUrl, iconView, this.owner.owner.displayOptions);
                }
            }

            TextView titleView = view.findViewById(R.id.card_header_title);
            if(titleView != null) {
                titleView.setText(this.A);
                // Any value other than exactly "DARK" falls through to the light title color.
                if(this.owner.owner.app.settingsManager.settings.PrimaryBgColor.equals("DARK")) {
                    titleView.setTextColor(this.owner.owner.app.getResources().getColor(R.color.theme_dark_title));
                }
                else {
                    titleView.setTextColor(this.owner.owner.app.getResources().getColor(R.color.theme_light_title));
                }
            }
        }
    }
}
