/*
 * Binds the audio screen's layout by looking up its thirteen public views once and keeping them in
 * final fields. Each inflate overload inflates the layout and then calls bind, which checks each
 * required id in turn, reuses the SwipeRefreshLayout root as refreshPage, and only then calls the
 * private constructor. A missing id leaves bind through a labeled break and turns into a
 * NullPointerException naming that id. A root of another type ends in a ClassCastException
 * instead.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class FragmentMainAudioBinding implements ViewBinding {
  /**
   * Shares its object with refreshPage. getRoot returns it so the whole tree can be handed to a
   * container.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final LinearLayout channelLoader;

  @NonNull
  public final TextView following;

  @NonNull
  public final LinearLayout genreLoader;

  @NonNull
  public final RecyclerView genresList;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final CardView mobilePayment;

  @NonNull
  public final ImageView promoCard;

  /**
   * This is the root view cast to SwipeRefreshLayout, not a child found by id.
   */
  @NonNull
  public final SwipeRefreshLayout refreshPage;

  @NonNull
  public final TextView seeChannels;

  @NonNull
  public final TextView seeGenres;

  @NonNull
  public final TextView seeStories;

  @NonNull
  public final TextView storyFromFollowing;

  /**
   * Reached only from bind, once every lookup has produced a non-null view.
   */
  private FragmentMainAudioBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView channelList, @NonNull LinearLayout channelLoader,
      @NonNull TextView following, @NonNull LinearLayout genreLoader,
      @NonNull RecyclerView genresList, @NonNull LinearLayout layout,
      @NonNull CardView mobilePayment, @NonNull ImageView promoCard,
      @NonNull SwipeRefreshLayout refreshPage, @NonNull TextView seeChannels,
      @NonNull TextView seeGenres, @NonNull TextView seeStories,
      @NonNull TextView storyFromFollowing) {
    this.rootView = rootView;
    this.channelList = channelList;
    this.channelLoader = channelLoader;
    this.following = following;
    this.genreLoader = genreLoader;
    this.genresList = genresList;
    this.layout = layout;
    this.mobilePayment = mobilePayment;
    this.promoCard = promoCard;
    this.refreshPage = refreshPage;
    this.seeChannels = seeChannels;
    this.seeGenres = seeGenres;
    this.seeStories = seeStories;
    this.storyFromFollowing = storyFromFollowing;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_* attributes from the layout are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Parent only provides layout params, so the bound root
    // is the inflated view and not the parent.
    View root = inflater.inflate(R.layout.fragment_main_audio, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view whose descendants carry every id below. The root itself
   * must be a SwipeRefreshLayout, and it is not searched for these ids.
   */
  @NonNull
  public static FragmentMainAudioBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in 'id'.
    int id;
    // Breaking out of this block skips the return and reaches the throw, with id holding the
    // lookup that failed.
    missingId: {
      // Because checks stop at the first failure, only the earliest missing id in this order is
      // reported. If genre_loader and promoCard are both absent, the message names genre_loader.
      id = R.id.channel_list;
      RecyclerView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.channel_loader;
      LinearLayout channelLoader = ViewBindings.findChildViewById(rootView, id);
      if (channelLoader == null) {
        break missingId;
      }

      id = R.id.following;
      TextView following = ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      id = R.id.genre_loader;
      LinearLayout genreLoader = ViewBindings.findChildViewById(rootView, id);
      if (genreLoader == null) {
        break missingId;
      }

      id = R.id.genres_list;
      RecyclerView genresList = ViewBindings.findChildViewById(rootView, id);
      if (genresList == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.mobile_payment;
      CardView mobilePayment = ViewBindings.findChildViewById(rootView, id);
      if (mobilePayment == null) {
        break missingId;
      }

      id = R.id.promoCard;
      ImageView promoCard = ViewBindings.findChildViewById(rootView, id);
      if (promoCard == null) {
        break missingId;
      }

      // The root cast happens after eight lookups. A wrong root type with those eight present
      // throws ClassCastException here, not the NullPointerException below.
      SwipeRefreshLayout refreshPage = (SwipeRefreshLayout) rootView;

      id = R.id.see_channels;
      TextView seeChannels = ViewBindings.findChildViewById(rootView, id);
      if (seeChannels == null) {
        break missingId;
      }

      id = R.id.see_genres;
      TextView seeGenres = ViewBindings.findChildViewById(rootView, id);
      if (seeGenres == null) {
        break missingId;
      }

      id = R.id.see_stories;
      TextView seeStories = ViewBindings.findChildViewById(rootView, id);
      if (seeStories == null) {
        break missingId;
      }

      id = R.id.story_from_following;
      TextView storyFromFollowing = ViewBindings.findChildViewById(rootView, id);
      if (storyFromFollowing == null) {
        break missingId;
      }

      // Repeats the cast already done for refreshPage, so it cannot fail at this point.
      return new FragmentMainAudioBinding((SwipeRefreshLayout) rootView, channelList, channelLoader,
          following, genreLoader, genresList, layout, mobilePayment, promoCard, refreshPage,
          seeChannels, seeGenres, seeStories, storyFromFollowing);
    }
    // Resolves the failing id to its full package:id/entry resource name for the message. An id
    // unknown to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
