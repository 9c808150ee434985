/*
 * Accepts files whose name starts with the given prefix, case-sensitively; the directory and the
 * stored CrashReporter are not consulted.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter
{

	final CrashReporter owner;
	final String prefix;

	PrefixFilenameFilter(CrashReporter operator, String prefix)
	{
		this.owner = operator;
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		return name.startsWith(this.prefix);
	}
}
