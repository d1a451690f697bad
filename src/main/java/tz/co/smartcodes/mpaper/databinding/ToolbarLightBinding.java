/*
 * Binds the light toolbar layout. inflate builds it and passes the root to bind, which requires a
 * title child and returns an immutable holder whose root and toolbar fields are the same Toolbar
 * object.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ToolbarLightBinding implements ViewBinding {
  private final Toolbar rootView;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  private ToolbarLightBinding(Toolbar rootView, Toolbar toolbar, TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public Toolbar getRoot() {
    return rootView;
  }

  public static ToolbarLightBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ToolbarLightBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets the parent's layout parameters apply. Attaching is left to
    // the addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarLightBinding bind(View rootView) {
    // The root is cast directly, so a root that is not a Toolbar throws ClassCastException before
    // the title is looked up.
    Toolbar _toolbar = (Toolbar) rootView;
    TextView _toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbar_title);
    // If the title ID is absent, the exception message carries its resource name.
    if (_toolbarTitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.toolbar_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ToolbarLightBinding((Toolbar) rootView, _toolbar, _toolbarTitle);
  }
}
