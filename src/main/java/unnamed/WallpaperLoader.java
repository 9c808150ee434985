/*
 * Downloads a set of wallpapers into the app's images folder, only when due unless forced.
 * loadIfDue starts a chain that alternates FetchTask requests and image-loader downloads for
 * indices 1 to 7. WallpaperDownloadListener advances the index, and finishLoad ends the chain on
 * error or cancel. The optional dialog, the current fetch task, the cached listener and the
 * finished flag are state shared with those helper classes.
 */
package unnamed;

import com.alnerex.a_lock.R;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alnerex.images.parser.ImagesParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class WallpaperLoader{
    public interface LoadCallback{
        void onImageSaved();
        void onFinished(boolean error);
    }

    private Context context;
    protected final String url = "https://api.desktoppr.co/1/wallpapers/random";
    private AppDialog dialog;
    private final String prefKey = "timestamp";
    private FetchTask fetchTask;
    private WallpaperDownloadListener listener;
    private ImageLoader imageLoader;
    boolean finished;

    public WallpaperLoader(Context context){
        this.context = context;
    }

    /**
     * Due when more than 7 whole days have passed since the stored timestamp. toDays truncates, so
     * 7 days 23 hours gives 7 and does not load, while 8 days does. With no timestamp, the default
     * 0 makes it due. Passing any value in silent, even false, skips the dialog, because only the
     * array length is checked.
     */
    public void loadIfDue(boolean download, final LoadCallback callback, boolean... silent){
        if((download || TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() -
                PreferenceManager.getDefaultSharedPreferences(context).getLong(prefKey, 0l)) > 7l))
            startDownload(callback, silent);
    }

    protected void fetchWallpaper(int index, final LoadCallback callback) {
        fetchTask = new FetchTask(new WallpaperFetchCallback(this, index, callback));
        fetchTask.execute(index);
    }

    /**
     * finished is set first so that image callbacks still in flight are dropped by the listener.
     * cancel(true) keeps the cancelled FetchTask from delivering onSuccess or onFailure.
     */
    protected void finishLoad(boolean error, LoadCallback callback){
        finished = true;
        if(fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        if(dialog != null)
            dialog.dismiss();
        callback.onFinished(error);
    }

    /**
     * The images folder must exist before the listener writes into it; mkdir on an existing folder
     * just returns false.
     */
    private void startDownload(final LoadCallback callback, boolean... silent) {
        if(silent.length == 0)
            dialog = new AppDialog.Builder(context)
                    .content(context.getString(R.string.hint_downloading))
                    .progress(false, 100)
                    .negativeText(R.string.hint_btn_cancel)
                    .cancelable(false)
                    .onNegative(new DownloadDialogCallback(this, callback))
                    .show();
        File mkDir = new File(context.getFilesDir().getPath() + "/images");
        mkDir.mkdir();
        fetchWallpaper(1, callback);
    }

    void downloadImage(final ImagesParser parser, int index, final LoadCallback callback) {
        // ImageLoader.getInstance returns the library's shared singleton, which is initialised
        // here with a default configuration on this loader's first download.
        if (imageLoader == null) {
            ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new ImageLoaderConfiguration.Builder(context);
            ImageLoaderConfiguration loaderConfiguration = imageLoaderConfigBuilder.build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(loaderConfiguration);
        }
        // Rewrites a URL containing ".jpg_1080X1776" to plain ".jpg"; other URLs pass through
        // unchanged.
        imageLoader.loadImage(parser.response.image.url.replace(".jpg_1080X1776", ".jpg"),
                getListener(index, callback));
    }

    /**
     * The listener is built once and captures the callback and dialog of the first call. Later
     * calls only update its index.
     */
    private WallpaperDownloadListener getListener(int index, final LoadCallback callback){
        if(listener == null)
            listener = new WallpaperDownloadListener(context, this, callback, dialog);
        listener.setIndex(index);
        return listener;
    }
}
