// Stand-in for GCM Network Manager's task parameters (com.google.android.gms.gcm.TaskParams).
package unnamed;

public class TaskParameters {
}
