/*
 * Holds typed references to the views of the activity_otp layout: a ScrollView root, six
 * single-field EditText inputs, a TextView and an ImageView. Callers either inflate the layout
 * through an inflate overload or pass an already inflated tree to bind, and both routes end in
 * bind. bind resolves every required id before the private constructor runs, so a finished object
 * never holds a missing view. getRoot hands back the ScrollView for display.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ActivityOtpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText otpDigit1;

  @NonNull
  public final EditText otpDigit2;

  @NonNull
  public final EditText otpDigit3;

  @NonNull
  public final EditText otpDigit4;

  @NonNull
  public final EditText otpDigit5;

  @NonNull
  public final EditText otpDigit6;

  @NonNull
  public final TextView resendToken;

  @NonNull
  public final ImageView rifalyLogo;

  /**
   * Private, so instances come only from bind, after each argument has been found in the tree.
   */
  private ActivityOtpBinding(@NonNull ScrollView rootView, @NonNull EditText otpDigit1,
      @NonNull EditText otpDigit2, @NonNull EditText otpDigit3, @NonNull EditText otpDigit4,
      @NonNull EditText otpDigit5, @NonNull EditText otpDigit6, @NonNull TextView resendToken,
      @NonNull ImageView rifalyLogo) {
    this.rootView = rootView;
    this.otpDigit1 = otpDigit1;
    this.otpDigit2 = otpDigit2;
    this.otpDigit3 = otpDigit3;
    this.otpDigit4 = otpDigit4;
    this.otpDigit5 = otpDigit5;
    this.otpDigit6 = otpDigit6;
    this.resendToken = resendToken;
    this.rifalyLogo = rifalyLogo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout
    // parameters for the root. Attaching by hand below keeps the value handed to bind as the
    // inflated root itself, where the inflater would otherwise return the parent.
    View root = inflater.inflate(R.layout.activity_otp, parent, false);
    // With attachToParent true the parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first absent view
    // in this order. For example, if otp_digit_1 and otp_digit_3 are both absent, the error names
    // otp_digit_1.
    missingId: {
      id = R.id.otp_digit_1;
      EditText otpDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (otpDigit1 == null) {
        break missingId;
      }

      id = R.id.otp_digit_2;
      EditText otpDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (otpDigit2 == null) {
        break missingId;
      }

      id = R.id.otp_digit_3;
      EditText otpDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (otpDigit3 == null) {
        break missingId;
      }

      id = R.id.otp_digit_4;
      EditText otpDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (otpDigit4 == null) {
        break missingId;
      }

      id = R.id.otp_digit_5;
      EditText otpDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (otpDigit5 == null) {
        break missingId;
      }

      id = R.id.otp_digit_6;
      EditText otpDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (otpDigit6 == null) {
        break missingId;
      }

      id = R.id.resendToken;
      TextView resendToken = ViewBindings.findChildViewById(rootView, id);
      if (resendToken == null) {
        break missingId;
      }

      id = R.id.rifaly_logo;
      ImageView rifalyLogo = ViewBindings.findChildViewById(rootView, id);
      if (rifalyLogo == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if the
      // given root is not a ScrollView.
      return new ActivityOtpBinding((ScrollView) rootView, otpDigit1, otpDigit2, otpDigit3, otpDigit4,
          otpDigit5, otpDigit6, resendToken, rifalyLogo);
    }
    // Turns the numeric id into its resource name for the message. This local may share the
    // label's name because labels live in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
