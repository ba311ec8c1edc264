/*
 * User subtype whose deprecated accessors only forward to the inherited chat-username accessors.
 */
package me.garlenex.models;

public class Friend extends User {

    @Deprecated
    public void setImUsername(String imUsername) {
        setChatUsername(imUsername);
    }

    @Deprecated
    public String getImUsername() {
        return getChatUsername();
    }
}
