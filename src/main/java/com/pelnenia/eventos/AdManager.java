/*
 * Builds the AdMob ad request, adding two registered test devices when the build fingerprint looks
 * like an emulator's.
 */
package com.pelnenia.eventos;

import android.os.Build;

import com.google.android.gms.ads.AdRequest;

public final class AdManager
{
	static int AD_TIMEOUT_MS = 10000;
	static int RETRY_DELAY_MS = 1000;

	/** Builds the ad request, adding the test devices when running on an emulator. */
	static AdRequest buildAdRequest()
	{
		// Any single substring or exact match is enough; for example, a fingerprint containing
		// "sdk" selects the test-device request.
		return (Build.FINGERPRINT.contains("generic") ||
				Build.FINGERPRINT.contains("sdk")     ||
				Build.FINGERPRINT.equals("google_sdk") ||
				Build.FINGERPRINT.contains("Emulator") ||
				Build.FINGERPRINT.contains("Android SDK") ? 
				new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("DECA2E722F9F915C6E6E45A1E9A32BDC").build()
				: new AdRequest.Builder().build() );
	}
}
