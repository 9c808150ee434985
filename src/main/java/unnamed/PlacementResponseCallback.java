package unnamed;

import org.json.JSONObject;

/**
 * Updates one already loaded placement with fresh data.
 */
class PlacementResponseCallback extends JsonApi.ResponseHandler {
    final PlacementManager manager;
    final String placementName;

    PlacementResponseCallback(PlacementManager placementManager, JsonApi api, String placementName) {
        api.super();
        manager = placementManager;
        this.placementName = placementName;
    }

    @Override
    public void onFailure(String status, JSONObject response) {
        // failures are ignored
    }

    @Override
    public void onSuccess(JSONObject placementJson) {
        try {
            // An unknown name gives null here. update then throws, and the catch below swallows
            // it.
            Placement placement = manager.placements.get(placementName);
            placement.update(placementJson);
        } catch (Exception e) {
            // unknown placements and bad data are ignored
        }
    }
}
