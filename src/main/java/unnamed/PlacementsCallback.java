package unnamed;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads every placement in a getPlacements() response into the manager and reports parse problems
 * to the manager's error handler.
 */
class PlacementsCallback extends JsonApi.ResponseHandler {
    final PlacementManager manager;

    PlacementsCallback(PlacementManager placementManager, JsonApi api) {
        api.super();
        manager = placementManager;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Going through PlacementException sends a missing "placements" key to the same
            // reportError path as JSON errors.
            if (!response.has("placements"))
                throw new PlacementException("bad getPlacements() response, no placements");
            JSONObject placementsJson = response.getJSONObject("placements");

            Iterator<?> placementNames = placementsJson.keys();
            while (placementNames.hasNext()) {
                String name = (String) placementNames.next();
                Placement placement = new Placement(name);
                placement.update(placementsJson.getJSONObject(name));
                // Entries already in the map under the same name are replaced. If parsing stops
                // partway, the earlier entries stay.
                manager.placements.put(name, placement);
            }

            // Reached only after every entry parsed.
            manager.onPlacementsLoaded();
        }
        catch (PlacementException ex) {
            reportError(ex.getMessage(), response);
        } catch (JSONException e) {
            reportError(e.getMessage(), response);
        }
    }

    @Override
    public void onFailure(String status, JSONObject response) {
        // A null response becomes an empty detail string.
        String detail = response != null ? response.toString() : "";
        manager.handleError(status + ". response : " + detail);
    }

    public void reportError(String status, JSONObject response) {
        String detail = response != null ? response.toString() : "";
        manager.handleError(status + ". response : " + detail);
    }
}
