/*
 * Wraps a single top story item layout, a LinearLayout holding one required story TextView.
 * inflate builds the layout and passes it to bind, which looks up that child and either wraps it
 * or throws.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class TopStoryItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView story;

  private TopStoryItemBinding(LinearLayout rootView, TextView story) {
    this.rootView = rootView;
    this.story = story;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TopStoryItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TopStoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false still applies the parent's layout parameters. The addView
    // below does the attaching, so a null parent with attachToParent true fails.
    View root = inflater.inflate(R.layout.top_story_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TopStoryItemBinding bind(View rootView) {
    TextView _story = ViewBindings.findChildViewById(rootView, R.id.story);
    // A missing story view throws with its resource name rather than yielding a null field.
    if (_story == null) {
      String missingId = rootView.getResources().getResourceName(R.id.story);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new TopStoryItemBinding((LinearLayout) rootView, _story);
  }
}
