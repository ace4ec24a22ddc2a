/*
 * Stand-in for the Unity engine's player, which can't be had here: only the member that the
 * project uses. It renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/** The player activity in front, set when it is created. */
	public static Activity currentActivity;
}
