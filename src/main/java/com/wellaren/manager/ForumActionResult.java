/*
 * Outcome of a server call: its success flag and message.
 */
package com.wellaren.manager;

public class ForumActionResult {
    public boolean success;
    public String message;
}
