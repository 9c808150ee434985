package unnamed;

public class PlacementException extends Exception {
    public PlacementException(String message) {
        super(message);
        // Only this constructor logs. The cause-taking one does not.
        PlacementManager.getInstance().logError(message);
    }
    public PlacementException(String message, Throwable cause) {
        super(message, cause);
    }
};
