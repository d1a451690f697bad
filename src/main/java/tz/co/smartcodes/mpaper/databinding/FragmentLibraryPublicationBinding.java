/*
 * Binds the fragment_library_publication layout: a LinearLayout root holding a progress bar, two
 * LinearLayouts and a RecyclerView. The inflate overloads build the view tree and pass its root to
 * bind. bind resolves the four children by id in a fixed order. It constructs the binding only
 * when all four are found; otherwise it throws, naming the first absent id. The child ids
 * loading_more and not_found_layout are also used by FragmentEpisodesBinding, and newspaper_loader
 * by DefaultSearchBinding.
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

/** View binding class for {@code fragment_library_publication.xml}. */
public final class FragmentLibraryPublicationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar loadingMore;

    @NonNull
    public final LinearLayout newspaperLoader;

    @NonNull
    public final LinearLayout notFoundLayout;

    @NonNull
    public final RecyclerView papersList;

    /**
     * Private; bind is the only caller, and it passes arguments in the same order it looks them
     * up.
     */
    private FragmentLibraryPublicationBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar loadingMore, @NonNull LinearLayout newspaperLoader,
            @NonNull LinearLayout notFoundLayout, @NonNull RecyclerView papersList) {
        this.rootView = rootView;
        this.loadingMore = loadingMore;
        this.newspaperLoader = newspaperLoader;
        this.notFoundLayout = notFoundLayout;
        this.papersList = papersList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLibraryPublicationBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no container and attachToParent false, so the result has no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLibraryPublicationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Attach stays false so that bind gets the inflated root itself. Container, if non-null,
        // shapes that root's layout params.
        View root = inflater.inflate(R.layout.fragment_library_publication, container, false);
        if (attachToParent) {
            // Only for attachToParent true, where container must be non-null or this call throws.
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLibraryPublicationBinding bind(@NonNull View rootView) {
        int id;
        // The order is loading_more, newspaper_loader, not_found_layout, papers_list. If
        // newspaper_loader is the only child missing, the loop stops there and the exception names
        // newspaper_loader without looking further.
        missingId: {
            ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, R.id.loading_more);
            if (loadingMore == null) {
                id = R.id.loading_more;
                break missingId;
            }
            LinearLayout newspaperLoader = ViewBindings.findChildViewById(rootView, R.id.newspaper_loader);
            if (newspaperLoader == null) {
                id = R.id.newspaper_loader;
                break missingId;
            }
            LinearLayout notFoundLayout = ViewBindings.findChildViewById(rootView, R.id.not_found_layout);
            if (notFoundLayout == null) {
                id = R.id.not_found_layout;
                break missingId;
            }
            RecyclerView papersList = ViewBindings.findChildViewById(rootView, R.id.papers_list);
            if (papersList == null) {
                id = R.id.papers_list;
                break missingId;
            }
            // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
            return new FragmentLibraryPublicationBinding((LinearLayout) rootView, loadingMore,
                    newspaperLoader, notFoundLayout, papersList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Fails with NullPointerException carrying the missing id's full resource name, such as
        // one of the form package:id/papers_list.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
