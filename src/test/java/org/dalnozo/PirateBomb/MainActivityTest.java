/*
 * Runs MainActivity under Robolectric against in-memory sign-in, leaderboard and achievement
 * stubs, and checks what the activity tells the native game and what it writes to Play Games.
 * Before each test nobody is signed in, no scores exist, the four episode achievements are hidden
 * and the five kill achievements are revealed, all at zero steps. A test seeds the stubs first,
 * then calls start(), so that the activity's silent sign-in sees that state. Messages to the game
 * are read back from the activity's log lines, in order.
 */
package org.dalnozo.PirateBomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stands for the sign-in screen's answer: the sign-in stub signs in whichever account this
     * extra names, and an Intent without it counts as backing out.
     */
    private static final Intent CHOSEN = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player");
    /**
     * Each of these is defined in setup with 100 total steps.
     */
    private static final List<String> KILLS = Arrays.asList(MainActivity.achievement100Captains,
            MainActivity.achievement100Whales, MainActivity.achievement100Cucumbers,
            MainActivity.achievement100Bugguys, MainActivity.achievement100Pirates);

    /**
     * Both are set by start(); a test that never calls start() must not touch them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void nobodySignedIn() {
        // The stubs keep their state in static fields, which outlive a single test, so each one is
        // reset here; the throwaway Activity only satisfies the call.
        GoogleSignIn.getClient(new Activity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        LeaderboardsClient.SCORES.clear();
        AchievementsClient.ACHIEVEMENTS.clear();
        // Episodes are defined by number and then turned into ids, so the test does not depend on
        // how EpisodesList spells them.
        for (int episode = 1; episode <= 4; episode++) {
            define(episode(episode), Achievement.STATE_HIDDEN, MainActivity.EPISODE_LEVEL_CNT);
        }
        for (String kills : KILLS) {
            define(kills, Achievement.STATE_REVEALED, 100);
        }
    }

    private static void define(String id, int state, int totalSteps) {
        // Every achievement is incremental and starts at zero steps.
        AchievementsClient.ACHIEVEMENTS.put(id, new Achievement(id, Achievement.TYPE_INCREMENTAL, state, 0, totalSteps));
    }

    /**
     * Scans EpisodesList for the entry whose value is the number; an unknown number fails the test
     * with an AssertionError instead of yielding a null id.
     */
    private static String episode(int number) {
        for (Map.Entry<String, Integer> e : MainActivity.EpisodesList.entrySet()) {
            if (e.getValue() == number) {
                return e.getKey();
            }
        }
        throw new AssertionError("no episode " + number);
    }

    private static void assertAchievement(String id, int state, int steps) {
        // Reads the stub's table after the activity wrote through it; an undefined id gives a
        // NullPointerException here.
        Achievement a = AchievementsClient.ACHIEVEMENTS.get(id);
        assertEquals(id + " state", state, a.getState());
        assertEquals(id + " steps", steps, a.getCurrentSteps());
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever that left queued on the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the native game has been told, in order, as "command p1 p2". */
    private static List<String> told() {
        // A log message "PlayServicesCallback 3 60 0" becomes "3 60 0"; other lines under the tag
        // are skipped.
        List<String> told = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            if (item.msg.startsWith("PlayServicesCallback ")) {
                told.add(item.msg.substring("PlayServicesCallback ".length()));
            }
        }
        return told;
    }

    private static String lastTold() {
        List<String> told = told();
        // Throws when nothing has been told yet.
        return told.get(told.size() - 1);
    }

    private static void signedInBefore() {
        // Passing CHOSEN through the stub records the account, so the activity's later silent
        // sign-in succeeds as if the player signed in on an earlier run.
        GoogleSignIn.getSignedInAccountFromIntent(CHOSEN);
    }

    @Test
    public void startLocksLandscapeFullscreenAndTriesSilentSignIn() {
        start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With nobody signed in, the failed silent sign-in is expected to reach the game as "2 0
        // 0" and nothing else.
        assertEquals(Arrays.asList("2 0 0"), told());
    }

    @Test
    public void silentSignInLoadsRatingOnceAndSyncsAchievements() {
        signedInBefore();
        LeaderboardsClient.SCORES.put(MainActivity.ratingLevelsCompleted, 60L);

        start();
        // Pausing and resuming must repeat the sign-in message but not the rating load, so "3 60
        // 0" appears once.
        controller.pause().resume();
        idle();

        // A rating of 60 fills episodes 1 and 2 with 25 steps each, leaves 10 for episode 3, which
        // becomes revealed, and leaves episode 4 hidden.
        assertEquals(Arrays.asList("1 0 0", "3 60 0", "1 0 0"), told());
        assertAchievement(episode(1), Achievement.STATE_UNLOCKED, 25);
        assertAchievement(episode(2), Achievement.STATE_UNLOCKED, 25);
        assertAchievement(episode(3), Achievement.STATE_REVEALED, 10);
        assertAchievement(episode(4), Achievement.STATE_HIDDEN, 0);
    }

    @Test
    public void interactiveSignInConnectsOrBacksOut() {
        start();
        ShadowActivity shadow = shadowOf(activity);

        activity.SignIn();
        Intent screen = shadow.getNextStartedActivityForResult().intent;
        // Answering the captured sign-in screen with RESULT_OK and CHOSEN stands for the player
        // picking an account.
        shadow.receiveResult(screen, Activity.RESULT_OK, CHOSEN);
        assertNotNull(activity.mAchievementsClient);
        assertEquals("1 0 0", lastTold());

        activity.SignIn();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(MainActivity.RC_SIGN_IN, request.requestCode);
        // Null data carries no account name, so the stub fails with CANCELED and the activity is
        // expected to drop its clients.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.mAchievementsClient);
        assertEquals("2 0 0", lastTold());
    }

    @Test
    public void signOutTellsGameAndClearsClients() {
        signedInBefore();
        start();

        activity.SignOut();
        idle();
        activity.ShowAchievements();
        idle();

        assertEquals("2 0 0", lastTold());
        assertNull(activity.mLeaderboardsClient);
        // Once signed out, asking for achievements must open no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void playerWithNoLeaderboardEntryHasRatingZero() {
        signedInBefore();

        start();

        assertEquals(Arrays.asList("1 0 0", "3 0 0"), told());
    }

    @Test
    public void ratingLoadKeepsCachedRatingAboveLeaderboard() {
        LeaderboardsClient.SCORES.put(MainActivity.ratingLevelsCompleted, 20L);
        start();
        // Submitted while signed out, 30 can only be cached; after sign-in the loaded rating must
        // be the larger of that cache and the leaderboard's 20.
        activity.SubmitRating(30, 0, 0, 0, 0, 0);

        activity.SignIn();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, CHOSEN);
        idle();

        assertEquals("3 30 0", lastTold());
    }

    @Test
    public void submitRatingKeepsBestAndMovesAchievements() {
        signedInBefore();
        start();

        // The rating is 50; the second argument lands on the captains achievement and the last on
        // the pirates one, the other kill counts being zero.
        activity.SubmitRating(50, 3, 0, 0, 0, 1);

        assertEquals(Long.valueOf(50), LeaderboardsClient.SCORES.get(MainActivity.ratingLevelsCompleted));
        assertAchievement(episode(2), Achievement.STATE_UNLOCKED, 25);
        // A rating of 50 exactly fills episodes 1 and 2, so episode 3 is revealed but gets no
        // steps.
        assertAchievement(episode(3), Achievement.STATE_REVEALED, 0);
        assertAchievement(MainActivity.achievement100Captains, Achievement.STATE_REVEALED, 3);
        assertAchievement(MainActivity.achievement100Pirates, Achievement.STATE_REVEALED, 1);
        assertAchievement(MainActivity.achievement100Whales, Achievement.STATE_REVEALED, 0);
        assertAchievement(MainActivity.achievement100Cucumbers, Achievement.STATE_REVEALED, 0);
        assertAchievement(MainActivity.achievement100Bugguys, Achievement.STATE_REVEALED, 0);

        activity.SubmitRating(40, 0, 0, 0, 0, 0);

        // The leaderboard stub keeps the best score by itself, so only the cached value shows
        // whether the activity ignored the lower 40.
        assertEquals(50, activity.cachedLevelRating);
        assertEquals(Long.valueOf(50), LeaderboardsClient.SCORES.get(MainActivity.ratingLevelsCompleted));
    }

    @Test
    public void playGamesScreensLiftOrientationLockUntilResume() {
        signedInBefore();
        start();
        ShadowActivity shadow = shadowOf(activity);

        activity.ShowAchievements();
        idle();
        assertEquals(MainActivity.RC_ACHIEVEMENT_UI, shadow.getNextStartedActivityForResult().requestCode);
        // The orientation lock is lifted while a Play Games screen is up, and resuming puts it
        // back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        activity.ShowLeaderboards();
        idle();
        assertEquals(MainActivity.RC_UNUSED, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void findEpisodeMapsRatingsOfTwentyFiveToAnEpisode() {
        // Ratings map to episodes in blocks of 25: 1 to 25 give episode 1, 26 gives episode 2,
        // 2500 gives the last, episode 100, and both 0 and 2501 give null.
        assertNull(MainActivity.FindEpisode(0));
        assertEquals(1, MainActivity.FindEpisode(1).getValue().intValue());
        assertEquals(1, MainActivity.FindEpisode(25).getValue().intValue());
        assertEquals(2, MainActivity.FindEpisode(26).getValue().intValue());
        assertEquals(100, MainActivity.FindEpisode(2500).getValue().intValue());
        assertNull(MainActivity.FindEpisode(2501));
    }
}
