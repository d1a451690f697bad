package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_home.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentHomeBinding implements ViewBinding {

    /** The root view of the layout. */
    private final RelativeLayout rootView;

    /** A FrameLayout container for fragments. */
    public final FrameLayout fragmentContainer;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView           the root layout of the content_home.xml file.
     * @param fragmentContainer  the frame layout container for fragments.
     */
    private ContentHomeBinding(@NonNull RelativeLayout rootView,
                               @NonNull FrameLayout fragmentContainer) {
        // No checks happen here; bind() has already confirmed the fragment container exists.
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root RelativeLayout for content_home.xml.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentHomeBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentHomeBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Attaching is done only by the explicit addView below, never by inflate().
        View root = inflater.inflate(R.layout.content_home, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentHomeBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentHomeBinding bind(@NonNull View rootView) {
        int viewId;

        viewId = R.id.fragment_container;
        // The container is searched for below the root, so the root itself cannot serve as the
        // fragment container.
        FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, viewId);
        if (fragmentContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // A root that is not a RelativeLayout throws a ClassCastException here.
        return new ContentHomeBinding((RelativeLayout) rootView, fragmentContainer);
    }
}
