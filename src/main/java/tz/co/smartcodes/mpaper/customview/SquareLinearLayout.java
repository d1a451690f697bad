/*
 * A LinearLayout that always measures itself square: it hands the width spec to the parent
 * measurement as the height spec too. The four constructors only forward to the matching
 * LinearLayout constructors.
 */
package tz.co.smartcodes.mpaper.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);

    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With an exact 300px width from the parent, both specs read 300px exact, so the children are
     * also measured against a 300px height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width so the layout stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
