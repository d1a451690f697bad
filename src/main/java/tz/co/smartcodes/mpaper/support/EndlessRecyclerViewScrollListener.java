package tz.co.smartcodes.mpaper.support;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll listener that asks for the next page when the user gets near the end of
 * what is loaded, for a linear list or a grid.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so nothing is asked for until the first page has arrived.
     */
    private boolean loading = true;
    private final RecyclerView.LayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A grid row holds several items: keep the same number of rows ahead.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // The cast holds for both constructors, since GridLayoutManager extends
        // LinearLayoutManager.
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        // The list shrank (e.g. it was cleared): start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for data before asking again; a shorter non-empty list may ask
            // at once.
            loading = totalItemCount == 0;
        }
        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: 20 items, threshold 5, last visible position 16: 21 > 20, so the next page is
        // asked for.
        if (!loading && totalItemCount > 0 && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after onLoadMore so no further request goes out until the item count grows.
            loading = true;
        }
    }

    /** Asks for page number page; totalItemsCount items are loaded so far. */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
