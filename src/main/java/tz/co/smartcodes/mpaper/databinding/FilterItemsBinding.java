/*
 * Binds the filter_items layout: a LinearLayout root with three text views, for country, genres
 * and languages. inflate creates the tree and passes the root to bind. bind locates the three
 * texts by id and builds the binding only if it finds them all. On the first missing one, it
 * throws with that id's resource name.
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

/** View binding class for {@code filter_items.xml}. */
public final class FilterItemsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView country;

    @NonNull
    public final TextView genres;

    @NonNull
    public final TextView languages;

    /**
     * Reached only from bind, after each text view has been found.
     */
    private FilterItemsBinding(@NonNull LinearLayout rootView, @NonNull TextView country,
            @NonNull TextView genres, @NonNull TextView languages) {
        this.rootView = rootView;
        this.country = country;
        this.genres = genres;
        this.languages = languages;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FilterItemsBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a parentless root; use the three-argument overload to get a parent's layout
        // params or to attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FilterItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // The inflater returns the layout root because attaching is turned off here. Attaching
        // instead happens via addView below, and only when container is non-null.
        View root = inflater.inflate(R.layout.filter_items, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterItemsBinding bind(@NonNull View rootView) {
        int id;
        // Looks up country, then genres, then languages, breaking out at the first null. With
        // genres and languages both missing, the thrown message names genres.
        missingId: {
            TextView country = ViewBindings.findChildViewById(rootView, R.id.country);
            if (country == null) {
                id = R.id.country;
                break missingId;
            }
            TextView genres = ViewBindings.findChildViewById(rootView, R.id.genres);
            if (genres == null) {
                id = R.id.genres;
                break missingId;
            }
            TextView languages = ViewBindings.findChildViewById(rootView, R.id.languages);
            if (languages == null) {
                id = R.id.languages;
                break missingId;
            }
            // Casting the root assumes a LinearLayout top element; any other type fails here with
            // ClassCastException.
            return new FilterItemsBinding((LinearLayout) rootView, country, genres, languages);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Turns a missing child into an immediate NullPointerException at bind time, with the full
        // resource name of its id in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
