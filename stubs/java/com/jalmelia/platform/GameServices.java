package com.jalmelia.platform;

//A stand-in for the Google Play game services provider: that online sign-in service can't be had
//here, so the player is never signed in. init succeeds; nothing is stored, shown or sent, and every
//answer is AchievementProvider's default.
public class GameServices extends AchievementProvider
{
	//Not signed in.
	public int isInUse () {
		return 0;
	}
}
