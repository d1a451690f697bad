/*
 * Gives typed access to the activity_preferences layout: a ConstraintLayout root holding a
 * RecyclerView, a LinearLayout, a ProgressBar and a TextView. inflate builds the tree and passes
 * its root to bind, which finds the four ids in order and builds the immutable binding. If any id
 * is missing, bind throws instead, so callers never see a partly filled object.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ActivityPreferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView title;

  private ActivityPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView itemList, @NonNull LinearLayout layout, @NonNull ProgressBar progress,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.layout = layout;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching disabled, so the returned view is the layout root that bind expects.
    // Attaching happens manually just below, and only with a non-null parent.
    View root = inflater.inflate(R.layout.activity_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order of lookups decides which id is reported. With both progress and title absent, the
    // error names progress, since id was last set to it before the break.
    missingId: {
      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The given view must be a ConstraintLayout, otherwise the cast throws before the binding is
      // created.
      return new ActivityPreferencesBinding((ConstraintLayout) rootView, itemList, layout, progress,
          title);
    }
    // Only reached through a break, so id is always the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
