// Stand-in for the Facebook SDK's Profile: no one is signed in, so there is no current profile.
package com.facebook;

public final class Profile {

    private final String id;
    private final String name;

    private Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
