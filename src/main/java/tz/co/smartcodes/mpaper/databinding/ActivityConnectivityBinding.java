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
 * Binds the tap-to-retry error view of R.layout.activity_connectivity.
 */
public final class ActivityConnectivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView networkError;

  /**
   * Private: instances come only from inflate or bind, after every view has been found.
   */
  private ActivityConnectivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView networkError) {
    this.rootView = rootView;
    this.networkError = networkError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() gets the LinearLayout root itself.
    View root = inflater.inflate(R.layout.activity_connectivity, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first view not found breaks out with id still holding its id, so only that one is
    // reported.
    missingId: {
      id = R.id.network_error;
      // A view with this id that is not a TextView throws ClassCastException here instead of
      // breaking out.
      TextView networkError = ViewBindings.findChildViewById(rootView, id);
      if (networkError == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root.
      return new ActivityConnectivityBinding((LinearLayout) rootView, networkError);
    }
    // Only reached after a break, so id is always one of the lookups above.
    String missingId = rootView.getResources().getResourceName(id);
    // For example "Missing required view with ID: tz.co.smartcodes.mpaper:id/network_error".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
