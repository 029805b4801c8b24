/*
 * Connects an SDL game's native code to Play Games sign-in, one leaderboard and a set of
 * achievements. onCreate builds the sign-in client and onResume tries a silent sign-in. A
 * successful sign-in, silent or through the sign-in screen, creates the leaderboard and
 * achievement clients in onConnected; that loads the player's leaderboard score once and, after
 * it, the achievement states once. cachedLevelRating is shared by these paths and only grows,
 * since every write takes a maximum. Episode achievement progress is derived from it in 25-point
 * slices, and results go back to native code through PlayServicesCallback.
 */
package org.dalnozo.PirateBomb;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.akkord.lib.AkkordActivity;
import org.libsdl.app.SDLActivity;

public class MainActivity extends AkkordActivity {

    /**
     * Implemented in one of the native libraries from getLibraries. Command is one of the NATIVE_*
     * constants; P1 carries the rating only for NATIVE_RATING_RECEIVED and is 0 otherwise, and
     * every call here passes 0 for P2.
     */
    public static native void PlayServicesCallback(int Command, int P1, int P2);
    public static final String achievement100Cucumbers = "CgkIjtmg8r8GEAIQaQ";
    public static final String achievement100Captains  = "CgkIjtmg8r8GEAIQag";
    public static final String achievement100Pirates   = "CgkIjtmg8r8GEAIQaw";
    public static final String achievement100Bugguys   = "CgkIjtmg8r8GEAIQbQ";
    public static final String achievement100Whales    = "CgkIjtmg8r8GEAIQbA";
    /**
     * Leaderboard whose raw score is the level rating; it is read in LoadRating and written in
     * SubmitRating.
     */
    public static final String ratingLevelsCompleted = "CgkIjtmg8r8GEAIQBA";

