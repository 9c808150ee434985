/*
 * Hooks a FetchTask calls: the result handlers on the main thread and fetch in the background.
 */
package unnamed;

public interface FetchCallback {
	void onStart();
	void onSuccess(String response);
	void onFailure();
	String fetch(Integer... version);
}
