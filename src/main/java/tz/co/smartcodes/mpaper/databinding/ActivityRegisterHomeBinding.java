/*
 * Binds the activity_register_home layout: a ScrollView root with two LinearLayouts, a TextView
 * and an AppCompatButton. inflate creates the tree and passes its root to bind. bind requires all
 * four ids in turn and builds the immutable binding only if each is found. Otherwise it throws
 * with the name of the first missing id.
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

import tz.co.smartcodes.mpaper.R;

public final class ActivityRegisterHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView loginHere;

  @NonNull
  public final AppCompatButton registerWithEmail;

  @NonNull
  public final LinearLayout text1;

  private ActivityRegisterHomeBinding(@NonNull ScrollView rootView, @NonNull LinearLayout layout,
      @NonNull TextView loginHere, @NonNull AppCompatButton registerWithEmail,
      @NonNull LinearLayout text1) {
    this.rootView = rootView;
    this.layout = layout;
    this.loginHere = loginHere;
    this.registerWithEmail = registerWithEmail;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the inflated root comes back for bind. A manual addView
    // follows when requested, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_register_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order (layout, login_here, register_with_email, text1) decides which id is named
    // when several are missing. For example, with login_here and text1 both absent, the error
    // reports login_here.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.login_here;
      TextView loginHere = ViewBindings.findChildViewById(rootView, id);
      if (loginHere == null) {
        break missingId;
      }

      id = R.id.register_with_email;
      AppCompatButton registerWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerWithEmail == null) {
        break missingId;
      }

      id = R.id.text1;
      // text1 is bound as a LinearLayout despite its name, so the view under that id must be one.
      LinearLayout text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Runs only after all four views are found. The root must be a ScrollView, or the cast
      // throws ClassCastException.
      return new ActivityRegisterHomeBinding((ScrollView) rootView, layout, loginHere,
          registerWithEmail, text1);
    }
    // id here is always the id of the failed lookup, because the only path into this code is a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
