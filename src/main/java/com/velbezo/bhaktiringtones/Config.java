/*
 * Static flags and a counter that the activities read and change to control ads.
 */
package com.velbezo.bhaktiringtones;

public class Config {

	public static Boolean isSubmit = false;
	public static Boolean isShow = false;
    public static Boolean isAdMobFailed =false;
    public static Boolean adMobEnabled =true;
    public static int admobShowCount = 0;
}
