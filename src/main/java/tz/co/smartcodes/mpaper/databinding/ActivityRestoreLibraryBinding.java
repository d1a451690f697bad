/*
 * Holds typed references to the views of the activity_restore_library layout, so callers do not
 * need repeated findViewById lookups. Callers reach it through inflate, which inflates the layout
 * and hands the root to bind, or they call bind directly on a root that is already inflated. bind
 * looks up all twelve required child ids in a fixed order. It either builds the instance through
 * the private constructor or throws on the first id it cannot find. The root itself must be a
 * LinearLayout, because bind casts it to one.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/**
 * Class that allows you to access each of the view objects defined in your XML
 * layout file.
 */
public final class ActivityRestoreLibraryBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed only through getRoot, which
   * returns it with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkAll;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final TextView items;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final RecyclerView newspaperList;

  @NonNull
  public final LinearLayout newspaperLoader;

  @NonNull
  public final LinearLayout notFoundLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView restore;

  @NonNull
  public final LinearLayout restoreAction;

  @NonNull
  public final TextView restoreAll;

  @NonNull
  public final LinearLayout restoreLayout;

  private ActivityRestoreLibraryBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkAll,
      @NonNull TextView downloadText, @NonNull TextView items, @NonNull ProgressBar loadingMore,
      @NonNull RecyclerView newspaperList, @NonNull LinearLayout newspaperLoader,
      @NonNull LinearLayout notFoundLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView restore, @NonNull LinearLayout restoreAction, @NonNull TextView restoreAll,
      @NonNull LinearLayout restoreLayout) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.downloadText = downloadText;
    this.items = items;
    this.loadingMore = loadingMore;
    this.newspaperList = newspaperList;
    this.newspaperLoader = newspaperLoader;
    this.notFoundLayout = notFoundLayout;
    this.progressBar = progressBar;
    this.restore = restore;
    this.restoreAction = restoreAction;
    this.restoreAll = restoreAll;
    this.restoreLayout = restoreLayout;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers can use the
   * root, for example in setContentView, without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRestoreLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestoreLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies layout parameters.
    // Attaching is done by hand below, so that bind receives the layout root rather than the
    // parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.activity_restore_library, parent, false);
    // With attachToParent true the parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestoreLibraryBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id of the first view that
    // was not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below and skips the
    // constructor; only a run in which every lookup succeeds reaches the return.
    missingId: {
      id = R.id.check_all;
      // Returns null when no view with this id exists under the root. The result is assigned as a
      // CheckBox, so a view of another type carrying this id fails with ClassCastException rather
      // than reaching the null check.
      CheckBox checkAll = ViewBindings.findChildViewById(rootView, id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.download_text;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.items;
      TextView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.loading_more;
      ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.newspaper_list;
      RecyclerView newspaperList = ViewBindings.findChildViewById(rootView, id);
      if (newspaperList == null) {
        break missingId;
      }

      id = R.id.newspaper_loader;
      LinearLayout newspaperLoader = ViewBindings.findChildViewById(rootView, id);
      if (newspaperLoader == null) {
        break missingId;
      }

      id = R.id.not_found_layout;
      LinearLayout notFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (notFoundLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.restore;
      TextView restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.restore_action;
      LinearLayout restoreAction = ViewBindings.findChildViewById(rootView, id);
      if (restoreAction == null) {
        break missingId;
      }

      id = R.id.restore_all;
      TextView restoreAll = ViewBindings.findChildViewById(rootView, id);
      if (restoreAll == null) {
        break missingId;
      }

      id = R.id.restore_layout;
      LinearLayout restoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (restoreLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ActivityRestoreLibraryBinding((LinearLayout) rootView, checkAll, downloadText,
          items, loadingMore, newspaperList, newspaperLoader, notFoundLayout, progressBar, restore,
          restoreAction, restoreAll, restoreLayout);
    }
    // Turns the numeric id into its full resource name, e.g. tz.co.smartcodes.mpaper:id/check_all,
    // so that the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first missing id, so when several views are absent only the earliest one
    // in this order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
