/*
 * Binds the activity_phone_login layout to typed fields: a ScrollView root, two TextViews, a
 * CountryCodePicker, an AppCompatButton, a TextInputEditText inside a TextInputLayout, an
 * ImageView and a LinearLayout. Both inflate overloads feed the inflated root into bind. bind
 * looks each id up in turn and fails on the first one absent, so the constructor only ever
 * receives found views. Fields are final and set once, and getRoot returns the ScrollView.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import tz.co.smartcodes.mpaper.R;

public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView changeLanguage;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final AppCompatButton login;

  @NonNull
  public final TextInputEditText loginId;

  @NonNull
  public final TextInputLayout phoneTextInputLayout;

  @NonNull
  public final TextView registerHere;

  @NonNull
  public final ImageView rifalyLogo;

  @NonNull
  public final LinearLayout signIn;

  /**
   * Only bind calls this, after every lookup has produced a non-null view.
   */
  private ActivityPhoneLoginBinding(@NonNull ScrollView rootView,
      @NonNull TextView changeLanguage, @NonNull CountryCodePicker countryCodePicker,
      @NonNull AppCompatButton login, @NonNull TextInputEditText loginId,
      @NonNull TextInputLayout phoneTextInputLayout, @NonNull TextView registerHere,
      @NonNull ImageView rifalyLogo, @NonNull LinearLayout signIn) {
    this.rootView = rootView;
    this.changeLanguage = changeLanguage;
    this.countryCodePicker = countryCodePicker;
    this.login = login;
    this.loginId = loginId;
    this.phoneTextInputLayout = phoneTextInputLayout;
    this.registerHere = registerHere;
    this.rifalyLogo = rifalyLogo;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no container. Without a parent, the inflater cannot derive layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off here so the inflater returns the layout's own root. When requested, the
    // root is added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block is left early by the first failed lookup, with id still holding that lookup's id.
    // Falling off its end never happens, because the last step returns.
    missingId: {
      id = R.id.change_language;
      TextView changeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguage == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      // The lookup is generic, so the assignment inserts a type check. A view with this id of
      // another class raises ClassCastException here instead of being stored.
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.login;
      // The same id resource name is typed as LinearLayout in the register layout. In this layout
      // it must be an AppCompatButton.
      AppCompatButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_id;
      TextInputEditText loginId = ViewBindings.findChildViewById(rootView, id);
      if (loginId == null) {
        break missingId;
      }

      id = R.id.phoneTextInputLayout;
      TextInputLayout phoneTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextInputLayout == null) {
        break missingId;
      }

      id = R.id.register_here;
      TextView registerHere = ViewBindings.findChildViewById(rootView, id);
      if (registerHere == null) {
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

      // All eight views were found. The root must itself be a ScrollView or the cast fails.
      return new ActivityPhoneLoginBinding((ScrollView) rootView, changeLanguage, countryCodePicker,
          login, loginId, phoneTextInputLayout, registerHere, rifalyLogo, signIn);
    }
    // The resource name, not the raw integer, goes into the NullPointerException message so the
    // absent view is identifiable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
