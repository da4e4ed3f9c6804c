/*
 * Static wrappers for leaderboard, achievement and score calls. Each logs the request and forwards
 * it unchanged to the matching method on the IF instance. googleRemarketingReporter has an empty
 * body and ignores its arguments.
 */
package com.mellaren.of.util;

import android.util.Log;

import org.dalvaria.IF.IF;

public class MyGooglePlusUtil {

    public static void openLeaderBoards() {
        Log.d("Zgirls4", "Zgirls4 openLeaderBoards");
        IF.getInstance().openLeaderBoards();
	}
	
	public static void openAchievements() {
        Log.d("Zgirls4", "Zgirls4 openAchievements");
        IF.getInstance().openAchievements();
	}
	
	public static void submitScore(int score) {
        Log.d("Zgirls4", "Zgirls4 submitScore " + score);
        IF.getInstance().submitScore(score);
	}
	
	public static void unlockAchievements(String achievements) {
        Log.d("Zgirls4", "Zgirls4 unlockAchievements " + achievements);
        IF.getInstance().unlockAchievements(achievements);
	}

    public static void googleRemarketingReporter(String type,String value,String spe) {
    }
}
