/*
 * AsyncTask that hands each stage to a FetchCallback. It calls onStart before running and fetch on
 * the worker thread with the execute arguments. It then calls onSuccess or onFailure with the
 * returned string.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Fetches content from remote server
 **/
public class FetchTask extends AsyncTask<Integer, String, String> {
    private FetchCallback callback;

    public FetchTask(FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    protected String doInBackground(Integer... version) {
        return fetchContent(version);
    }

    protected String fetchContent(Integer... args) {
        return callback.fetch(args);
    }

    @Override
    protected void onPostExecute(String response) {
        deliverResult(response);
    }

    /**
     * A null or empty response counts as failure, so a fetch that returns null reaches onFailure.
     * After cancel, AsyncTask skips onPostExecute, so neither handler runs.
     */
    protected void deliverResult(String response) {
        super.onPostExecute(response);
        if (response == null || response.length() == 0)
            callback.onFailure();
        else callback.onSuccess(response);
    }
}
