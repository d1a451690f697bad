/*
 * Holds typed references to the views of the activity_set_profile layout, whose root is a
 * ScrollView. The email and first-name inputs each come as a pair: a TextInputEditText and the
 * TextInputLayout that holds it. inflate ends in bind. bind resolves the seven child ids in order
 * and either builds the instance or throws naming the first id it could not find.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import tz.co.smartcodes.mpaper.R;

/**
 * Class that allows you to access each of the view objects defined in your XML
 * layout file.
 */
public final class ActivitySetProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot and typed as the ScrollView that bind
   * casts it to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailTextInputLayout;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameTextInputLayout;

  @NonNull
  public final AppCompatButton register;

  @NonNull
  public final LinearLayout signIn;

  @NonNull
  public final TextView skipStep;

  /**
   * Private; bind is the only caller and guarantees every argument is non-null.
   */
  private ActivitySetProfileBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailTextInputLayout, @NonNull TextInputEditText firstName,
      @NonNull TextInputLayout firstNameTextInputLayout, @NonNull AppCompatButton register,
      @NonNull LinearLayout signIn, @NonNull TextView skipStep) {
    this.rootView = rootView;
    this.email = email;
    this.emailTextInputLayout = emailTextInputLayout;
    this.firstName = firstName;
    this.firstNameTextInputLayout = firstNameTextInputLayout;
    this.register = register;
    this.signIn = signIn;
    this.skipStep = skipStep;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root; the manual
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_set_profile, parent, false);
    // A null parent combined with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetProfileBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the error path knows which id failed.
    int id;
    // Any null check that fails breaks out of this block and skips the constructor call.
    missingId: {
      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailTextInputLayout;
      TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputLayout == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameTextInputLayout;
      TextInputLayout firstNameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.register;
      AppCompatButton register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.sign_in;
      LinearLayout signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.skip_step;
      TextView skipStep = ViewBindings.findChildViewById(rootView, id);
      if (skipStep == null) {
        break missingId;
      }

      // Casts the root to ScrollView; a root of another type throws ClassCastException here.
      return new ActivitySetProfileBinding((ScrollView) rootView, email, emailTextInputLayout,
          firstName, firstNameTextInputLayout, register, signIn, skipStep);
    }
    // Converts the id to a name such as tz.co.smartcodes.mpaper:id/email for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even if several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
