/*
 * Wraps the top stories layout, whose ConstraintLayout root must contain a TextView with the title
 * ID. inflate builds the layout and hands it to bind, which finds that child or throws.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class TopStoriesBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView title;

  private TopStoriesBinding(ConstraintLayout rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TopStoriesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TopStoriesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false leaves attaching to the explicit addView below, so with attachToParent true
    // the parent must not be null.
    View root = inflater.inflate(R.layout.top_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TopStoriesBinding bind(View rootView) {
    TextView _title = ViewBindings.findChildViewById(rootView, R.id.title);
    // Without the title, the resource name of the expected ID goes into the exception message.
    if (_title == null) {
      String missingId = rootView.getResources().getResourceName(R.id.title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a ConstraintLayout fails this cast with ClassCastException.
    return new TopStoriesBinding((ConstraintLayout) rootView, _title);
  }
}
