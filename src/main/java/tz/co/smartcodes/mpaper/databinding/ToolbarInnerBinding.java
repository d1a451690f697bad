/*
 * Binds the inner toolbar layout, which has a search icon next to the title. bind checks each
 * required child in turn. It either returns a binding whose root and toolbar fields are the same
 * Toolbar, or throws naming the first child it could not find.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ToolbarInnerBinding implements ViewBinding {
  private final Toolbar rootView;

  public final ImageView searchIcon;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  private ToolbarInnerBinding(Toolbar rootView, ImageView searchIcon, Toolbar toolbar,
      TextView toolbarTitle) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public Toolbar getRoot() {
    return rootView;
  }

  public static ToolbarInnerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ToolbarInnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching is done by the explicit
    // addView, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.toolbar_inner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarInnerBinding bind(View rootView) {
    // id is set before each lookup, so after a break it still holds the ID of the view that was
    // missing.
    int id;
    // Breaking out of this labelled block skips the return and reaches the throw. Because the icon
    // is checked first, a layout missing both views reports search_icon.
    missingId: {
      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a Toolbar fails here with a
      // ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarInnerBinding((Toolbar) rootView, searchIcon, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
