/*
 * Posted by postRefreshState(true) to show the spinner; it reads the fragment's binding when it
 * runs.
 */
package unnamed;

class StartRefreshRunnable implements Runnable {
    final AppListFragment fragment;

    StartRefreshRunnable(final AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.binding.swipeRefresh.setRefreshing(true);
    }
}
