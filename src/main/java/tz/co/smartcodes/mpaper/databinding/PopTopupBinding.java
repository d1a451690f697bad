/*
 * Holds typed references to the confirmation dialog's root, title, message and its negative and
 * positive buttons. Either inflate method leads into bind, which finds the four children in the
 * order message, negative button, positive button, title and returns the binding only when every
 * one is present; otherwise it throws naming the first missing id.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * Binds the title, message and the two buttons of the confirmation dialog R.layout.pop_topup.
 */
public final class PopTopupBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot as the view to hand to a dialog or container, while
   * the children are public fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final AppCompatButton dialogNegativeButton;

  @NonNull
  public final AppCompatButton dialogPositiveButton;

  @NonNull
  public final TextView dialogTitle;

  private PopTopupBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogMessage,
      @NonNull AppCompatButton dialogNegativeButton, @NonNull AppCompatButton dialogPositiveButton,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.dialogNegativeButton = dialogNegativeButton;
    this.dialogPositiveButton = dialogPositiveButton;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopTopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopTopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the inflater never attaches; parent only lends layout parameters, and the
    // optional addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_topup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopTopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first view not found breaks out with id still holding its id, so only that one is
    // reported.
    missingId: {
      // Because the search stops at the first gap, a layout lacking both buttons reports only
      // dialog_negative_button; once that one is present, the next run reports
      // dialog_positive_button.
      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_negative_button;
      AppCompatButton dialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.dialog_positive_button;
      AppCompatButton dialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // A view of another class under any button id, or a root that is not a LinearLayout, fails
      // with ClassCastException instead of the missing-view error.
      return new PopTopupBinding((LinearLayout) rootView, dialogMessage, dialogNegativeButton,
          dialogPositiveButton, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
