// Stand-in for Play Games' leaderboard variants: the time span and collection that a score is
// loaded from.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
