// Stand-in for Play Games' client: it keeps the view that Play Games' popups would be shown over.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    View viewForPopups;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
