package unnamed;

/**
 * Finishes the current request at the head of the placement's queue.
 */
class RemovePlacementTask extends Action {
    final Placement placement;
    final String placementName;

    RemovePlacementTask(Placement placement, String placementName) {
        this.placement = placement;
        this.placementName = placementName;
    }

    @Override
    public void execute() {
        // remove the placement
        placement.activeRequests.remove(placementName);
        placement.queue.remove(0);

        // Runs after removal, so the next queued entry becomes the head.
        placement.processNext();
    }

    @Override
    public void cancel() {

    }
}
