/*
 * Named list of strings, kept in the order they were added.
 */
package unnamed;

import java.util.ArrayList;

class ItemList {
    ArrayList<String> items = new ArrayList<>();
    String name;

    public ItemList(String name) {
        this.name = name;
    }

    public void add(String item) {
        // Duplicates and nulls are kept as given.
        items.add(item);
    }
}
