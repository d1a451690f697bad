/*
 * Wraps the activity_publication layout: a LinearLayout root with a ProgressBar, two LinearLayouts
 * and a RecyclerView. Both inflate overloads end in bind. bind resolves the four ids in a fixed
 * order and hands them with the cast root to the private constructor, or throws naming the first
 * id it cannot find. The result is immutable, and getRoot exposes the root for display.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ActivityPublicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final LinearLayout newspaperLoader;

  @NonNull
  public final LinearLayout notFoundLayout;

  @NonNull
  public final RecyclerView todayNewspaperList;

  private ActivityPublicationBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadingMore, @NonNull LinearLayout newspaperLoader,
      @NonNull LinearLayout notFoundLayout, @NonNull RecyclerView todayNewspaperList) {
    this.rootView = rootView;
    this.loadingMore = loadingMore;
    this.newspaperLoader = newspaperLoader;
    this.notFoundLayout = notFoundLayout;
    this.todayNewspaperList = todayNewspaperList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the inflated root rather than the parent.
    // Attaching is then done by hand when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_publication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step writes id before searching, so the break carries out the id of the failed lookup.
    // For example, when only not_found_layout is missing, loading_more and newspaper_loader pass
    // and the error names not_found_layout.
    missingId: {
      id = R.id.loading_more;
      ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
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

      id = R.id.today_newspaper_list;
      RecyclerView todayNewspaperList = ViewBindings.findChildViewById(rootView, id);
      if (todayNewspaperList == null) {
        break missingId;
      }

      // All four views exist. The cast requires the root to be a LinearLayout.
      return new ActivityPublicationBinding((LinearLayout) rootView, loadingMore, newspaperLoader,
          notFoundLayout, todayNewspaperList);
    }
    // Builds the error text from the resource name. This local does not clash with the label of
    // the same name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
