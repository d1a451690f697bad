package tz.co.smartcodes.mpaper;

/**
 * The name under which the magazine and newspaper grids use EndlessScrollListener.
 */
public abstract class EndlessScrollListiner extends EndlessScrollListener {
}
