/*
 * Wraps the custom_success layout, whose LinearLayout root also serves as the toast container and
 * holds one message text. inflate creates the views and passes the root to bind. bind requires the
 * message child and throws, naming its id, if it is absent.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code custom_success.xml}. */
public final class CustomSuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView message;

    /**
     * Filled from the root view by a cast, not by a lookup. It is therefore always the same object
     * that getRoot returns.
     */
    @NonNull
    public final LinearLayout toastContainer;

    private CustomSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
            @NonNull LinearLayout toastContainer) {
        this.rootView = rootView;
        this.message = message;
        this.toastContainer = toastContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view as the layout root. The
        // optional addView afterwards is what actually puts it under container.
        View root = inflater.inflate(R.layout.custom_success, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSuccessBinding bind(@NonNull View rootView) {
        int id;
        // Only one child is required here: when message is missing, its id is stored and control
        // jumps past the return to the throw below.
        missingId: {
            TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
            if (message == null) {
                id = R.id.message;
                break missingId;
            }
            LinearLayout toastContainer = (LinearLayout) rootView;

            return new CustomSuccessBinding((LinearLayout) rootView, message, toastContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Throws NullPointerException, not a checked exception, so a layout without the required
        // child fails at bind time and not later when the field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
