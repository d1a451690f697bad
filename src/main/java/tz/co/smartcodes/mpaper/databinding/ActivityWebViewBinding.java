/*
 * Binds the web view screen: inflate builds the layout and bind finds five required children below
 * the LinearLayout root in a fixed order, storing them in final public fields. If any is absent,
 * bind throws NullPointerException naming the id that failed, so a returned binding never holds a
 * null view.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import tz.co.smartcodes.mpaper.R;

public final class ActivityWebViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final LinearLayout webViewLoader;

    @NonNull
    public final WebView webview;

    private ActivityWebViewBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
            @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
            @NonNull LinearLayout webViewLoader, @NonNull WebView webview) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.webViewLoader = webViewLoader;
        this.webview = webview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is not attached and parent layout params are not applied; the
        // caller adds getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root rather than parent, which bind needs;
        // attaching then happens by hand, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Checks run appbar, toolbar, toolbar_title, web_view_loader, webview; id is updated
            // before each so the first missing one is the id reported.
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    id = R.id.toolbar_title;
                    TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
                    if (toolbarTitle != null) {
                        id = R.id.web_view_loader;
                        LinearLayout webViewLoader = ViewBindings.findChildViewById(rootView, id);
                        if (webViewLoader != null) {
                            id = R.id.webview;
                            // Assigning to WebView casts the found view, so a view with this id of
                            // another type throws ClassCastException instead of returning null.
                            WebView webview = ViewBindings.findChildViewById(rootView, id);
                            if (webview != null) {
                                return new ActivityWebViewBinding((LinearLayout) rootView, appbar, toolbar,
                                        toolbarTitle, webViewLoader, webview);
                            }
                        }
                    }
                }
            }
        }
        // Example: with webview absent, id still equals R.id.webview, and its resource name, of
        // the form package:id/webview, is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
