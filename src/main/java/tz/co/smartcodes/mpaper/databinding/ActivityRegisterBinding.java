/*
 * Exposes the views of the activity_register layout through final fields: a ScrollView root, two
 * TextViews, two LinearLayouts and an ImageView. Inflating goes through inflate and then bind.
 * bind checks the five ids one by one and only constructs the binding once all are found. The
 * first absent id ends the search with a NullPointerException naming it.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView changeLanguage;

  @NonNull
  public final LinearLayout login;

  @NonNull
  public final TextView loginHere;

  @NonNull
  public final ImageView rifalyLogo;

  @NonNull
  public final LinearLayout signIn;

  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull TextView changeLanguage,
      @NonNull LinearLayout login, @NonNull TextView loginHere, @NonNull ImageView rifalyLogo,
      @NonNull LinearLayout signIn) {
    this.rootView = rootView;
    this.changeLanguage = changeLanguage;
    this.login = login;
    this.loginHere = loginHere;
    this.rifalyLogo = rifalyLogo;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left off for the inflater so the inflated root is returned. When requested it
    // is added to parent here, which then must not be null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out with id holding that view's id. Because lookups stop at the first
    // failure, only one missing view is reported per call, even if several are absent.
    missingId: {
      id = R.id.change_language;
      TextView changeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguage == null) {
        break missingId;
      }

      // In this layout the login id must be a LinearLayout. The generic lookup's assignment throws
      // ClassCastException for any other view class.
      id = R.id.login;
      LinearLayout login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_here;
      TextView loginHere = ViewBindings.findChildViewById(rootView, id);
      if (loginHere == null) {
        break missingId;
      }

      id = R.id.rifaly_logo;
      ImageView rifalyLogo = ViewBindings.findChildViewById(rootView, id);
      if (rifalyLogo == null) {
        break missingId;
      }

      id = R.id.sign_in;
      LinearLayout signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // Every lookup succeeded. The root must be a ScrollView for the cast to pass.
      return new ActivityRegisterBinding((ScrollView) rootView, changeLanguage, login, loginHere,
          rifalyLogo, signIn);
    }
    // Reports the resource name of the first absent id rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
