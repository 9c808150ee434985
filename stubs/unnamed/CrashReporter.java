// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics): nothing is sent; a handed-in
// exception goes to the log.
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

public class CrashReporter {
    static final Pattern fileNamePattern = Pattern.compile(".*");

    void handleException(Date date, Thread thread, Throwable throwable) throws IOException {
        Log.e("CrashReporter", date + " " + thread.getName(), throwable);
    }
}
