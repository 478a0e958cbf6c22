package com.jalmelia.platform;

//Ad system stub: nothing is ever shown and every call does nothing
public class iXBM
{
	/**
	 * Stays null here; every member is static, so no instance is needed.
	 */
	public static iXBM instance = null;
	
	//CanShow
	public static int CanShow (int uType) {
		return 0;
	}
	
	//Show
	public static int Show (int uType) {
		return 0;
	}
	
	//Terminate
	public static void Terminate () {
	}
	
	//Init
	public static void Init () {
	}
	
	//Pause
	public static void Pause () {
	}
	
	//Resume
	public static void Resume () {
	}
	
	//NotifyAdFree
	public static void NotifyAdFree () {
	}
	
	//isEnabled
	//Always reports the ad system as unavailable
	public static boolean isEnabled () {
		return false;
	}
}
