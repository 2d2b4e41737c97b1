/*
 * An account-card row: label, value, key and icon; the owner argument is not kept.
 */
package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

final class AccountInfoRow extends g {
    String label;
    String value;
    String key;
    int iconResId;

    AccountInfoRow(AccountListCard owner, a_2 card) {
        super(card);
    }
}