    /**
     * Rating points covered by one episode achievement, which is also its step count; episode n
     * covers ratings above (n-1)*25 up to n*25.
     */
    public static final int EPISODE_LEVEL_CNT  = 25;
    /**
     * Maps each episode achievement id to its episode number, 1 through 100, so ratings above 2500
     * fall outside every episode.
     */
    public static final HashMap<String, Integer> EpisodesList;
    static {
        EpisodesList = new HashMap<String, Integer>() {{
            put("CgkIjtmg8r8GEAIQBQ",1);
            put("CgkIjtmg8r8GEAIQBg",2);
            put("CgkIjtmg8r8GEAIQBw",3);
            put("CgkIjtmg8r8GEAIQCA",4); // 100
            put("CgkIjtmg8r8GEAIQCQ",5); // 125
            put("CgkIjtmg8r8GEAIQCg",6);
            put("CgkIjtmg8r8GEAIQCw",7);
            put("CgkIjtmg8r8GEAIQDA",8); //200
            put("CgkIjtmg8r8GEAIQDQ",9);
            put("CgkIjtmg8r8GEAIQDg",10);
            put("CgkIjtmg8r8GEAIQDw",11);
            put("CgkIjtmg8r8GEAIQEA",12);
            put("CgkIjtmg8r8GEAIQEQ",13);
            put("CgkIjtmg8r8GEAIQEg",14);
            put("CgkIjtmg8r8GEAIQEw",15);
            put("CgkIjtmg8r8GEAIQFA",16);
            put("CgkIjtmg8r8GEAIQFQ",17);
            put("CgkIjtmg8r8GEAIQFg",18);
            put("CgkIjtmg8r8GEAIQFw",19);
            put("CgkIjtmg8r8GEAIQGA",20);
            put("CgkIjtmg8r8GEAIQGQ",21);
            put("CgkIjtmg8r8GEAIQGg",22);
            put("CgkIjtmg8r8GEAIQGw",23);
            put("CgkIjtmg8r8GEAIQHA",24);
            put("CgkIjtmg8r8GEAIQHQ",25);
            put("CgkIjtmg8r8GEAIQHg",26);
            put("CgkIjtmg8r8GEAIQHw",27);
            put("CgkIjtmg8r8GEAIQIA",28);
            put("CgkIjtmg8r8GEAIQIQ",29);
            put("CgkIjtmg8r8GEAIQIg",30);
            put("CgkIjtmg8r8GEAIQIw",31);
            put("CgkIjtmg8r8GEAIQJA",32);
            put("CgkIjtmg8r8GEAIQJQ",33);
            put("CgkIjtmg8r8GEAIQJg",34);
            put("CgkIjtmg8r8GEAIQJw",35);
            put("CgkIjtmg8r8GEAIQKA",36);
            put("CgkIjtmg8r8GEAIQKQ",37);
            put("CgkIjtmg8r8GEAIQKg",38);
            put("CgkIjtmg8r8GEAIQKw",39);
            put("CgkIjtmg8r8GEAIQLA",40);
            put("CgkIjtmg8r8GEAIQLQ",41);
            put("CgkIjtmg8r8GEAIQLg",42);
            put("CgkIjtmg8r8GEAIQLw",43);
            put("CgkIjtmg8r8GEAIQMA",44);
            put("CgkIjtmg8r8GEAIQMQ",45);
            put("CgkIjtmg8r8GEAIQMg",46);
            put("CgkIjtmg8r8GEAIQMw",47);
            put("CgkIjtmg8r8GEAIQNA",48);
            put("CgkIjtmg8r8GEAIQNQ",49);
            put("CgkIjtmg8r8GEAIQNg",50);
            put("CgkIjtmg8r8GEAIQNw",51);
            put("CgkIjtmg8r8GEAIQOA",52);
            put("CgkIjtmg8r8GEAIQOQ",53);
            put("CgkIjtmg8r8GEAIQOg",54);
            put("CgkIjtmg8r8GEAIQOw",55);
            put("CgkIjtmg8r8GEAIQPA",56);
            put("CgkIjtmg8r8GEAIQPQ",57);
            put("CgkIjtmg8r8GEAIQPg",58);
            put("CgkIjtmg8r8GEAIQPw",59);
            put("CgkIjtmg8r8GEAIQQA",60);
            put("CgkIjtmg8r8GEAIQQQ",61);
            put("CgkIjtmg8r8GEAIQQg",62);
            put("CgkIjtmg8r8GEAIQQw",63);
            put("CgkIjtmg8r8GEAIQRA",64);
            put("CgkIjtmg8r8GEAIQRQ",65);
            put("CgkIjtmg8r8GEAIQRg",66);
            put("CgkIjtmg8r8GEAIQRw",67);
            put("CgkIjtmg8r8GEAIQSA",68);
            put("CgkIjtmg8r8GEAIQSQ",69);
            put("CgkIjtmg8r8GEAIQSg",70);
            put("CgkIjtmg8r8GEAIQSw",71);
            put("CgkIjtmg8r8GEAIQTA",72);
            put("CgkIjtmg8r8GEAIQTQ",73);
            put("CgkIjtmg8r8GEAIQTg",74);
            put("CgkIjtmg8r8GEAIQTw",75);
            put("CgkIjtmg8r8GEAIQUA",76);
            put("CgkIjtmg8r8GEAIQUQ",77);
            put("CgkIjtmg8r8GEAIQUg",78);
            put("CgkIjtmg8r8GEAIQUw",79);
            put("CgkIjtmg8r8GEAIQVA",80);
            put("CgkIjtmg8r8GEAIQVQ",81);
            put("CgkIjtmg8r8GEAIQVg",82);
            put("CgkIjtmg8r8GEAIQVw",83);
            put("CgkIjtmg8r8GEAIQWA",84);
            put("CgkIjtmg8r8GEAIQWQ",85);
            put("CgkIjtmg8r8GEAIQWg",86);
            put("CgkIjtmg8r8GEAIQWw",87);
            put("CgkIjtmg8r8GEAIQXA",88);
            put("CgkIjtmg8r8GEAIQXQ",89);
            put("CgkIjtmg8r8GEAIQXg",90);
            put("CgkIjtmg8r8GEAIQXw",91);
            put("CgkIjtmg8r8GEAIQYA",92);
            put("CgkIjtmg8r8GEAIQYQ",93);
            put("CgkIjtmg8r8GEAIQYg",94);
            put("CgkIjtmg8r8GEAIQYw",95);
            put("CgkIjtmg8r8GEAIQZA",96);
            put("CgkIjtmg8r8GEAIQZQ",97);
            put("CgkIjtmg8r8GEAIQZg",98);
            put("CgkIjtmg8r8GEAIQZw",99);
            put("CgkIjtmg8r8GEAIQaA",100);
        }};
    }

