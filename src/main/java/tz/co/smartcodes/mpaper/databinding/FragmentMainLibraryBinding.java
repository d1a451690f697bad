/*
 * Binds the library screen, whose LinearLayout root holds a TabLayout and a ViewPager. Bind first
 * takes the root itself as refreshPage, then looks up the two children by id and builds the
 * instance only if both exist. A missing child throws a NullPointerException naming its id.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tz.co.smartcodes.mpaper.R;

public final class FragmentMainLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the LinearLayout root itself, not a child view. It is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout refreshPage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager taskMethodsPager;

  private FragmentMainLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout refreshPage, @NonNull TabLayout tabLayout,
      @NonNull ViewPager taskMethodsPager) {
    this.rootView = rootView;
    this.refreshPage = refreshPage;
    this.tabLayout = tabLayout;
    this.taskMethodsPager = taskMethodsPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so the returned and bound view is the layout's root.
    // Parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_main_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainLibraryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in 'id'.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before either id is checked.
      LinearLayout refreshPage = (LinearLayout) rootView;

      // The tab id is checked before the pager, so if both are missing only tabLayout is named.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.task_methods_pager;
      ViewPager taskMethodsPager = ViewBindings.findChildViewById(rootView, id);
      if (taskMethodsPager == null) {
        break missingId;
      }

      return new FragmentMainLibraryBinding((LinearLayout) rootView, refreshPage, tabLayout,
          taskMethodsPager);
    }
    // Gives the failing id's full package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
