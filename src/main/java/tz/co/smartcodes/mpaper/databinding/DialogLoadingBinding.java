/*
 * Binds the dialog_loading layout, which exposes no child views, only its LinearLayout root.
 * inflate builds it and passes it to bind. bind checks only that the root is non-null and casts
 * it.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code dialog_loading.xml}. */
public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds only the root; the layout has no child field to fill.
     */
    private DialogLoadingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_loading, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        // With no children to look up, this null check and the cast below are the only checks bind
        // makes. A null root throws NullPointerException with the message rootView.
        Objects.requireNonNull(rootView, "rootView");

        // A root that is not a LinearLayout throws ClassCastException here.
        return new DialogLoadingBinding((LinearLayout) rootView);
    }
}
