/*
 * Text view that renders bold whichever constructor builds it.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Heading text of the old dialogs: the body text in bold.
 */
public class Header extends AppCompatTextView {

    public Header(Context context) {
        super(context);
        // Applied after super so the family and style read from XML attributes are kept and only
        // bold is added.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
