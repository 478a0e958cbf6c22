package com.jalmelia.platform;

//An achievements and scores system that iXOnline asks. Each member answers its default
//(does nothing, returns 0 or empty) unless the provider overrides it.
public abstract class AchievementProvider
{
	public void init (int state) {}
	
	public void terminate () {}
	
	public int isInUse () { return 0; }
	
	public boolean isExclusive () { return false; }
	
	public void resetAchievements () {}
	
	public int isAchievementComplete (String uName) { return 0; }
	
	public int setAchievement (String uName, int uProgress) { return 0; }
	
	public String getAchievement (String uName, int uStyle) { return ""; }
	
	public int getAchievementValue (String uName, int uType) { return 0; }
	
	public void show (int uValue, int uType) {}
	
	public void submitScore (int uValue, int score) {}
	
	public int getScores (int uValue, int start, int count, int mode) { return 0; }
	
	public int getRank (int uValue) { return 0; }
	
	public int getTopScore (int uValue) { return 0; }
	
	public int setChallengeParam (String uName, String uParam) { return 0; }
	
	public String getChallengeParam (String uName) { return ""; }
	
	public int getBalance () { return 0; }
	
	public int doItemOperation (String item, int operation) { return 0; }
	
	//Called once when the activity pauses and once when it resumes.
	public void onSuspendChange () {}
}
