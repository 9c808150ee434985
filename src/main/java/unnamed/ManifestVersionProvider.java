package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the Crashlytics version from the application's manifest meta-data.
 */
class ManifestVersionProvider implements VersionProvider
{
	private final Context context;
	private final String packageName;

	public ManifestVersionProvider(Context context, String packageName)
	{
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public String getCrashlyticsVersion()
	{
		String version = null;
		PackageManager packageManager = context.getPackageManager();
		try
		{
			// 128 is PackageManager.GET_META_DATA. Without it, metaData stays null.
			Bundle metaData = packageManager.getApplicationInfo(packageName, 128).metaData;
			if (metaData != null)
			{
				version = metaData.getString("io.fabric.unity.crashlytics.version");
			}
		} catch (Exception e)
		{
			// missing package or metadata: no version
		}
		return version;
	}
}
