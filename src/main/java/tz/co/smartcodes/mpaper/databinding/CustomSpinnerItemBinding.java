/*
 * Binds the custom_spinner_item layout, a LinearLayout root holding an image named logo and a text
 * named name, to typed fields. inflate builds the hierarchy and forwards its root to bind. bind
 * checks that both children exist before building the binding, so a returned binding never holds a
 * null view.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code custom_spinner_item.xml}. */
public final class CustomSpinnerItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView name;

    private CustomSpinnerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo,
            @NonNull TextView name) {
        this.rootView = rootView;
        this.logo = logo;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // The inflater is told not to attach so it returns the inflated root itself. Attaching,
        // when requested, is done afterwards with addView, which needs a non-null container.
        View root = inflater.inflate(R.layout.custom_spinner_item, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSpinnerItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order logo, name, and the first one that comes back null decides
        // which resource name the thrown exception reports.
        missingId: {
            ImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
            if (logo == null) {
                id = R.id.logo;
                break missingId;
            }
            TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
            if (name == null) {
                id = R.id.name;
                break missingId;
            }
            // The root is cast without a check, so a root that is not a LinearLayout ends in
            // ClassCastException instead of the missing-view exception.
            return new CustomSpinnerItemBinding((LinearLayout) rootView, logo, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
