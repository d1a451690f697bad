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

import com.google.android.material.navigation.NavigationView;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_menu_item.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentMenuItemBinding implements ViewBinding {

    /** The root view of the layout. */
    private final LinearLayout rootView;

    /** A TextView for displaying the app version. */
    public final TextView appVersion;

    /** A TextView for displaying the user's email. */
    public final TextView email;

    /** A TextView for displaying the user's full name. */
    public final TextView fullName;

    /** The NavigationView for the menu items. */
    public final NavigationView navView;

    /** A LinearLayout for the swipe container. */
    public final LinearLayout swipeContainer;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView         the root layout of the content_menu_item.xml file.
     * @param appVersion       the TextView for the app version.
     * @param email            the TextView for the user's email.
     * @param fullName         the TextView for the user's full name.
     * @param navView          the NavigationView for the menu items.
     * @param swipeContainer   the LinearLayout for the swipe container.
     */
    private ContentMenuItemBinding(@NonNull LinearLayout rootView,
                                   @NonNull TextView appVersion,
                                   @NonNull TextView email,
                                   @NonNull TextView fullName,
                                   @NonNull NavigationView navView,
                                   @NonNull LinearLayout swipeContainer) {
        // No checks happen here; bind() has already confirmed the four looked-up views exist.
        this.rootView = rootView;
        this.appVersion = appVersion;
        this.email = email;
        this.fullName = fullName;
        this.navView = navView;
        this.swipeContainer = swipeContainer;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root LinearLayout for content_menu_item.xml.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentMenuItemBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentMenuItemBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentMenuItemBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.content_menu_item, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentMenuItemBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentMenuItemBinding bind(@NonNull View rootView) {
        int viewId;

        // The lookups run in field order, and the first missing view throws, so a later missing
        // view is reported only after the earlier ones are present.
        viewId = R.id.appVersion;
        TextView appVersion = ViewBindings.findChildViewById(rootView, viewId);
        if (appVersion == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.email;
        TextView email = ViewBindings.findChildViewById(rootView, viewId);
        if (email == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.fullName;
        TextView fullName = ViewBindings.findChildViewById(rootView, viewId);
        if (fullName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.navView;
        // navView must be a NavigationView. A different widget under this id fails with a
        // ClassCastException on assignment.
        NavigationView navView = ViewBindings.findChildViewById(rootView, viewId);
        if (navView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // swipeContainer is not looked up by id; it is the root itself. rootView, swipeContainer
        // and getRoot() therefore all refer to the same object.
        LinearLayout swipeContainer = (LinearLayout) rootView;

        // A root that is not a LinearLayout throws a ClassCastException here, after all lookups
        // have succeeded.
        return new ContentMenuItemBinding((LinearLayout) rootView, appVersion, email, fullName, navView, swipeContainer);
    }
}
