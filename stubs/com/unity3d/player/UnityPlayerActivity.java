/*
 * Stand-in for the Unity engine's player activity, which can't be had here: it only records
 * itself as UnityPlayer.currentActivity when created, as the engine does. It renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
