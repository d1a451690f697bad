/*
 * Binds one channel list item whose root is a LinearLayout: bind looks up the cover image and the
 * text label below the root and throws NullPointerException naming the id if either is missing.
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

public final class AllChannelItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView: bind assigns the root itself here instead of searching for it, so
     * the two fields are interchangeable.
     */
    @NonNull
    public final LinearLayout channelItemLayout;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final TextView text;

    private AllChannelItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout channelItemLayout, @NonNull ImageView cover,
            @NonNull TextView text) {
        this.rootView = rootView;
        this.channelItemLayout = channelItemLayout;
        this.cover = cover;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AllChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AllChannelItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the item root so bind gets it; parent still supplies
        // layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.all_channel_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AllChannelItemBinding bind(@NonNull View rootView) {
        // The root doubles as channelItemLayout; the cast throws ClassCastException before any
        // lookup if the root is not a LinearLayout.
        LinearLayout channelItemLayout = (LinearLayout) rootView;

        int id;
        missingId: {
            id = R.id.cover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover != null) {
                id = R.id.text;
                TextView text = ViewBindings.findChildViewById(rootView, id);
                if (text != null) {
                    return new AllChannelItemBinding((LinearLayout) rootView, channelItemLayout, cover, text);
                }
            }
        }
        // Example: a layout without the text view leaves id at R.id.text, so the message ends with
        // a name of the form package:id/text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
