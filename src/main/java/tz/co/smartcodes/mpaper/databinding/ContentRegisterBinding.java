package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_register.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentRegisterBinding implements ViewBinding {

    /** The root view of the layout. */
    private final ScrollView rootView;

    /** A CheckBox for the acceptance option. */
    public final CheckBox acceptCheckBox;

    /** A TextInputEditText for the user's email input. */
    public final TextInputEditText email;

    /** A TextInputLayout wrapping the email input. */
    public final TextInputLayout emailTextInputLayout;

    /** A TextInputEditText for the user's first name input. */
    public final TextInputEditText firstName;

    /** A TextInputLayout wrapping the first name input. */
    public final TextInputLayout firstNameTextInputLayout;

    /** A LinearLayout container for layout organization. */
    public final LinearLayout layout;

    /** A TextInputEditText for the user's password input. */
    public final TextInputEditText password;

    /** A TextInputLayout wrapping the password input. */
    public final TextInputLayout passwordTextInputLayout;

    /** An AppCompatButton to trigger the registration action. */
    public final AppCompatButton register;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView                   the root layout of the content_register.xml file.
     * @param acceptCheckBox             the CheckBox for the acceptance option.
     * @param email                      the email input field.
     * @param emailTextInputLayout       the layout for the email input field.
     * @param firstName                  the first name input field.
     * @param firstNameTextInputLayout   the layout for the first name input field.
     * @param layout                     the main layout container.
     * @param password                   the password input field.
     * @param passwordTextInputLayout    the layout for the password input field.
     * @param register                   the register button.
     */
    private ContentRegisterBinding(@NonNull ScrollView rootView,
                                   @NonNull CheckBox acceptCheckBox,
                                   @NonNull TextInputEditText email,
                                   @NonNull TextInputLayout emailTextInputLayout,
                                   @NonNull TextInputEditText firstName,
                                   @NonNull TextInputLayout firstNameTextInputLayout,
                                   @NonNull LinearLayout layout,
                                   @NonNull TextInputEditText password,
                                   @NonNull TextInputLayout passwordTextInputLayout,
                                   @NonNull AppCompatButton register) {
        // No checks happen here; bind() has already confirmed all nine child views exist.
        this.rootView = rootView;
        this.acceptCheckBox = acceptCheckBox;
        this.email = email;
        this.emailTextInputLayout = emailTextInputLayout;
        this.firstName = firstName;
        this.firstNameTextInputLayout = firstNameTextInputLayout;
        this.layout = layout;
        this.password = password;
        this.passwordTextInputLayout = passwordTextInputLayout;
        this.register = register;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root ScrollView for content_register.xml.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentRegisterBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the ScrollView's XML layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentRegisterBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Attaching is left to the explicit addView below, so the root is added at most once.
        View root = inflater.inflate(R.layout.content_register, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentRegisterBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentRegisterBinding bind(@NonNull View rootView) {
        // viewId tracks the current lookup, so each failure message reports the right resource
        // name.
        int viewId;

        // The lookups run in field order, and the first missing view aborts binding. For example,
        // if password is missing, the exception names it, and passwordTextInputLayout and register
        // are never checked.
        viewId = R.id.acceptCheckBox;
        CheckBox acceptCheckBox = ViewBindings.findChildViewById(rootView, viewId);
        if (acceptCheckBox == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.email;
        // The edit fields and their TextInputLayout wrappers are looked up separately under their
        // own ids, and both must be present.
        TextInputEditText email = ViewBindings.findChildViewById(rootView, viewId);
        if (email == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.emailTextInputLayout;
        // This must be a TextInputLayout. The generic lookup infers the type from the assignment,
        // so a different widget under this id fails with a ClassCastException.
        TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (emailTextInputLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.firstName;
        TextInputEditText firstName = ViewBindings.findChildViewById(rootView, viewId);
        if (firstName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.firstNameTextInputLayout;
        TextInputLayout firstNameTextInputLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (firstNameTextInputLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.layout;
        // The id is "layout", and it is looked up below the root, so it must name a descendant
        // LinearLayout rather than the ScrollView root.
        LinearLayout layout = ViewBindings.findChildViewById(rootView, viewId);
        if (layout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.password;
        TextInputEditText password = ViewBindings.findChildViewById(rootView, viewId);
        if (password == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.passwordTextInputLayout;
        TextInputLayout passwordTextInputLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (passwordTextInputLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.register;
        AppCompatButton register = ViewBindings.findChildViewById(rootView, viewId);
        if (register == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // The argument order must match the constructor's parameter order. The three
        // TextInputEditText and three TextInputLayout arguments can be swapped without a compile
        // error.
        return new ContentRegisterBinding((ScrollView) rootView, acceptCheckBox, email,
                emailTextInputLayout, firstName, firstNameTextInputLayout, layout,
                password, passwordTextInputLayout, register);
    }
}
