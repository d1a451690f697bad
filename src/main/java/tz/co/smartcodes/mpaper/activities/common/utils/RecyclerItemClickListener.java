/*
 * Turns touches on a RecyclerView into item callbacks. onInterceptTouchEvent feeds a
 * GestureDetector only while the touch is over an item. When the detector reports a single tap,
 * onItemClick gets the view and position and the event is consumed. Long presses are found inside
 * the detector itself and sent to onItemLongClick.
 */
package tz.co.smartcodes.mpaper.activities.common.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the items of a RecyclerView, with the item's view and adapter
 * position. Java, so that Kotlin implementations may take the view as View or View?; a long press
 * does nothing unless onItemLongClick is overridden.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        default void onItemLongClick(View view, int position) {
        }
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Only this callback returns true, so only a completed single tap makes
                // onTouchEvent report the event; other events pass on to the RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child
                // that is being removed or not yet bound.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The && order means touches over empty space never reach the detector. Returning true
        // takes the tap, so the RecyclerView does not also handle it.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
