package unnamed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Only getType() is used, to read the safe-drive blow pattern (a list of ids) back from its JSON.
 */
public class LookupTypeToken extends TypeToken<ArrayList<Integer>> {
    final Context context;

    public LookupTypeToken(final Context context) {
        super();
        this.context = context;
    }
}
