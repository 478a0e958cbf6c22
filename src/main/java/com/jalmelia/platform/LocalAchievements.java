package com.jalmelia.platform;

import android.content.Context;
import android.content.SharedPreferences;

//Achievement progress and the best score of each board, kept on the device in the activity's
//preferences so they last across starts. Not exclusive; what it can't do locally answers the default.
public class LocalAchievements extends AchievementProvider
{
	//An achievement is complete once its progress reaches 100.
	static final int COMPLETE = 100;
	
	private SharedPreferences achievements;
	private SharedPreferences scores;
	
	public void init (int state) {
		achievements = iXActivity.m_Activity.getSharedPreferences ("achievements", Context.MODE_PRIVATE);
		scores = iXActivity.m_Activity.getSharedPreferences ("scores", Context.MODE_PRIVATE);
	}
	
	//Always in use: it needs no sign-in.
	public int isInUse () {
		return 1;
	}
	
	public void resetAchievements () {
		achievements.edit ().clear ().commit ();
	}
	
	public int isAchievementComplete (String uName) {
		return achievements.getInt (uName, 0) >= COMPLETE ? 1 : 0;
	}
	
	//Returns 1 once the progress is stored.
	public int setAchievement (String uName, int uProgress) {
		return achievements.edit ().putInt (uName, uProgress).commit () ? 1 : 0;
	}
	
	//Style 0 gives the progress as a number ("40"), any other style as a percentage ("40%").
	public String getAchievement (String uName, int uStyle) {
		int progress = achievements.getInt (uName, 0);
		return uStyle == 0 ? String.valueOf (progress) : progress + "%";
	}
	
	//Only the progress is kept, so every type gets it.
	public int getAchievementValue (String uName, int uType) {
		return achievements.getInt (uName, 0);
	}
	
	//Keeps the best score submitted to board uValue.
	public void submitScore (int uValue, int score) {
		String board = String.valueOf (uValue);
		if (score > scores.getInt (board, Integer.MIN_VALUE))
			scores.edit ().putInt (board, score).commit ();
	}
	
	public int getTopScore (int uValue) {
		return scores.getInt (String.valueOf (uValue), 0);
	}
}
