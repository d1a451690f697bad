/*
 * Gives typed access to the views of the custom_spinner layout: a LinearLayout root with a
 * progress bar and a title text. The inflate methods inflate the layout and hand its root to bind.
 * Code that already has an inflated root can call bind directly. bind looks up each required child
 * by id and returns a binding holding all of them, or throws.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code custom_spinner.xml}. */
public final class CustomSpinnerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView: the layout's root carries this id, so bind fills it by casting the
     * root, not by searching the root's children.
     */
    @NonNull
    public final LinearLayout customSpinner;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView title;

    private CustomSpinnerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout customSpinner,
            @NonNull ProgressBar progressBar, @NonNull TextView title) {
        this.rootView = rootView;
        this.customSpinner = customSpinner;
        this.progressBar = progressBar;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no container and no attaching, the returned root has no parent and no layout params
        // from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // False is passed here so that the inflater returns the layout's own root, not the
        // container. The container, when given, still supplies layout params. Attaching happens by
        // hand just below, so container must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.custom_spinner, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSpinnerBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup records its id and breaks out of this block, and the block returns
        // only when both children are found. So the exception names the first missing id in the
        // order progressBar, title; if both are absent, it names progressBar.
        missingId: {
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
            if (progressBar == null) {
                id = R.id.progressBar;
                break missingId;
            }
            TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
            if (title == null) {
                id = R.id.title;
                break missingId;
            }
            LinearLayout customSpinner = (LinearLayout) rootView;

            return new CustomSpinnerBinding((LinearLayout) rootView, customSpinner, progressBar,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
