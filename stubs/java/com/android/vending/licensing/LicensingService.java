/*
 * Stand-in for the Google Play licensing server, which can't be had here. It always refuses:
 * no package, key or setting gets a licence from it.
 */
package com.android.vending.licensing;

public class LicensingService
{
	public static boolean checkLicense (String packageName) {
		return false;
	}
}
