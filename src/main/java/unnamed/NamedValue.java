/*
 * Pairs a string key with an EntryValue; both references are final.
 */
package unnamed;

class NamedValue
{

    public final String key;
    public final EntryValue value;

    public NamedValue(String key, EntryValue value)
    {
        this.key = key;
        this.value = value;
    }
}
