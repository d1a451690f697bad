/*
 * Wraps the book viewing layout with a LinearLayout root and no looked-up children: inflate
 * creates the tree, bind checks and casts the root, and getRoot returns it.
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

public final class ActivityViewBookBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityViewBookBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the result the layout root rather than parent; attaching is then
        // manual, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_view_book, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViewBookBinding bind(@NonNull View rootView) {
        // A null root gets NullPointerException with message rootView; a wrong root type fails the
        // cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityViewBookBinding((LinearLayout) rootView);
    }
}
