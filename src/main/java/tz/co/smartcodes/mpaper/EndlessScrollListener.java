package tz.co.smartcodes.mpaper;

import android.widget.AbsListView;

/**
 * Scroll listener for a ListView or GridView that asks for the next page when the user gets near
 * the end of what is loaded.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    /** How many items before the end the next page is asked for. */
    private final int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so that the first page to arrive is counted as the answer to a load.
     */
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list shrank (e.g. it was cleared): start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first page. A list that still has items can ask for
            // more straight away.
            loading = totalItemCount == 0;
        }
        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // For example, with 20 items loaded, 10 as the first visible and 6 visible: 10 + 6 + 5 =
        // 21 ≥ 20, so the next page is asked for.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Asks for page number page; totalItemsCount items are loaded so far. */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
