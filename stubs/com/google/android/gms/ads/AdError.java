// Stand-in for Google Mobile Ads' AdError: the type of the show-failure callbacks' parameter.
// The stand-in ads never fail, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
