package unnamed;

/**
 * Defers clearing the named placement until the task runs.
 */
class ClearPlacementTask extends Task {
    final PlacementManager manager;
    final String placementName;

    ClearPlacementTask(PlacementManager placementManager, String placementName) {
        manager = placementManager;
        this.placementName = placementName;
    }

    @Override
    public void run() {
        manager.clearPlacement(placementName);
    }
}
