// Stand-in for Play Games' achievements: the achievements that the server defines for the player
// signed in are kept in memory, in ACHIEVEMENTS, by id. An id that the server does not define is
// ignored.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {

    public static final Map<String, Achievement> ACHIEVEMENTS = new HashMap<String, Achievement>();

    AchievementsClient() {
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(ACHIEVEMENTS.values())));
    }

    public void reveal(String id) {
        Achievement a = ACHIEVEMENTS.get(id);
        if (a != null && a.getState() == Achievement.STATE_HIDDEN) {
            store(a, Achievement.STATE_REVEALED, a.getCurrentSteps());
        }
    }

    public void unlock(String id) {
        Achievement a = ACHIEVEMENTS.get(id);
        if (a != null) {
            store(a, Achievement.STATE_UNLOCKED, a.getCurrentSteps());
        }
    }

    /** Sets the steps, but never lowers them. */
    public void setSteps(String id, int steps) {
        Achievement a = ACHIEVEMENTS.get(id);
        if (a != null) {
            storeSteps(a, Math.max(a.getCurrentSteps(), steps));
        }
    }

    public void increment(String id, int steps) {
        Achievement a = ACHIEVEMENTS.get(id);
        if (a != null) {
            storeSteps(a, a.getCurrentSteps() + steps);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    /** Reaching the total steps unlocks the achievement. */
    private void storeSteps(Achievement a, int steps) {
        steps = Math.min(steps, a.getTotalSteps());
        store(a, steps == a.getTotalSteps() ? Achievement.STATE_UNLOCKED : a.getState(), steps);
    }

    private void store(Achievement a, int state, int steps) {
        ACHIEVEMENTS.put(a.getAchievementId(), new Achievement(a.getAchievementId(), a.getType(), state, steps, a.getTotalSteps()));
    }
}