    public static final String TAG = "SDL";
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_UNUSED = 5001;
    public static final int RC_ACHIEVEMENT_UI = 9003;
    public static final int NATIVE_SIGN_IN = 1;
    public static final int NATIVE_SIGN_OUT = 2;
    public static final int NATIVE_RATING_RECEIVED = 3;

    /**
     * Highest rating known from the leaderboard or from SubmitRating; it is cast to int where
     * episode progress is computed.
     */
    public long cachedLevelRating = 0;

    // Client used to sign in with Google APIs
    public GoogleSignInClient mGoogleSignInClient = null;
    public GoogleSignInAccount mSignedInAccount = null;
    public LeaderboardsClient mLeaderboardsClient = null;
    public AchievementsClient mAchievementsClient =  null;
    /**
     * Set once the leaderboard score has loaded, so later reconnects do not reload it.
     */
    public boolean InitialRatingReceived = false;
    /**
     * Set once achievement states have loaded; LoadRating checks it so the catch-up pass runs at
     * most once after a successful load.
     */
    public boolean InitialAchievementsInfoLoaded = false;

    /**
     * Scans the map for the episode whose 25-point range holds RatingPoints, with the lower bound
     * exclusive. For example, 30 gives episode 2 because 25 < 30 <= 50, and 50 also gives episode
     * 2. Returns null for 0, negative ratings and ratings above 2500.
     */
    public static Map.Entry<String, Integer> FindEpisode(int RatingPoints)
    {
        for (Map.Entry<String, Integer> e : EpisodesList.entrySet()) {
            int EpisodeNo = e.getValue();
            if ((EpisodeNo-1) * EPISODE_LEVEL_CNT < RatingPoints && RatingPoints <= EpisodeNo * EPISODE_LEVEL_CNT) {
                return e;
            }
        }
        return null;
    }

