/*
 * Cancel-button handler for the download dialog. It ends the load through finishLoad with error
 * false, so a user cancel reports onFinished(false), not a failure.
 */
package unnamed;

class DownloadDialogCallback implements AppDialog.SingleButtonCallback {
    final WallpaperLoader loader;
    final WallpaperLoader.LoadCallback callback;

    DownloadDialogCallback(WallpaperLoader loader, WallpaperLoader.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onClick(AppDialog dialog, DialogAction which) {
        loader.finishLoad(false, callback);
    }
}
