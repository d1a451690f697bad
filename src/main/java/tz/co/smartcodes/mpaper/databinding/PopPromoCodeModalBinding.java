/*
 * Gives typed access to the promo-code modal's root, Lottie animation, message text and button.
 * inflate builds the view tree from the layout and always finishes in bind; bind looks the three
 * children up in a fixed order and either returns a binding holding all of them or throws a
 * NullPointerException naming the first id it could not find.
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
import com.airbnb.lottie.LottieAnimationView;

import tz.co.smartcodes.mpaper.R;

/**
 * Binds the success animation, message and pay button of R.layout.pop_promo_code_modal.
 */
public final class PopPromoCodeModalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView message;

  /**
   * Typed as AppCompatButton, so the layout's view with id submit must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatButton submit;

  private PopPromoCodeModalBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull TextView message,
      @NonNull AppCompatButton submit) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.message = message;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPromoCodeModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPromoCodeModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent size the root while leaving the attach decision to
    // the next step; attachToParent true with a null parent ends in a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.pop_promo_code_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPromoCodeModalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first view not found breaks out with id still holding its id, so only that one is
    // reported.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // All three children exist here; the root cast still needs the layout's root to be a
      // LinearLayout.
      return new PopPromoCodeModalBinding((LinearLayout) rootView, animationView, message, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
