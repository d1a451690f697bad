package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_current_download.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentCurrentDownloadBinding implements ViewBinding {

    /** The root view of the layout. */
    private final LinearLayout rootView;

    /** The bottom sheet container for a downloaded item. */
    public final LinearLayout bottomSheet;

    /** The button used to delete the downloaded item. */
    public final AppCompatButton delete;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView    the root layout of the content_current_download.xml file.
     * @param bottomSheet the bottom sheet layout for download actions.
     * @param delete      the delete button from the bottom sheet.
     */
    private ContentCurrentDownloadBinding(@NonNull LinearLayout rootView,
                                          @NonNull LinearLayout bottomSheet,
                                          @NonNull AppCompatButton delete) {
        // The constructor performs no checks. bind() is the only caller, and it has already
        // confirmed that every view is non-null.
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.delete = delete;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root LinearLayout for content_current_download.xml.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentCurrentDownloadBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentCurrentDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout params from the XML are not resolved against any
        // container, so the caller's container decides the size.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentCurrentDownloadBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentCurrentDownloadBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent is passed only so the root's XML layout params can be generated for it.
        // Passing false keeps inflate() from attaching, so attaching happens once, below, and only
        // when asked.
        View root = inflater.inflate(R.layout.content_current_download, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing view throws only after the root has
        // already been added to the parent.
        return bind(root);
    }

    /**
     * Binds a ContentCurrentDownloadBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentCurrentDownloadBinding bind(@NonNull View rootView) {
        // The layout's root must be a LinearLayout; any other root type throws a
        // ClassCastException here.
        LinearLayout root = (LinearLayout) rootView;

        int viewId;

        viewId = R.id.delete;
        // The lookup searches below rootView, so an id placed on the root itself is not found.
        AppCompatButton delete = ViewBindings.findChildViewById(rootView, viewId);
        if (delete == null) {
            // A missing view fails fast, with the resource name in the message rather than the
            // bare int id.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // bottomSheet and the root are one object, so changes made through either field affect the
        // same view.
        return new ContentCurrentDownloadBinding(
                root,
                root, // The bottomSheet is the same as the root view.
                delete
        );
    }
}
