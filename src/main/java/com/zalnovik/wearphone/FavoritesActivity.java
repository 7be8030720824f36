package com.zalnovik.wearphone;

/** The contacts list over the phone's starred contacts. */
public class FavoritesActivity extends ContactsActivity {
    public FavoritesActivity() {
        // This is the same list screen; only the request and reply paths differ.
        super(CommPaths.REQUEST_FAVORITES, CommPaths.RETURN_FAVORITES);
    }
}
