/*
 * Stand-in for the cardslib library's list item, under the name this app uses.
 */
package it.gmariotti.cardslib.library.prototypes;

public class g {
    public g(a_2 card) {
    }
}
