package desert.nomad.survival.simulator;

import android.os.Bundle;

import com.ralrera.ToastLauncher;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity player activity, which the manifest launches; it shows the launch toasts.
 */
public class UnityPlayerActivityCustom extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToastLauncher.DoSmth(this);
	}
}
