/*
 * Stand-in for the ad service's banner sizes, which no registry serves.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
