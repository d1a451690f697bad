/*
 * Inflates or wraps the library view-all layout and keeps typed references to its fourteen public
 * views, so callers avoid repeated lookups. Both inflate overloads end in bind. Bind finds each
 * required child by id, casts the root to SwipeRefreshLayout and hands everything to the private
 * constructor, so no instance exists unless every lookup succeeds. If a child is missing, bind
 * throws a NullPointerException that names the resource, so a layout that drops or renames an id
 * fails at bind time rather than when the view is first used.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class FragmentLibraryViewAllBinding implements ViewBinding {
  /**
   * Holds the same object as refreshPage, because bind passes the root for both. getRoot exposes
   * it under the ViewBinding contract.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ScrollView libraryFragmentViewId;

  @NonNull
  public final RecyclerView magazineList;

  @NonNull
  public final LinearLayout magazineLoader;

  @NonNull
  public final LinearLayout newspaperLoader;

  @NonNull
  public final LinearLayout notFoundMagazine;

  @NonNull
  public final LinearLayout notFoundPapers;

  @NonNull
  public final LinearLayout notFoundStory;

  /**
   * This view is not looked up by id. Bind casts the root view itself, so this is the same object
   * that getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout refreshPage;

  @NonNull
  public final TextView seeMagazines;

  @NonNull
  public final TextView seeNewspapers;

  @NonNull
  public final TextView seeStories;

  @NonNull
  public final RecyclerView storyList;

  @NonNull
  public final LinearLayout storyLoader;

  @NonNull
  public final RecyclerView todayNewspaperList;

  private FragmentLibraryViewAllBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ScrollView libraryFragmentViewId, @NonNull RecyclerView magazineList,
      @NonNull LinearLayout magazineLoader, @NonNull LinearLayout newspaperLoader,
      @NonNull LinearLayout notFoundMagazine, @NonNull LinearLayout notFoundPapers,
      @NonNull LinearLayout notFoundStory, @NonNull SwipeRefreshLayout refreshPage,
      @NonNull TextView seeMagazines, @NonNull TextView seeNewspapers, @NonNull TextView seeStories,
      @NonNull RecyclerView storyList, @NonNull LinearLayout storyLoader,
      @NonNull RecyclerView todayNewspaperList) {
    this.rootView = rootView;
    this.libraryFragmentViewId = libraryFragmentViewId;
    this.magazineList = magazineList;
    this.magazineLoader = magazineLoader;
    this.newspaperLoader = newspaperLoader;
    this.notFoundMagazine = notFoundMagazine;
    this.notFoundPapers = notFoundPapers;
    this.notFoundStory = notFoundStory;
    this.refreshPage = refreshPage;
    this.seeMagazines = seeMagazines;
    this.seeNewspapers = seeNewspapers;
    this.seeStories = seeStories;
    this.storyList = storyList;
    this.storyLoader = storyLoader;
    this.todayNewspaperList = todayNewspaperList;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so the root's layout_*
    // attributes from the layout file are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, even when attachToParent is true. The parent only supplies
    // layout params, and attaching is done by hand below, so the inflated root is what gets bound
    // rather than the parent that inflate(..., true) would return.
    View root = inflater.inflate(R.layout.fragment_library_view_all, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    // Bind runs after addView, so a missing-id failure leaves the root already attached to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere. The root must be a SwipeRefreshLayout, and each id must
   * appear among its descendants, because the lookup searches the children's subtrees and not the
   * root itself.
   */
  @NonNull
  public static FragmentLibraryViewAllBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in 'id'.
    int id;
    // A break skips the return at the end of this block and lands on the throw below. Control can
    // only leave the block without a break by returning.
    missingId: {
      // Lookups run in constructor-parameter order, so when several ids are missing only the first
      // is reported. For example, with both not_found_story and story_list absent, the message
      // names not_found_story.
      id = R.id.libraryFragmentViewId;
      ScrollView libraryFragmentViewId = ViewBindings.findChildViewById(rootView, id);
      if (libraryFragmentViewId == null) {
        break missingId;
      }

      id = R.id.magazine_list;
      RecyclerView magazineList = ViewBindings.findChildViewById(rootView, id);
      if (magazineList == null) {
        break missingId;
      }

      id = R.id.magazine_loader;
      LinearLayout magazineLoader = ViewBindings.findChildViewById(rootView, id);
      if (magazineLoader == null) {
        break missingId;
      }

      id = R.id.newspaper_loader;
      LinearLayout newspaperLoader = ViewBindings.findChildViewById(rootView, id);
      if (newspaperLoader == null) {
        break missingId;
      }

      id = R.id.not_found_magazine;
      LinearLayout notFoundMagazine = ViewBindings.findChildViewById(rootView, id);
      if (notFoundMagazine == null) {
        break missingId;
      }

      id = R.id.not_found_papers;
      LinearLayout notFoundPapers = ViewBindings.findChildViewById(rootView, id);
      if (notFoundPapers == null) {
        break missingId;
      }

      id = R.id.not_found_story;
      LinearLayout notFoundStory = ViewBindings.findChildViewById(rootView, id);
      if (notFoundStory == null) {
        break missingId;
      }

      // This cast sits between lookups. If the first seven ids are found but the root is not a
      // SwipeRefreshLayout, a ClassCastException is thrown here instead of the missing-id
      // exception.
      SwipeRefreshLayout refreshPage = (SwipeRefreshLayout) rootView;

      id = R.id.see_magazines;
      TextView seeMagazines = ViewBindings.findChildViewById(rootView, id);
      if (seeMagazines == null) {
        break missingId;
      }

      id = R.id.see_newspapers;
      TextView seeNewspapers = ViewBindings.findChildViewById(rootView, id);
      if (seeNewspapers == null) {
        break missingId;
      }

      id = R.id.see_stories;
      TextView seeStories = ViewBindings.findChildViewById(rootView, id);
      if (seeStories == null) {
        break missingId;
      }

      id = R.id.story_list;
      RecyclerView storyList = ViewBindings.findChildViewById(rootView, id);
      if (storyList == null) {
        break missingId;
      }

      id = R.id.story_loader;
      LinearLayout storyLoader = ViewBindings.findChildViewById(rootView, id);
      if (storyLoader == null) {
        break missingId;
      }

      id = R.id.today_newspaper_list;
      RecyclerView todayNewspaperList = ViewBindings.findChildViewById(rootView, id);
      if (todayNewspaperList == null) {
        break missingId;
      }

      // This second cast of the root cannot fail, because the earlier cast already succeeded.
      return new FragmentLibraryViewAllBinding((SwipeRefreshLayout) rootView, libraryFragmentViewId,
          magazineList, magazineLoader, newspaperLoader, notFoundMagazine, notFoundPapers,
          notFoundStory, refreshPage, seeMagazines, seeNewspapers, seeStories, storyList,
          storyLoader, todayNewspaperList);
    }
    // getResourceName turns the numeric id into a readable package:id/entry name, for example one
    // ending in id/story_loader when that view is absent. It throws Resources.NotFoundException if
    // the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers need not catch it, but any layout whose ids differ
    // from these fields crashes here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
