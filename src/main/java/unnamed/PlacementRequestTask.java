package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class PlacementRequestTask extends JsonApi.JsonTask {

    final JsonApi owner;
    final JsonApi.ResponseHandler callback;
    final JSONObject request;

    PlacementRequestTask(JsonApi owner, JsonApi.ResponseHandler callback, JSONObject request) {
        owner.super();
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected void onPostExecute(Object response) {
        // Assumes the background result is a JSONObject or null.
        handleResponse((JSONObject)response);
    }

    protected void handleResponse(JSONObject response) {
        if (exception != null)
            callback.onFailure(exception.getClass() + " Exception: " + exception.getMessage(), response);

        try {
            // A request without "action" throws here, and the catch below reports it.
            if (response == null)
                callback.onFailure("null response on " + request.getString("action"), response);
            else {
                if (!response.has("data"))
                    callback.onFailure("no data section in response", response);
                // A missing "data" key makes getJSONObject throw JSONException, which is caught
                // below.
                callback.onSuccess(response.getJSONObject("data"));
            }
        } catch (JSONException e) {
            callback.onFailure("no data section in response", response);
        }
    }
}
