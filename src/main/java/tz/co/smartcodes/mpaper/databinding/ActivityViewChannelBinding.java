/*
 * Binds the channel screen layout: inflate builds the view tree, then bind looks up fourteen
 * required child views by id and stores them in final public fields together with the LinearLayout
 * root. The lookups run in a fixed order, each nested inside the success of the previous one, so a
 * binding only exists when every view was found. When one is missing, the id variable still holds
 * the id that failed and is turned into a resource name for the exception message.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import tz.co.smartcodes.mpaper.R;

public final class ActivityViewChannelBinding implements ViewBinding {
    /**
     * The inflated or supplied layout root, exposed only through getRoot; bind casts it to
     * LinearLayout, so a root of another type fails with ClassCastException after all lookups
     * succeed.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Public fields hold the child views found in bind; each is non-null because bind throws
     * rather than construct the binding when any lookup returns null, so callers need no null
     * checks.
     */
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
    public final AppCompatButton follow;

    @NonNull
    public final LinearLayout followProgressBar;

    @NonNull
    public final LinearLayout playerLayout;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final LinearLayout swipeContainer;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView titleDescription;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager2 viewpager;

    /**
     * Only bind calls this constructor, after all fourteen lookups succeeded; it just stores the
     * references.
     */
    private ActivityViewChannelBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull TextView channelDescription, @NonNull TextView channelTitle,
            @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView cover,
            @NonNull AppCompatButton follow, @NonNull LinearLayout followProgressBar,
            @NonNull LinearLayout playerLayout, @NonNull ImageView searchIcon,
            @NonNull LinearLayout swipeContainer, @NonNull TabLayout tabLayout,
            @NonNull TextView titleDescription, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewpager) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.channelDescription = channelDescription;
        this.channelTitle = channelTitle;
        this.collapsingToolbar = collapsingToolbar;
        this.cover = cover;
        this.follow = follow;
        this.followProgressBar = followProgressBar;
        this.playerLayout = playerLayout;
        this.searchIcon = searchIcon;
        this.swipeContainer = swipeContainer;
        this.tabLayout = tabLayout;
        this.titleDescription = titleDescription;
        this.toolbar = toolbar;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewChannelBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root gets no layout params from a parent and is not
        // attached, so the caller must add it, for example via setContentView(getRoot()).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewChannelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here because inflating with true would return parent instead of
        // the layout root; parent still supplies layout params, and attaching is done by hand
        // below so bind sees the root.
        View root = inflater.inflate(R.layout.activity_view_channel, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViewChannelBinding bind(@NonNull View rootView) {
        // id is declared outside the block so it survives leaving the block and names the view
        // that was missing.
        int id;
        // Each lookup sits inside the previous one's null check; when any returns null, the
        // remaining ifs are skipped and control leaves the block with id set to that view's id.
        missingId: {
            id = R.id.appBarLayout;
            // findChildViewById searches the views below rootView for the id and returns null when
            // none matches; the result is cast to the declared type, so a view of another type
            // with the same id fails with ClassCastException.
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout != null) {
                id = R.id.channel_description;
                TextView channelDescription = ViewBindings.findChildViewById(rootView, id);
                if (channelDescription != null) {
                    id = R.id.channel_title;
                    TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
                    if (channelTitle != null) {
                        id = R.id.collapsing_toolbar;
                        CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
                        if (collapsingToolbar != null) {
                            id = R.id.cover;
                            ImageView cover = ViewBindings.findChildViewById(rootView, id);
                            if (cover != null) {
                                id = R.id.follow;
                                AppCompatButton follow = ViewBindings.findChildViewById(rootView, id);
                                if (follow != null) {
                                    id = R.id.followProgressBar;
                                    LinearLayout followProgressBar = ViewBindings.findChildViewById(rootView, id);
                                    if (followProgressBar != null) {
                                        id = R.id.player_layout;
                                        LinearLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (playerLayout != null) {
                                            id = R.id.search_icon;
                                            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
                                            if (searchIcon != null) {
                                                id = R.id.swipeContainer;
                                                LinearLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
                                                if (swipeContainer != null) {
                                                    id = R.id.tabLayout;
                                                    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (tabLayout != null) {
                                                        id = R.id.title_description;
                                                        TextView titleDescription = ViewBindings.findChildViewById(rootView, id);
                                                        if (titleDescription != null) {
                                                            id = R.id.toolbar;
                                                            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                                            if (toolbar != null) {
                                                                id = R.id.viewpager;
                                                                ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
                                                                if (viewpager != null) {
                                                                    // Reached only when all fourteen views were found;
                                                                    // the root cast to LinearLayout is the last check.
                                                                    return new ActivityViewChannelBinding(
                                                                            (LinearLayout) rootView, appBarLayout,
                                                                            channelDescription, channelTitle,
                                                                            collapsingToolbar, cover, follow,
                                                                            followProgressBar, playerLayout,
                                                                            searchIcon, swipeContainer, tabLayout,
                                                                            titleDescription, toolbar, viewpager);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the follow button is absent, id still equals R.id.follow, getResourceName
        // gives a name of the form package:id/follow, and the message reads Missing required view
        // with ID: followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
