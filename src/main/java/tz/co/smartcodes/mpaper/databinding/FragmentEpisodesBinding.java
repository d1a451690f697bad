/*
 * Binds the fragment_episodes layout to typed fields: a progress bar, two LinearLayouts and a
 * RecyclerView, all inside a LinearLayout root. inflate builds the tree and delegates to bind.
 * bind resolves the four children in a fixed order and returns a binding whose fields are all
 * non-null. On the first failed lookup it instead throws, naming the missing id. The binding holds
 * the same view objects found in the tree, so changes made through its fields affect that tree.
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

/** View binding class for {@code fragment_episodes.xml}. */
public final class FragmentEpisodesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar loadingMore;

    @NonNull
    public final LinearLayout notFoundLayout;

    @NonNull
    public final LinearLayout storiesLoader;

    @NonNull
    public final RecyclerView storyList;

    /**
     * Private, so a binding can only come from bind's checked lookups.
     */
    private FragmentEpisodesBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar loadingMore, @NonNull LinearLayout notFoundLayout,
            @NonNull LinearLayout storiesLoader, @NonNull RecyclerView storyList) {
        this.rootView = rootView;
        this.loadingMore = loadingMore;
        this.notFoundLayout = notFoundLayout;
        this.storiesLoader = storiesLoader;
        this.storyList = storyList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEpisodesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Passing false makes the inflater return this layout's root, not container. Container
        // still determines the root's layout params when it is non-null.
        View root = inflater.inflate(R.layout.fragment_episodes, container, false);
        if (attachToParent) {
            // Adding happens only on request; attachToParent true with a null container throws
            // here.
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEpisodesBinding bind(@NonNull View rootView) {
        int id;
        // The order is loading_more, not_found_layout, stories_loader, story_list. If the first
        // two are present but stories_loader is missing, id becomes stories_loader and story_list
        // is never looked up.
        missingId: {
            ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, R.id.loading_more);
            if (loadingMore == null) {
                id = R.id.loading_more;
                break missingId;
            }
            LinearLayout notFoundLayout = ViewBindings.findChildViewById(rootView, R.id.not_found_layout);
            if (notFoundLayout == null) {
                id = R.id.not_found_layout;
                break missingId;
            }
            LinearLayout storiesLoader = ViewBindings.findChildViewById(rootView, R.id.stories_loader);
            if (storiesLoader == null) {
                id = R.id.stories_loader;
                break missingId;
            }
            RecyclerView storyList = ViewBindings.findChildViewById(rootView, R.id.story_list);
            if (storyList == null) {
                id = R.id.story_list;
                break missingId;
            }
            // Reached only after all four lookups succeed; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new FragmentEpisodesBinding((LinearLayout) rootView, loadingMore, notFoundLayout,
                    storiesLoader, storyList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name, not the raw integer id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
