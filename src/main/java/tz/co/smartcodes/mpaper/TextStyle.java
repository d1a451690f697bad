/*
 * An AppCompatTextView with three pass-through constructors, for creating it in code or inflating
 * it from XML with or without a default style attribute.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Body text of the old dialogs.
 */
public class TextStyle extends AppCompatTextView {

    public TextStyle(Context context) {
        super(context);
    }

    public TextStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
