/*
 * Holds typed references to the views of the activity_search layout, whose root is a FrameLayout.
 * Both inflate overloads end in bind, which resolves twelve child ids one after another. After the
 * first missing id it jumps to a single error path; if every id is found, it passes all the views
 * to the private constructor. Four of the lookups expect TabItem views, and two ids that differ
 * only by a trailing underscore back two different view types.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

import tz.co.smartcodes.mpaper.R;

/**
 * Class that allows you to access each of the view objects defined in your XML
 * layout file.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private behind getRoot and typed as the FrameLayout that
   * bind casts it to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TabItem all;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final TabItem magazines;

  @NonNull
  public final TabItem newspaper;

  @NonNull
  public final LinearLayout newspaperLoader;

  @NonNull
  public final RelativeLayout notFoundItem;

  @NonNull
  public final SearchView search;

  /**
   * Bound from the id search, while the SearchView above comes from the id search_.
   */
  @NonNull
  public final EditText search1;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final TabItem stories;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so the only way to get an instance is bind, after all twelve lookups have returned
   * non-null views.
   */
  private ActivitySearchBinding(@NonNull FrameLayout rootView, @NonNull TabItem all,
      @NonNull ImageButton back, @NonNull ProgressBar loadingMore, @NonNull TabItem magazines,
      @NonNull TabItem newspaper, @NonNull LinearLayout newspaperLoader,
      @NonNull RelativeLayout notFoundItem, @NonNull SearchView search, @NonNull EditText search1,
      @NonNull RecyclerView searchList, @NonNull TabItem stories, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.all = all;
    this.back = back;
    this.loadingMore = loadingMore;
    this.magazines = magazines;
    this.newspaper = newspaper;
    this.newspaperLoader = newspaperLoader;
    this.notFoundItem = notFoundItem;
    this.search = search;
    this.search1 = search1;
    this.searchList = searchList;
    this.stories = stories;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is always the layout root; attaching
    // afterwards keeps bind working on that root instead of on the parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // attachToParent true with a null parent makes the addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that the error path reports the id that actually failed.
    int id;
    // Labeled block: a break from any null check skips the constructor and falls through to the
    // exception below.
    missingId: {
      id = R.id.all;
      TabItem all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.loading_more;
      ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.magazines;
      TabItem magazines = ViewBindings.findChildViewById(rootView, id);
      if (magazines == null) {
        break missingId;
      }

      id = R.id.newspaper;
      TabItem newspaper = ViewBindings.findChildViewById(rootView, id);
      if (newspaper == null) {
        break missingId;
      }

      id = R.id.newspaper_loader;
      LinearLayout newspaperLoader = ViewBindings.findChildViewById(rootView, id);
      if (newspaperLoader == null) {
        break missingId;
      }

      id = R.id.not_found_item;
      RelativeLayout notFoundItem = ViewBindings.findChildViewById(rootView, id);
      if (notFoundItem == null) {
        break missingId;
      }

      // The ids search_ and search map to different view types. Swapping them makes the assignment
      // fail with ClassCastException instead of a missing-view error.
      id = R.id.search_;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search1 = ViewBindings.findChildViewById(rootView, id);
      if (search1 == null) {
        break missingId;
      }

      id = R.id.search_list;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.stories;
      TabItem stories = ViewBindings.findChildViewById(rootView, id);
      if (stories == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, which throws ClassCastException if the layout's root is of
      // another type.
      return new ActivitySearchBinding((FrameLayout) rootView, all, back, loadingMore, magazines,
          newspaper, newspaperLoader, notFoundItem, search, search1, searchList, stories, tabLayout);
    }
    // getResourceName gives the package:type/entry form, e.g. tz.co.smartcodes.mpaper:id/tabLayout
    // when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view as NullPointerException. Only the first absent id in lookup order
    // appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
