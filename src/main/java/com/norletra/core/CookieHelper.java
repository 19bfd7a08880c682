package com.norletra.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the user is in the EU or the EEA, from the device's country.
 */
public class CookieHelper {

	private static final List<String> EU_COUNTRIES = Arrays.asList(
			// EU
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
			"IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
			// EEA
			"IS", "LI", "NO");

	/**
	 * The country is the SIM's, else the network's, else the default locale's.
	 */
	public static boolean isUserFromEU(Context context) {
		String country = null;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			country = telephony.getSimCountryIso();
			if (TextUtils.isEmpty(country)) {
				country = telephony.getNetworkCountryIso();
			}
		}
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		return EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
	}
}
