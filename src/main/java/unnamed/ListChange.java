/*
 * One insertion or removal in the app list, reported by mergeAppLists by position.
 */
package unnamed;

public class ListChange {

	public int index;
	public boolean removed;

	public ListChange(int index, boolean removed) {
		this.index = index;
		this.removed = removed;
	}

}
