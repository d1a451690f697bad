/*
 * Holds typed references to the views of the activity_season layout, whose root is a
 * RelativeLayout. It contains an included layout, miniPlayer, which is stored as its own nested
 * StoryItem3Binding instead of as a plain view. inflate always funnels into bind. bind checks
 * sixteen ids in order, stops at the first one missing and throws with that id's resource name.
 * When all are present, it hands the views and the nested binding to the private constructor.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import tz.co.smartcodes.mpaper.R;

/**
 * Class that allows you to access each of the view objects defined in your XML
 * layout file.
 */
public final class ActivitySeasonBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot and typed as the RelativeLayout that bind
   * casts it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView channelDescription;

  @NonNull
  public final TextView channelTitle;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView episodesContent;

  @NonNull
  public final ProgressBar loadingMore;

  /**
   * Nested binding for the included miniPlayer layout; its inner views are reached through this
   * object rather than through fields of this class.
   */
  @NonNull
  public final StoryItem3Binding miniPlayer;

  @NonNull
  public final LinearLayout notFoundLayout;

  @NonNull
  public final LinearLayout playerLayout;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout seasonLoader;

  @NonNull
  public final RecyclerView storyList;

  @NonNull
  public final LinearLayout swipeContainer;

  @NonNull
  public final TextView titleDescription;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances only come from bind, where each argument has been checked for null.
   */
  private ActivitySeasonBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView channelDescription,
      @NonNull TextView channelTitle, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageView cover, @NonNull TextView episodesContent, @NonNull ProgressBar loadingMore,
      @NonNull StoryItem3Binding miniPlayer, @NonNull LinearLayout notFoundLayout,
      @NonNull LinearLayout playerLayout, @NonNull ImageView searchIcon,
      @NonNull LinearLayout seasonLoader, @NonNull RecyclerView storyList,
      @NonNull LinearLayout swipeContainer, @NonNull TextView titleDescription,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.channelDescription = channelDescription;
    this.channelTitle = channelTitle;
    this.collapsingToolbar = collapsingToolbar;
    this.cover = cover;
    this.episodesContent = episodesContent;
    this.loadingMore = loadingMore;
    this.miniPlayer = miniPlayer;
    this.notFoundLayout = notFoundLayout;
    this.playerLayout = playerLayout;
    this.searchIcon = searchIcon;
    this.seasonLoader = seasonLoader;
    this.storyList = storyList;
    this.swipeContainer = swipeContainer;
    this.titleDescription = titleDescription;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root itself; attaching is then done by
    // hand, and bind always works on the root.
    View root = inflater.inflate(R.layout.activity_season, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeasonBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so that, after a break, it holds the id of the first view not
    // found.
    int id;
    // Labeled block: each failed null check breaks to the error path after it, so the constructor
    // runs only when all sixteen lookups succeed.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.channel_description;
      TextView channelDescription = ViewBindings.findChildViewById(rootView, id);
      if (channelDescription == null) {
        break missingId;
      }

      id = R.id.channel_title;
      TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.episodes_content;
      TextView episodesContent = ViewBindings.findChildViewById(rootView, id);
      if (episodesContent == null) {
        break missingId;
      }

      id = R.id.loading_more;
      ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.miniPlayer;
      // Looked up as a plain View, because this id marks the root of an included layout rather
      // than a single widget of a known type.
      View miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }
      // Wraps the included root in its own binding. It is built before the remaining lookups run,
      // so if a later id is missing, this nested binding is simply dropped when the exception is
      // thrown.
      StoryItem3Binding binding_miniPlayer = StoryItem3Binding.bind(miniPlayer);

      id = R.id.not_found_layout;
      LinearLayout notFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (notFoundLayout == null) {
        break missingId;
      }

      id = R.id.player_layout;
      LinearLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.season_loader;
      LinearLayout seasonLoader = ViewBindings.findChildViewById(rootView, id);
      if (seasonLoader == null) {
        break missingId;
      }

      id = R.id.story_list;
      RecyclerView storyList = ViewBindings.findChildViewById(rootView, id);
      if (storyList == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      LinearLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.title_description;
      TextView titleDescription = ViewBindings.findChildViewById(rootView, id);
      if (titleDescription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout and passes the nested binding, not the raw miniPlayer
      // view, to the constructor. A root of another type throws ClassCastException here.
      return new ActivitySeasonBinding((RelativeLayout) rootView, appBarLayout, channelDescription,
          channelTitle, collapsingToolbar, cover, episodesContent, loadingMore, binding_miniPlayer,
          notFoundLayout, playerLayout, searchIcon, seasonLoader, storyList, swipeContainer,
          titleDescription, toolbar);
    }
    // Resolves the failing id to its resource name, e.g. tz.co.smartcodes.mpaper:id/miniPlayer,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException. With several views absent, only the earliest one in lookup
    // order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
