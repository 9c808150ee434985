package unnamed;

import com.alnerex.images.parser.ImagesParser;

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
        JsonParser parser = new JsonParser();
        ImagesParser p = parser.a(response, ImagesParser.class);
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
            body = HttpRequest.a(loader.url).d();
        } catch (Exception e) {
        }
        return body;
    }
}
