package com.jalmelia.platform;

//Each request goes to the providers in the order they were added and stops
//at the first provider that reports itself as exclusive.
public class iXOnline
{
	private static iXActivity activity = null;
	
	/**
	 * Set by the constructor and handed to iXActivity.online on the first Init. If nothing was
	 * constructed before then, online gets null.
	 */
	private static iXOnline instance = null;
	/**
	 * Created by the constructor. If still null at Init, the provider's init throws
	 * NullPointerException, which addProvider catches, so game services are skipped.
	 */
	public static GameServices gameServices = null;
	
	private static boolean initialized = false;
	private static boolean suspended = false;
	
	/**
	 * Room for three providers; Init adds at most two. A provider past the third has its init run,
	 * then is dropped by the caught index exception.
	 */
	private static AchievementProvider[] providers = null;
	/**
	 * Counts only providers whose init returned normally. With none, every query returns its
	 * default (0 or empty).
	 */
	private static int providerCount = 0;
	/**
	 * The state passed to Init, handed to each provider's init.
	 */
	private static int initValue = 0;
	
	//IsAvailable
	//Returns 1 when more than one provider was added, otherwise 0
	public static int IsAvailable () {
		if (providerCount <= 1) {
			return 0;
		} else {
			return 1;
		}
	}
	
	//IsInUse
	//Checks if the current achievements or scores system is in use
	public static int IsInUse () {
		int ret = 0;
		
		// Earlier replies are overwritten, so the answer comes from the first exclusive provider
		// or, if none is exclusive, the last one added. Example: with game services and local
		// achievements, neither exclusive, local's value is returned. The other lookups follow the
		// same rule.
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].isInUse ();
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//Init
	//Initialise online achievements and scores
	public static void Init (int state) {
		activity = iXActivity.m_Activity;
		// Stored on every call, but it reaches only providers added on a call made while not
		// initialized.
		initValue = state;
		// Providers are registered only when not already initialized; repeat calls just refresh
		// activity and initValue.
		if (initialized) return;
		
		initialized = true;
		providers = new AchievementProvider [3];
		
		iXActivity.online = instance;
		
		// Order sets priority: game services are asked first and, if exclusive, local achievements
		// are never reached.
		addProvider (gameServices);
		
		addProvider (new LocalAchievements ());
	}

	//Terminate
	//Stops online achievements
	public static void Terminate () {
		if (!initialized) return;
		initialized = false;
		
		// Every provider is terminated, exclusive or not.
		for (int i = 0; i < providerCount; i ++) {
			providers [i].terminate ();
		}
		providerCount = 0;
	}
	
	//ResetAchievements
	//Resets all achievements
	public static void ResetAchievements () {
		for (int i = 0; i < providerCount; i ++) {
			providers [i].resetAchievements ();
			if (providers [i].isExclusive())
				break;
		}
	}
	
	//IsAchievementComplete
	//Checks if a given achievement is complete
	public static int IsAchievementComplete (String uName) {
		int ret = 0;
		
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].isAchievementComplete (uName);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//SetAchievement
	//Sets the progress of an achievement
	public static int SetAchievement (String uName, int uProgress) {
	 	int ret = 0;
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].setAchievement (uName, uProgress);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//GetAchievement
	//Returns the achievement as a string, empty if no provider was asked
	public static String GetAchievement (String uName, int uStyle) {
	 	String ret = "";
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getAchievement (uName, uStyle);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//GetAchievementValue
	//Returns the achievement progress value
	public static int GetAchievementValue (String uName, int uType) {
	 	int ret = 0;
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getAchievementValue (uName, uType);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//Show
	//Show achievements or scores
	public static void Show (int uValue, int uType) {
		for (int i = 0; i < providerCount; i ++) {
			providers [i].show (uValue, uType);
			if (providers [i].isExclusive())
				break;
		}
	}
	
	//SubmitScore
	//Uploads a score
	public static void SubmitScore (int uValue, int score) {
		for (int i = 0; i < providerCount; i ++) {
			providers [i].submitScore (uValue, score);
			if (providers [i].isExclusive())
				break;
		}
	}
	
	//GetScores
	//Requests a scores list
	public static int GetScores (int uValue, int start, int count, int mode) {
		int ret = 0;
		
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getScores (uValue, start, count, mode);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//GetRank
	public static int GetRank (int uValue) {
		int ret = 0;
		
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getRank (uValue);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//GetTopScore
	public static int GetTopScore (int uValue) {
		int ret = 0;
		
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getTopScore (uValue);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//SetChallengeParam
	//Sets a challenge parameter
	public static int SetChallengeParam (String uName, String uParam) {
	 	int ret = 0;
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].setChallengeParam (uName, uParam);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//GetChallengeParam
	//Returns a challenge parameter, empty string if no provider was asked
	public static String GetChallengeParam (String uName) {
	 	String ret = "";
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getChallengeParam (uName); 
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//GetBalance
	public static int GetBalance () {
	 	int ret = 0;
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].getBalance ();
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	//DoItemOperation
	public static int DoItemOperation (String item, int operation) {
	 	int ret = 0;
	 	
		for (int i = 0; i < providerCount; i ++) {
			ret = providers [i].doItemOperation (item, operation);
			if (providers [i].isExclusive())
				break;
		}
		
		return ret;
	}
	
	/**
	 * The flag turns a repeated suspend into a no-op, so each provider sees one onSuspendChange
	 * per transition. Every provider is told, exclusive or not.
	 */
	protected static void suspend () {
		if (suspended) return;
		
		for (int i = 0; i < providerCount; i ++) {
			providers [i].onSuspendChange ();
		}
		
		suspended = true;
	}
	
	/**
	 * Same single-transition rule as suspend; the flag is cleared only after every provider has
	 * been told.
	 */
	protected static void resume () {
		if (!suspended) return;
		
		for (int i = 0; i < providerCount; i ++) {
			providers [i].onSuspendChange ();
		}
		
		suspended = false;
	}
	
	/**
	 * Each construction replaces instance and creates a new GameServices; only the one present at
	 * the first Init is registered.
	 */
	public iXOnline () {
		instance = this;
		gameServices = new GameServices ();
	}
	
	static void notifyValue (int uType, int uValue) {
		// Forwards to native code.
		jniNotifyValue (uType, uValue);
	}
	
	private native static void jniNotifyValue (int uType, int uValue);
	
	static void notifyScores (int uType, int[] ranks, String[] names, int[] scores) {
		jniNotifyScores(uType, ranks, names, scores);
	}
	
	private native static void jniNotifyScores (int uType, int[] ranks, String[] names, int[] scores);
	
	/**
	 * A provider is stored only if its init returns normally; a null provider or a failing init is
	 * skipped silently.
	 */
	private static void addProvider (AchievementProvider provider) {
		try {
			provider.init(initValue);
			providers[providerCount] = provider;
			providerCount++;
		}
		catch (Exception e) {}
	}
}
