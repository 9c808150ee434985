// Stand-in for Fabric (io.fabric.sdk.android.Fabric.with): there is no crash-report service to start.
package unnamed;

import android.content.Context;

public class ReportingSetup {
    public static void init(Context context, CrashReporter reporter) {
    }
}
