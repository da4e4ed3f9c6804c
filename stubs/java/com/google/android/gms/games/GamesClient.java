// Stand-in for Google Play Games (leaderboards and achievements): logs what it is given (tag
// "PlayGamesStandIn"); the screens it would show are intents with the stand-in's actions, which
// nothing on the device answers.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GamesClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
    private static final String TAG = "PlayGamesStandIn";

    private final String packageName;

    private GamesClient(Activity activity) {
        packageName = activity.getPackageName();
    }

    public static GamesClient getClient(Activity activity) {
        return new GamesClient(activity);
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("game", packageName);
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("game", packageName);
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i(TAG, "submitScore " + leaderboardId + " " + score);
    }

    public void unlock(String achievementId) {
        Log.i(TAG, "unlock " + achievementId);
    }
}
