/*
 * Bundles one onActivityResult call's request code, result code, returned intent and originating
 * fragment into a single object, so the whole result can travel as a Message's obj.
 */
package unnamed;

import android.content.Intent;

public class ActivityResultData {

    public int requestCode, resultCode;
    public Intent data;
    public SettingsFragment fragment;

    public ActivityResultData(int requestCode, int resultCode, Intent data, SettingsFragment fragment) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.fragment = fragment;
    }
}
