/*
 * Accepts a file only when its whole name matches CrashReporter.fileNamePattern; the directory is
 * ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class MatchingFilenameFilter implements FilenameFilter
{
	@Override
	public boolean accept(File dir, String name)
	{
		return CrashReporter.fileNamePattern.matcher(name).matches();
	}
}
