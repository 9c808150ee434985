/*
 * Reverses name order by comparing the second name with the first; for example, "b.log" sorts
 * before "a.log".
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class DescendingFileNameComparator implements Comparator
{
	@Override
	public int compare(Object first, Object second)
	{
		return compareDescending((File) first,(File) second);
	}

	public int compareDescending(File file1, File file2)
	{
		return file2.getName().compareTo(file1.getName());
	}
}
