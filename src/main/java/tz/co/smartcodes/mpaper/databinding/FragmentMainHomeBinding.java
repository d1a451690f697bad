/*
 * Wraps the home screen layout, giving typed access to its sixteen public views: lists, loaders,
 * promo views, profile and name views, and the see-all links. Both inflate overloads lead to bind,
 * which resolves every required id in a fixed order and uses the SwipeRefreshLayout root as
 * refreshPage. It builds the instance only when nothing is missing. The first missing view ends
 * bind with a NullPointerException naming its resource, so a mismatch between layout and binding
 * shows up as soon as the screen is bound. The fields never change after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class FragmentMainHomeBinding implements ViewBinding {
  /**
   * The same object as refreshPage, returned by getRoot as the top of the inflated tree.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final LinearLayout channelLoader;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView magazineList;

  @NonNull
  public final LinearLayout magazineLoader;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout newspaperLoader;

  @NonNull
  public final ImageView profile;

  @NonNull
  public final ImageView promoComingSoon;

  @NonNull
  public final RecyclerView promoList;

  @NonNull
  public final LinearLayout promoLoader;

  /**
   * Taken from the root by a cast rather than looked up by id, so it is identical to what getRoot
   * returns.
   */
  @NonNull
  public final SwipeRefreshLayout refreshPage;

  @NonNull
  public final TextView seeAllMagazine;

  @NonNull
  public final TextView seeChannels;

  @NonNull
  public final TextView seeNewspapers;

  @NonNull
  public final RecyclerView todayNewspaperList;

  /**
   * Private, so every instance comes through bind with all sixteen views present.
   */
  private FragmentMainHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView channelList, @NonNull LinearLayout channelLoader,
      @NonNull LinearLayout layout, @NonNull RecyclerView magazineList,
      @NonNull LinearLayout magazineLoader, @NonNull TextView name,
      @NonNull LinearLayout newspaperLoader, @NonNull ImageView profile,
      @NonNull ImageView promoComingSoon, @NonNull RecyclerView promoList,
      @NonNull LinearLayout promoLoader, @NonNull SwipeRefreshLayout refreshPage,
      @NonNull TextView seeAllMagazine, @NonNull TextView seeChannels,
      @NonNull TextView seeNewspapers, @NonNull RecyclerView todayNewspaperList) {
    this.rootView = rootView;
    this.channelList = channelList;
    this.channelLoader = channelLoader;
    this.layout = layout;
    this.magazineList = magazineList;
    this.magazineLoader = magazineLoader;
    this.name = name;
    this.newspaperLoader = newspaperLoader;
    this.profile = profile;
    this.promoComingSoon = promoComingSoon;
    this.promoList = promoList;
    this.promoLoader = promoLoader;
    this.refreshPage = refreshPage;
    this.seeAllMagazine = seeAllMagazine;
    this.seeChannels = seeChannels;
    this.seeNewspapers = seeNewspapers;
    this.todayNewspaperList = todayNewspaperList;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container, and the layout_*
    // attributes on the root element are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. That keeps the return value the inflated root
    // instead of the parent, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_main_home, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    // Bind runs after the root is attached, so a missing-id failure leaves it in parent.
    return bind(root);
  }

  /**
   * Needs a SwipeRefreshLayout root with every id below somewhere among its descendants. The
   * search starts at the root's children, so an id on the root itself is not found.
   */
  @NonNull
  public static FragmentMainHomeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in 'id'.
    int id;
    // Any break from this block falls past the return to the throw at its end, reporting whatever
    // id was last assigned.
    missingId: {
      // The order of these checks decides which id is reported. With both profile and promo_list
      // absent, only profile appears in the message.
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

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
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

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.newspaper_loader;
      LinearLayout newspaperLoader = ViewBindings.findChildViewById(rootView, id);
      if (newspaperLoader == null) {
        break missingId;
      }

      id = R.id.profile;
      ImageView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      // This id is spelled in camel case while its neighbours use underscores. Each must match the
      // layout exactly.
      id = R.id.promoComingSoon;
      ImageView promoComingSoon = ViewBindings.findChildViewById(rootView, id);
      if (promoComingSoon == null) {
        break missingId;
      }

      id = R.id.promo_list;
      RecyclerView promoList = ViewBindings.findChildViewById(rootView, id);
      if (promoList == null) {
        break missingId;
      }

      id = R.id.promo_loader;
      LinearLayout promoLoader = ViewBindings.findChildViewById(rootView, id);
      if (promoLoader == null) {
        break missingId;
      }

      // Eleven lookups come before this cast. If they all succeed on a root that is not a
      // SwipeRefreshLayout, a ClassCastException is thrown here rather than the
      // NullPointerException.
      SwipeRefreshLayout refreshPage = (SwipeRefreshLayout) rootView;

      id = R.id.see_all_magazine;
      TextView seeAllMagazine = ViewBindings.findChildViewById(rootView, id);
      if (seeAllMagazine == null) {
        break missingId;
      }

      id = R.id.see_channels;
      TextView seeChannels = ViewBindings.findChildViewById(rootView, id);
      if (seeChannels == null) {
        break missingId;
      }

      id = R.id.see_newspapers;
      TextView seeNewspapers = ViewBindings.findChildViewById(rootView, id);
      if (seeNewspapers == null) {
        break missingId;
      }

      id = R.id.today_newspaper_list;
      RecyclerView todayNewspaperList = ViewBindings.findChildViewById(rootView, id);
      if (todayNewspaperList == null) {
        break missingId;
      }

      // The root cast here cannot fail, because the same cast for refreshPage already succeeded.
      return new FragmentMainHomeBinding((SwipeRefreshLayout) rootView, channelList, channelLoader,
          layout, magazineList, magazineLoader, name, newspaperLoader, profile, promoComingSoon,
          promoList, promoLoader, refreshPage, seeAllMagazine, seeChannels, seeNewspapers,
          todayNewspaperList);
    }
    // Turns the failing numeric id into its full package:id/entry name for the message. An id
    // absent from these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