    /**
     * Catch-up pass that brings the server's episode achievements in line with cachedLevelRating,
     * which LoadRating fills before calling it.
     */
    private void LoadAchievementsInfo(){
        try {
            if(mAchievementsClient != null) {
                mAchievementsClient.load(false).addOnCompleteListener(this,new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
                        // a failed task has no result to read
                        AchievementBuffer AchiBuf = task.isSuccessful() ? task.getResult().get() : null;
                        if(task.isSuccessful()) {
                            InitialAchievementsInfoLoaded = true;
                            for (Achievement achievement : AchiBuf) {
                                String id = achievement.getAchievementId();
                                // Only incremental episode achievements that are not unlocked yet
                                // are touched.
                                if (EpisodesList.containsKey(id) && achievement.getType() == Achievement.TYPE_INCREMENTAL && achievement.getState() != Achievement.STATE_UNLOCKED) {
                                    int episodeNo = EpisodesList.get(id);
                                    // An episode is reached once the rating covers all earlier
                                    // episodes. At rating 50, episode 3 qualifies (50 >= 50) and
                                    // is revealed, but its score is 0, so its steps are not set.
                                    if (cachedLevelRating >= (episodeNo - 1) * EPISODE_LEVEL_CNT) {
                                        if (achievement.getState() == Achievement.STATE_HIDDEN) {
                                            mAchievementsClient.reveal(id);
                                        }

                                        // Progress within this episode, capped at 25. At rating
                                        // 60, episode 1 gets min(25, 60) = 25 and is unlocked, and
                                        // episode 3 gets min(25, 10) = 10.
                                        int score = Math.min(EPISODE_LEVEL_CNT, (int) cachedLevelRating - (episodeNo - 1) * EPISODE_LEVEL_CNT);
                                        // Steps are only raised here, never lowered below what the
                                        // server already holds.
                                        if (score > achievement.getCurrentSteps()) {
                                            SetEpisodeSteps(id, score);
                                        }
                                    }
                                }
                            }
                        }
                        if (AchiBuf != null){
                            // The buffer is released after the loop, and only when the task
                            // succeeded.
                            AchiBuf.release();
                        }
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reads the player's all-time public score on the rating leaderboard; a failed task changes
     * nothing and leaves InitialRatingReceived false.
     */
    private void LoadRating() {
        try {
            if(mLeaderboardsClient != null){
                mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(ratingLevelsCompleted, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                        .addOnCompleteListener(this, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                                LeaderboardScore ldrBrdScore;
                                if (task.isSuccessful()) {
                                    InitialRatingReceived = true;
                                    long nativeRating = 0;
                                    // If the loaded result or score is null, the
                                    // NullPointerException is caught and the server rating counts
                                    // as 0.
                                    try {
                                        ldrBrdScore = task.getResult().get();
                                        nativeRating = ldrBrdScore.getRawScore();
                                    }
                                    catch (NullPointerException e) {
                                    }
                                    // Taking the maximum keeps a higher rating already submitted
                                    // in this session from being overwritten by an older server
                                    // value.
                                    cachedLevelRating = Math.max(nativeRating, cachedLevelRating);
                                    // The merged rating, not the raw server score, is reported to
                                    // native code.
                                    PlayServicesCallback(NATIVE_RATING_RECEIVED, (int)cachedLevelRating, 0);
                                    // Achievements load only after the rating is known, because
                                    // their catch-up math reads cachedLevelRating.
                                    if(!InitialAchievementsInfoLoaded) {
                                        LoadAchievementsInfo();
                                    }
                                }
                            }
                        });
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Sets the steps of one episode achievement, clamped to 25, and unlocks it once the score
     * reaches the full 25.
     */
    private void SetEpisodeSteps(String id, int score)
    {
        if(mAchievementsClient == null || id == null){
            return;
        }
        mAchievementsClient.setSteps(id, Math.min(score, EPISODE_LEVEL_CNT));
        if(score >= EPISODE_LEVEL_CNT) {
            mAchievementsClient.unlock(id);
        }
    }

    /**
     * Runs on every successful sign-in. It rebuilds both clients for the account, which turns on
     * the client checks in the other methods.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        try {
            if (mSignedInAccount != googleSignInAccount) {
                mSignedInAccount = googleSignInAccount;
            }
            mLeaderboardsClient = Games.getLeaderboardsClient(this, mSignedInAccount);
            mAchievementsClient = Games.getAchievementsClient(this, mSignedInAccount);
            GamesClient gamesClient = Games.getGamesClient(this, mSignedInAccount);
            // Achievement and sign-in popups are drawn over the activity's content view.
            gamesClient.setViewForPopups(findViewById(android.R.id.content));
            if(!InitialRatingReceived){
                LoadRating();
            }
         } catch (Exception e) {
        }
    }
    /**
     * Clearing the clients makes ShowAchievements, ShowLeaderboards and the achievement and
     * leaderboard calls in SubmitRating do nothing until the next sign-in.
     */
    private void onDisconnected() {
        try {
            mLeaderboardsClient = null;
            mAchievementsClient =  null;
        } catch (Exception e) {
        }
    }
    /**
     * Called from each onResume and needs the client built in onCreate. Native code hears sign-in
     * before onConnected runs, and failure tears down the clients.
     */
    private void signInSilently() {
        try {
            if(mGoogleSignInClient == null){
                return;
            }
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                PlayServicesCallback(NATIVE_SIGN_IN, 0,0);
                                onConnected(task.getResult());
                            } else {
                                PlayServicesCallback(NATIVE_SIGN_OUT, 0,0);
                                onDisconnected();
                            }
                        }
                    });
        } catch(Exception e){
        }
    }

    /**
     * Orientation is unlocked for the achievements screen; onResume restores sensor landscape when
     * the activity comes back.
     */
    public void ShowAchievements() {
        try {
            if(mAchievementsClient != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
            }
        } catch (Exception e){
        }
    }

    /**
     * Opens the leaderboards screen under the same orientation handling; any failure to get the
     * intent is ignored.
     */
    public void ShowLeaderboards() {
        try {
            if(mLeaderboardsClient != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                mLeaderboardsClient.getAllLeaderboardsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_UNUSED);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the interactive sign-in screen; its outcome arrives in onActivityResult under
     * RC_SIGN_IN.
     */
    public void SignIn(){
        try {
            if(mGoogleSignInClient != null) {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The clients are cleared whether or not sign-out succeeds, but native code is told only on
     * success.
     */
    public void SignOut(){
        try {
            if(mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut().addOnCompleteListener(this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    PlayServicesCallback(NATIVE_SIGN_OUT, 0,0);
                                }
                                onDisconnected();
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records a new rating and per-kind counts. cachedLevelRating is raised even without a
     * leaderboard client, so a later LoadRating or submission still uses it.
     */
    public void SubmitRating(long Score, int capt, int Whale, int cucumb, int bugg, int pirat ) {

        try {
            cachedLevelRating = Math.max(cachedLevelRating, Score);
            if (mLeaderboardsClient != null) {
                mLeaderboardsClient.submitScore(ratingLevelsCompleted, cachedLevelRating);
                if(mAchievementsClient != null) {
                    int totalScore = (int) cachedLevelRating;
                    // Finds the episode the rating falls in and sets its progress. At rating 30,
                    // episode 2 gets 30 - 25 = 5 steps.
                    Map.Entry<String, Integer> e = FindEpisode(totalScore);
                    if(e != null) {
                        int score = totalScore - (e.getValue() - 1) * EPISODE_LEVEL_CNT;
                        SetEpisodeSteps(e.getKey(), score);
                        // When the rating ends exactly on an episode boundary, the next episode is
                        // revealed. At rating 50, episode 2 gets 25 steps and is unlocked, and
                        // FindEpisode(51) reveals episode 3.
                        if (totalScore >= EPISODE_LEVEL_CNT && ((score % EPISODE_LEVEL_CNT) == 0)) {
                            e = FindEpisode(totalScore + 1);
                            if (e != null) {
                                mAchievementsClient.reveal(e.getKey());
                            }
                        }
                    }
                    // Each count is added only when positive; a zero or negative count sends
                    // nothing.
                    if(capt>0)mAchievementsClient.increment(achievement100Captains, capt);
                    if(Whale>0)mAchievementsClient.increment(achievement100Whales, Whale);
                    if(cucumb>0)mAchievementsClient.increment(achievement100Cucumbers, cucumb);
                    if(bugg>0)mAchievementsClient.increment(achievement100Bugguys, bugg);
                    if(pirat>0)mAchievementsClient.increment(achievement100Pirates, pirat);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RC_SIGN_IN is handled here. Unlike the silent path, onConnected runs before native
        // code is told about the sign-in.
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
                PlayServicesCallback(NATIVE_SIGN_IN, 0,0);
            } catch (ApiException apiException) {
                // Any ApiException from the sign-in screen, a cancelled sign-in included, is
                // treated as signed out.
                onDisconnected();
                PlayServicesCallback(NATIVE_SIGN_OUT, 0,0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDLActivity.setWindowStyle(true);
        // Requests the games scopes in the sign-in options so the leaderboard and achievement
        // clients built in onConnected can be used.
        mGoogleSignInClient = GoogleSignIn.getClient(
                this,
                new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES_LITE)
                        .requestScopes(Games.SCOPE_GAMES)
                        .build());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Silent sign-in runs on every resume, so returning from the system screens re-checks the
        // account. The later calls put landscape orientation and window style back.
        signInSilently();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        SDLActivity.setWindowStyle(true);
    }

    @Override
    public String[] getLibraries() {
        return new String[]{
            "c++_shared",
            "SDL2",
            "SDL2_image",
            "SDL2_mixer",
            "main"
        };
    }
}
