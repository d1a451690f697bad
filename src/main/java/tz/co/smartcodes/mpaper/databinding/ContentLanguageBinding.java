package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_language.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentLanguageBinding implements ViewBinding {

    /** The root view of the layout. */
    private final ConstraintLayout rootView;

    /**
     * Private constructor for the ContentLanguageBinding class.
     *
     * @param rootView The root ConstraintLayout of the content_language.xml layout.
     */
    private ContentLanguageBinding(@NonNull ConstraintLayout rootView) {
        // This binding exposes only the root, because no child views are looked up.
        this.rootView = rootView;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root ConstraintLayout for content_language.xml.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentLanguageBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentLanguageBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentLanguageBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.content_language, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentLanguageBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentLanguageBinding bind(@NonNull View rootView) {
        // This is the only explicit null check on the root. The other bindings fail on a null root
        // only when they first use it.
        Objects.requireNonNull(rootView, "rootView");
        // A root that is not a ConstraintLayout throws a ClassCastException.
        return new ContentLanguageBinding((ConstraintLayout) rootView);
    }
}
