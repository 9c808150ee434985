/*
 * Contract for a source that supplies AppSettings and can clear or refresh them.
 */
package unnamed;

interface SettingsSource
{
    public abstract AppSettings obtainSettings();

    public abstract void clear();

    public abstract void refresh();
}
