/*
 * FetchCallback for one wallpaper index. fetch GETs the loader's random-wallpaper URL, and
 * onSuccess parses the JSON with Gson into ImagesParser and passes it to downloadImage with the
 * same index. A failed fetch finishes the load as an error.
 */
package unnamed;

import com.alnerex.images.parser.ImagesParser;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

class WallpaperFetchCallback implements FetchCallback {


    final WallpaperLoader loader;
    final int index;
    final WallpaperLoader.LoadCallback callback;

    WallpaperFetchCallback(WallpaperLoader loader, int index, WallpaperLoader.LoadCallback callback) {
        this.loader = loader;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String response) {
        Gson parser = new Gson();
        ImagesParser p = parser.fromJson(response, ImagesParser.class);
        loader.downloadImage(p, index, callback);
    }

    @Override
    public void onFailure() {
        loader.finishLoad(true, callback);
    }

    @Override
    public String fetch(Integer... args) {
        String body = null;
        try {
            // Any exception yields a null body, and the index arguments are ignored. FetchTask
            // then treats null as failure and calls onFailure.
            body = HttpRequest.get(loader.url).body();
        } catch (Exception e) {
        }
        return body;
    }
}
