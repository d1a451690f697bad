/*
 * Binds the story screen, whose root is a CoordinatorLayout: inflate creates the tree and bind
 * resolves eight required child views by id, in a fixed nested order, into final public fields. A
 * binding is returned only when every lookup succeeds; otherwise bind throws NullPointerException
 * naming the first id, in that order, that was not found.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

public final class ActivityViewStoryBinding implements ViewBinding {
    /**
     * Cast in bind from the supplied root, so a layout whose top-level view is not a
     * CoordinatorLayout fails with ClassCastException once the lookups pass.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Fields are assigned once in the constructor and are non-null because bind never constructs
     * the binding with a missing view.
     */
    @NonNull
    public final ImageView cancelPlayer;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ProgressBar loadingMore;

    @NonNull
    public final ImageView minimize;

    @NonNull
    public final LinearLayout storiesLoader;

    @NonNull
    public final RecyclerView storyList;

    @NonNull
    public final TextView toolbarTitle;

    private ActivityViewStoryBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ImageView cancelPlayer, @NonNull ImageView cover,
            @NonNull LinearLayout linearLayout, @NonNull ProgressBar loadingMore,
            @NonNull ImageView minimize, @NonNull LinearLayout storiesLoader,
            @NonNull RecyclerView storyList, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.cancelPlayer = cancelPlayer;
        this.cover = cover;
        this.linearLayout = linearLayout;
        this.loadingMore = loadingMore;
        this.minimize = minimize;
        this.storiesLoader = storiesLoader;
        this.storyList = storyList;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewStoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root is neither attached nor given parent layout params; the caller
        // places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewStoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the layout root instead of parent; when
        // attachToParent is true the root is then added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_view_story, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViewStoryBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after any failed check it still names the view that was
        // missing.
        int id;
        missingId: {
            // Order matters for the error: with two views absent, the one checked first is
            // reported, for example cancel_player before toolbar_title.
            id = R.id.cancel_player;
            ImageView cancelPlayer = ViewBindings.findChildViewById(rootView, id);
            if (cancelPlayer != null) {
                id = R.id.cover;
                ImageView cover = ViewBindings.findChildViewById(rootView, id);
                if (cover != null) {
                    id = R.id.linearLayout;
                    LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
                    if (linearLayout != null) {
                        id = R.id.loading_more;
                        ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
                        if (loadingMore != null) {
                            id = R.id.minimize;
                            ImageView minimize = ViewBindings.findChildViewById(rootView, id);
                            if (minimize != null) {
                                id = R.id.stories_loader;
                                LinearLayout storiesLoader = ViewBindings.findChildViewById(rootView, id);
                                if (storiesLoader != null) {
                                    id = R.id.story_list;
                                    RecyclerView storyList = ViewBindings.findChildViewById(rootView, id);
                                    if (storyList != null) {
                                        id = R.id.toolbar_title;
                                        TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
                                        if (toolbarTitle != null) {
                                            // All eight lookups succeeded, so every constructor
                                            // argument is non-null.
                                            return new ActivityViewStoryBinding((CoordinatorLayout) rootView,
                                                    cancelPlayer, cover, linearLayout, loadingMore, minimize,
                                                    storiesLoader, storyList, toolbarTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if story_list is absent, id stays R.id.story_list and the message ends with its
        // full resource name, of the form package:id/story_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
