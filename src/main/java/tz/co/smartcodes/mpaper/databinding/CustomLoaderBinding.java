/*
 * Wraps the loader layout's root and its three text views so callers reach them through typed
 * fields instead of findViewById. Callers either inflate the layout through inflate, which always
 * ends in bind, or pass an already inflated root to bind; bind checks message, percentage and
 * title in that order and fails on the first absent one.
 */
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

import tz.co.smartcodes.mpaper.R;

/**
 * Binds the title, message and countdown text of the full-screen loader R.layout.custom_loader.
 */
public final class CustomLoaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView percentage;

  @NonNull
  public final TextView title;

  private CustomLoaderBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull TextView percentage, @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.percentage = percentage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters for the root;
    // attaching is done just below and only when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLoaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first view not found breaks out with id still holding its id, so only that one is
    // reported.
    missingId: {
      // Lookup order decides which id an error names: a layout missing both message and title
      // reports message.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.percentage;
      TextView percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else this cast throws ClassCastException after all three
      // children were found.
      return new CustomLoaderBinding((LinearLayout) rootView, message, percentage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
