/*
 * Wraps the loader layout's root view; inflate builds it from R.layout.layout_loader and hands it
 * to bind, which only checks for null and casts.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tz.co.smartcodes.mpaper.R;

/**
 * The transparent loader R.layout.layout_loader exposes no id'd child views, so only its
 * LinearLayout root is bound.
 */
public final class LayoutLoaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutLoaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent, when given, only shapes the
    // root's layout parameters; addView below attaches it when attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoaderBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here with a
    // NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutLoaderBinding((LinearLayout) rootView);
  }
}
