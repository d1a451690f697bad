/*
 * Exposes the fragment_library_books layout: a FrameLayout root holding a text view and a
 * RecyclerView. Unlike most layouts here, the root type is FrameLayout, so getRoot and the cast in
 * bind both use it. inflate creates the tree and passes the root to bind. bind finds both children
 * by id or throws with the first missing id.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code fragment_library_books.xml}. */
public final class FragmentLibraryBooksBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView seeNewspapers;

    @NonNull
    public final RecyclerView todayNewspaperList;

    /**
     * Called only from bind, once both child views have been found.
     */
    private FragmentLibraryBooksBinding(@NonNull FrameLayout rootView,
            @NonNull TextView seeNewspapers, @NonNull RecyclerView todayNewspaperList) {
        this.rootView = rootView;
        this.seeNewspapers = seeNewspapers;
        this.todayNewspaperList = todayNewspaperList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLibraryBooksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLibraryBooksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Attach is false so the returned view is the FrameLayout root, not container. Container,
        // when given, still supplies its layout params.
        View root = inflater.inflate(R.layout.fragment_library_books, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLibraryBooksBinding bind(@NonNull View rootView) {
        int id;
        // Checks see_newspapers before today_newspaper_list. If both are missing, see_newspapers
        // is reported.
        missingId: {
            TextView seeNewspapers = ViewBindings.findChildViewById(rootView, R.id.see_newspapers);
            if (seeNewspapers == null) {
                id = R.id.see_newspapers;
                break missingId;
            }
            RecyclerView todayNewspaperList = ViewBindings.findChildViewById(rootView, R.id.today_newspaper_list);
            if (todayNewspaperList == null) {
                id = R.id.today_newspaper_list;
                break missingId;
            }
            // A root that is not a FrameLayout throws ClassCastException at this cast, not the
            // missing-view exception.
            return new FragmentLibraryBooksBinding((FrameLayout) rootView, seeNewspapers,
                    todayNewspaperList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Fails at bind time with the resource name of the absent id, so a mismatched layout
        // surfaces before any field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
