/*
 * Orders File objects by name with String.compareTo, so the order is case-sensitive by character
 * code; for example, "B.txt" sorts before "a.txt".
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class AscendingFileNameComparator implements Comparator
{
	@Override
	public int compare(Object first, Object second)
	{
		return compareAscending((File)first,(File)second);
	}

	public int compareAscending(File file1, File file2)
	{
		return file1.getName().compareTo(file2.getName());
	}
}
