/*
 * Tells whether the device reports a microphone, using the package manager's system features.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class MicrophoneChecker {
	public static boolean hasMicrophone(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}
}
