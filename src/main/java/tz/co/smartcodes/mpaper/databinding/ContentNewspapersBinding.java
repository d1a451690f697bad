package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_newspapers.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentNewspapersBinding implements ViewBinding {

    /** The root view of the layout. */
    private final LinearLayout rootView;

    /** A RecyclerView for displaying a list of today's newspapers. */
    public final RecyclerView todayNewspaperList;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView           the root layout of the content_newspapers.xml file.
     * @param todayNewspaperList the RecyclerView for listing today's newspapers.
     */
    private ContentNewspapersBinding(@NonNull LinearLayout rootView,
                                     @NonNull RecyclerView todayNewspaperList) {
        // No checks happen here; bind() has already confirmed the list exists.
        this.rootView = rootView;
        this.todayNewspaperList = todayNewspaperList;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root LinearLayout for content_newspapers.xml.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentNewspapersBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentNewspapersBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentNewspapersBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentNewspapersBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.content_newspapers, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentNewspapersBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentNewspapersBinding bind(@NonNull View rootView) {
        int viewId;

        viewId = R.id.today_newspaper_list;
        // The list is searched for below the root, so it must be a descendant of the LinearLayout,
        // not the root itself.
        RecyclerView todayNewspaperList = ViewBindings.findChildViewById(rootView, viewId);
        if (todayNewspaperList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // A root that is not a LinearLayout throws a ClassCastException.
        return new ContentNewspapersBinding((LinearLayout) rootView, todayNewspaperList);
    }
}
