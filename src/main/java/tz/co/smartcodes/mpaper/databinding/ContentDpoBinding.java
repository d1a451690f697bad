package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_dpo.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentDpoBinding implements ViewBinding {

    /** The root view of the layout. */
    private final RelativeLayout rootView;

    /** A TextView to display a status. */
    public final TextView status;

    /** A WebView to display the content. */
    public final WebView webview;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView the root layout of the content_dpo.xml file.
     * @param status   the TextView for displaying a status.
     * @param webview  the WebView for displaying web content.
     */
    private ContentDpoBinding(@NonNull RelativeLayout rootView,
                              @NonNull TextView status,
                              @NonNull WebView webview) {
        // No checks happen here; bind() has already rejected missing views.
        this.rootView = rootView;
        this.status = status;
        this.webview = webview;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root RelativeLayout for content_dpo.xml.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentDpoBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentDpoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentDpoBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentDpoBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing false keeps inflate() from attaching the view; the explicit addView below does
        // that only when requested.
        View root = inflater.inflate(R.layout.content_dpo, parent, false);
        // When attachToParent is true, a non-null parent is required, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentDpoBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentDpoBinding bind(@NonNull View rootView) {
        // viewId is reused for each lookup, so the error message names the id that actually
        // failed.
        int viewId;

        viewId = R.id.status;
        // Views are checked in field order. The first missing one throws, and later ones are never
        // looked up.
        TextView status = ViewBindings.findChildViewById(rootView, viewId);
        if (status == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.webview;
        WebView webview = ViewBindings.findChildViewById(rootView, viewId);
        if (webview == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // The cast runs only after both children are found. A root that is not a RelativeLayout
        // throws a ClassCastException.
        return new ContentDpoBinding((RelativeLayout) rootView, status, webview);
    }
}
