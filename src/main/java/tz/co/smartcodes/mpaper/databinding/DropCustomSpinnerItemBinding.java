/*
 * Binds the drop_custom_spinner_item layout to typed fields. Its LinearLayout root holds an image
 * with id logo and a text with id name, the same child ids that CustomSpinnerItemBinding resolves.
 * inflate creates the view tree and passes its root to bind, which fails with the missing id if
 * either child is absent.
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

/** View binding class for {@code drop_custom_spinner_item.xml}. */
public final class DropCustomSpinnerItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView name;

    private DropCustomSpinnerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo,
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
    public static DropCustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null container and no attaching, so the caller decides where the
        // returned root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropCustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Attach is kept false here so that bind receives this layout's own root. Adding it to
        // container afterwards requires container to be non-null.
        View root = inflater.inflate(R.layout.drop_custom_spinner_item, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropCustomSpinnerItemBinding bind(@NonNull View rootView) {
        int id;
        // Checks logo first and then name. A null result stores that id and breaks out, so only a
        // root with both children reaches the constructor.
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
            return new DropCustomSpinnerItemBinding((LinearLayout) rootView, logo, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins a fixed prefix with the resource name of the first child that was not
        // found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
