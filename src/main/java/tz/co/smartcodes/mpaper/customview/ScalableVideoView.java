package tz.co.smartcodes.mpaper.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView with a display mode. ORIGINAL, the one mode the app uses, keeps the video's own
 * proportions inside the view (VideoView's measuring).
 */
public class ScalableVideoView extends VideoView {

    public enum DisplayMode {
        ORIGINAL
    }

    /**
     * ORIGINAL by default, so a view never given a mode measures like a plain VideoView.
     */
    private DisplayMode displayMode = DisplayMode.ORIGINAL;

    public ScalableVideoView(Context context) {
        super(context);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        // Asks for a new layout pass so the view is measured again under the new mode.
        requestLayout();
    }
}
