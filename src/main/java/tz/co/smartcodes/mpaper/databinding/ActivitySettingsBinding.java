/*
 * Holds typed references to the views of the activity_settings layout: three SwitchMaterial views,
 * a Spinner and a LinearLayout, under a LinearLayout root. inflate passes the root to bind. bind
 * checks the five ids in order and builds the instance through the private constructor, or throws
 * naming the first missing one.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import tz.co.smartcodes.mpaper.R;

/**
 * Class that allows you to access each of the view objects defined in your XML
 * layout file.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial archiveManually;

  @NonNull
  public final SwitchMaterial darkMode;

  @NonNull
  public final SwitchMaterial downloadNetwork;

  @NonNull
  public final Spinner language;

  @NonNull
  public final LinearLayout layout;

  /**
   * Private, so instances only exist after bind has found all five views.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial archiveManually, @NonNull SwitchMaterial darkMode,
      @NonNull SwitchMaterial downloadNetwork, @NonNull Spinner language,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.archiveManually = archiveManually;
    this.darkMode = darkMode;
    this.downloadNetwork = downloadNetwork;
    this.language = language;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflater returns the layout root; attaching, if
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path reports the id that failed.
    int id;
    // A failed lookup breaks out of this labeled block, past the constructor, to the exception
    // below.
    missingId: {
      id = R.id.archiveManually;
      SwitchMaterial archiveManually = ViewBindings.findChildViewById(rootView, id);
      if (archiveManually == null) {
        break missingId;
      }

      id = R.id.darkMode;
      SwitchMaterial darkMode = ViewBindings.findChildViewById(rootView, id);
      if (darkMode == null) {
        break missingId;
      }

      id = R.id.downloadNetwork;
      SwitchMaterial downloadNetwork = ViewBindings.findChildViewById(rootView, id);
      if (downloadNetwork == null) {
        break missingId;
      }

      id = R.id.language;
      Spinner language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, archiveManually, darkMode,
          downloadNetwork, language, layout);
    }
    // Resolves the failing id to a name such as tz.co.smartcodes.mpaper:id/darkMode; only the
    // first missing id in order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
