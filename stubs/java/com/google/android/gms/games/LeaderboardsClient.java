// Stand-in for Play Games' leaderboards: the server's best scores of the player signed in are
// kept in memory, in SCORES, by leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    public static final Map<String, Long> SCORES = new HashMap<String, Long>();

    LeaderboardsClient() {
    }

    /** Keeps the larger of the score submitted and the best one so far. */
    public void submitScore(String leaderboardId, long score) {
        SCORES.merge(leaderboardId, score, Math::max);
    }

    /** The player's best score, or null in AnnotatedData where the player has none. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Long best = SCORES.get(leaderboardId);
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(best == null ? null : new LeaderboardScore(best)));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }
}
