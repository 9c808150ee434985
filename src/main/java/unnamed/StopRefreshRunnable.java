/*
 * Posted by postRefreshState(false) with a two-second delay to hide the spinner; it reads the
 * fragment's binding when it runs.
 */
package unnamed;

class StopRefreshRunnable implements Runnable {
    final AppListFragment fragment;

    StopRefreshRunnable(final AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.binding.swipeRefresh.setRefreshing(false);
    }
}
