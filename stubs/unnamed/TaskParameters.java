// Stand-in for GCM Network Manager's task parameters (com.google.android.gms.gcm.TaskParams).
package unnamed;

public class TaskParameters {
    private final String tag;

    public TaskParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
