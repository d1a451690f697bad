/*
 * Wraps the paper viewing layout, rooted in a LinearLayout with no child lookups, so binding
 * amounts to a null check and a cast of the root.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tz.co.smartcodes.mpaper.R;

public final class ActivityViewPaperBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityViewPaperBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewPaperBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no attachment and no parent layout params; the caller places getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewPaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the root itself, which bind needs; parent only
        // supplies layout params unless attachToParent adds it explicitly.
        View root = inflater.inflate(R.layout.activity_view_paper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViewPaperBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityViewPaperBinding((LinearLayout) rootView);
    }
}
