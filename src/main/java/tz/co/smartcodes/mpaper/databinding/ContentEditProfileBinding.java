package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_edit_profile.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentEditProfileBinding implements ViewBinding {

    /** The root view of the layout. */
    private final ScrollView rootView;

    /** A Spinner for selecting the country. */
    public final Spinner country;

    /** A TextView to prompt the user to delete their account. */
    public final TextView deleteAccount;

    /** A TextInputEditText to enter the user's email. */
    public final TextInputEditText email;

    /** A TextInputEditText to enter the user's first name. */
    public final TextInputEditText firstName;

    /** A TextInputEditText to enter the user's last name. */
    public final TextInputEditText lastName;

    /** A TextInputEditText to enter the user's phone number. */
    public final TextInputEditText phone;

    /** An AppCompatButton to update the profile. */
    public final AppCompatButton update;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView      the root layout of the content_edit_profile.xml file.
     * @param country       the country spinner.
     * @param deleteAccount the TextView for the delete account prompt.
     * @param email         the email input field.
     * @param firstName     the first name input field.
     * @param lastName      the last name input field.
     * @param phone         the phone number input field.
     * @param update        the update button.
     */
    private ContentEditProfileBinding(@NonNull ScrollView rootView,
                                      @NonNull Spinner country,
                                      @NonNull TextView deleteAccount,
                                      @NonNull TextInputEditText email,
                                      @NonNull TextInputEditText firstName,
                                      @NonNull TextInputEditText lastName,
                                      @NonNull TextInputEditText phone,
                                      @NonNull AppCompatButton update) {
        // No checks happen here; bind() has already confirmed all seven views exist.
        this.rootView = rootView;
        this.country = country;
        this.deleteAccount = deleteAccount;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.update = update;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root ScrollView for content_edit_profile.xml.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentEditProfileBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the ScrollView's XML layout params are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentEditProfileBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Attaching is left to the explicit addView below, so the view is never added twice.
        View root = inflater.inflate(R.layout.content_edit_profile, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentEditProfileBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentEditProfileBinding bind(@NonNull View rootView) {
        // viewId holds the id currently being looked up, so each failure message reports the right
        // resource name.
        int viewId;

        // The lookups run in field order, and the first missing view aborts binding. For example,
        // if the email field is missing, the NullPointerException names email, and firstName,
        // lastName, phone and update are never checked.
        viewId = R.id.country;
        Spinner country = ViewBindings.findChildViewById(rootView, viewId);
        if (country == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.delete_account;
        TextView deleteAccount = ViewBindings.findChildViewById(rootView, viewId);
        if (deleteAccount == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.email;
        // The found view must really be a TextInputEditText. The generic lookup infers the type
        // from the assignment, so a different widget under this id fails with a
        // ClassCastException.
        TextInputEditText email = ViewBindings.findChildViewById(rootView, viewId);
        if (email == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.firstName;
        TextInputEditText firstName = ViewBindings.findChildViewById(rootView, viewId);
        if (firstName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.lastName;
        TextInputEditText lastName = ViewBindings.findChildViewById(rootView, viewId);
        if (lastName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.phone;
        TextInputEditText phone = ViewBindings.findChildViewById(rootView, viewId);
        if (phone == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.update;
        AppCompatButton update = ViewBindings.findChildViewById(rootView, viewId);
        if (update == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // The root must be a ScrollView. The cast happens last, so a wrong root type surfaces only
        // after every child has been found.
        return new ContentEditProfileBinding((ScrollView) rootView, country, deleteAccount, email,
                firstName, lastName, phone, update);
    }
}
