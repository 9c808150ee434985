package unnamed;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Only getType() is used, to pass the stored locked-apps map's generic type to loadPreference.
 */
public class LockedAppsTypeToken extends TypeToken<HashMap<String, AppLockInfo>> {
    final LockAccessibility service;

    public LockedAppsTypeToken(final LockAccessibility service) {
        super();
        this.service = service;
    }
}
