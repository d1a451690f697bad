package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import tz.co.smartcodes.mpaper.R;

/**
 * A view-binding class for the content_profile.xml layout file.
 * <p>
 * It provides type-safe references to views defined in that layout.
 */
public final class ContentProfileBinding implements ViewBinding {

    /** The root view of the layout. */
    private final CoordinatorLayout rootView;

    /** A TextView to display the user's balance. */
    public final TextView balance;

    /** A CollapsingToolbarLayout for the profile's collapsing toolbar. */
    public final CollapsingToolbarLayout collapsingToolbar;

    /** A TextView for describing a label. */
    public final TextView labelDescription;

    /** A ProgressBar to show loading progress. */
    public final ProgressBar progressBar;

    /** A TextView to display the user's read limit. */
    public final TextView readLimit;

    /** A TextView for displaying a reference number. */
    public final TextView refno;

    /** A ProgressBar for subscription loading. */
    public final ProgressBar subscriptionSpinner;

    /** A TextView for the title text. */
    public final TextView titleText;

    /** A Toolbar for the profile's main toolbar. */
    public final Toolbar toolbar;

    /** A TextView for the toolbar title. */
    public final TextView toolbarTitle;

    /** An AppCompatButton for topping up the user's account. */
    public final AppCompatButton topup;

    /** An AppCompatButton for upgrading the user's plan. */
    public final AppCompatButton upgradePlan;

    /**
     * Private constructor to initialize the final fields.
     *
     * @param rootView           the root layout of the content_profile.xml file.
     * @param balance            the TextView for displaying the balance.
     * @param collapsingToolbar  the collapsing toolbar layout for the profile.
     * @param labelDescription   the TextView for the label description.
     * @param progressBar        the ProgressBar for loading.
     * @param readLimit          the TextView for the read limit.
     * @param refno              the TextView for the reference number.
     * @param subscriptionSpinner the ProgressBar for the subscription spinner.
     * @param titleText          the TextView for the title text.
     * @param toolbar            the Toolbar for the profile.
     * @param toolbarTitle       the TextView for the toolbar title.
     * @param topup              the AppCompatButton for topping up the account.
     * @param upgradePlan        the AppCompatButton for upgrading the plan.
     */
    private ContentProfileBinding(@NonNull CoordinatorLayout rootView,
                                  @NonNull TextView balance,
                                  @NonNull CollapsingToolbarLayout collapsingToolbar,
                                  @NonNull TextView labelDescription,
                                  @NonNull ProgressBar progressBar,
                                  @NonNull TextView readLimit,
                                  @NonNull TextView refno,
                                  @NonNull ProgressBar subscriptionSpinner,
                                  @NonNull TextView titleText,
                                  @NonNull Toolbar toolbar,
                                  @NonNull TextView toolbarTitle,
                                  @NonNull AppCompatButton topup,
                                  @NonNull AppCompatButton upgradePlan) {
        // No checks happen here; bind() has already confirmed all twelve child views exist.
        this.rootView = rootView;
        this.balance = balance;
        this.collapsingToolbar = collapsingToolbar;
        this.labelDescription = labelDescription;
        this.progressBar = progressBar;
        this.readLimit = readLimit;
        this.refno = refno;
        this.subscriptionSpinner = subscriptionSpinner;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.topup = topup;
        this.upgradePlan = upgradePlan;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root CoordinatorLayout for content_profile.xml.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a ContentProfileBinding from the given LayoutInflater.
     * This method creates and initializes the binding without attaching it to a parent.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the CoordinatorLayout's XML layout params are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a ContentProfileBinding from the given LayoutInflater, optionally attaching it
     * to a parent ViewGroup.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param parent   The parent view to which the layout will be attached, or null.
     * @param attachToParent If true, the inflated view is added to the parent.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Attaching is left to the explicit addView below, so the root is added at most once.
        View root = inflater.inflate(R.layout.content_profile, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a ContentProfileBinding to an existing View.
     *
     * @param rootView The existing root view.
     * @return A new instance of this binding class.
     */
    @NonNull
    public static ContentProfileBinding bind(@NonNull View rootView) {
        // viewId is reassigned before each lookup, so a failure message always names the id that
        // was not found.
        int viewId;

        // The lookups run in field order, and the first missing view aborts binding. For example,
        // if read_limit is missing, the exception names it, and refno through upgrade_plan are
        // never checked.
        viewId = R.id.balance;
        TextView balance = ViewBindings.findChildViewById(rootView, viewId);
        if (balance == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.collapsing_toolbar;
        CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, viewId);
        if (collapsingToolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.label_description;
        TextView labelDescription = ViewBindings.findChildViewById(rootView, viewId);
        if (labelDescription == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.progressBar;
        // progressBar and subscriptionSpinner share a type but have distinct ids, and each must be
        // present.
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, viewId);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.read_limit;
        TextView readLimit = ViewBindings.findChildViewById(rootView, viewId);
        if (readLimit == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.refno;
        TextView refno = ViewBindings.findChildViewById(rootView, viewId);
        if (refno == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.subscription_spinner;
        ProgressBar subscriptionSpinner = ViewBindings.findChildViewById(rootView, viewId);
        if (subscriptionSpinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, viewId);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.toolbar;
        // The Toolbar type is the AndroidX one. A framework Toolbar under this id fails with a
        // ClassCastException on assignment.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, viewId);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.toolbar_title;
        TextView toolbarTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (toolbarTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.topup;
        AppCompatButton topup = ViewBindings.findChildViewById(rootView, viewId);
        if (topup == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        viewId = R.id.upgrade_plan;
        AppCompatButton upgradePlan = ViewBindings.findChildViewById(rootView, viewId);
        if (upgradePlan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(viewId));
        }

        // The argument order must match the constructor's parameter order. Swapping two arguments
        // of the same type, such as the TextViews or the ProgressBars, still compiles but binds
        // the wrong view to the wrong field.
        return new ContentProfileBinding((CoordinatorLayout) rootView, balance, collapsingToolbar, labelDescription,
                progressBar, readLimit, refno, subscriptionSpinner, titleText, toolbar,
                toolbarTitle, topup, upgradePlan);
    }
}
