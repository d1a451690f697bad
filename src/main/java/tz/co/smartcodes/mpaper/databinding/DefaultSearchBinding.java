/*
 * Exposes the views of the default_search layout: a ScrollView root holding a LinearLayout with
 * that layout's id, three RecyclerViews, three loader LinearLayouts and two text views. The
 * inflate overloads build the hierarchy and delegate to bind. bind resolves all nine children by
 * id in a fixed order. It returns the binding only when every lookup succeeds. Otherwise it turns
 * the first missing id into its resource name and throws, so no field of a returned binding is
 * ever null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code default_search.xml}. */
public final class DefaultSearchBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout defaultSearch;

    @NonNull
    public final LinearLayout genreLoader;

    @NonNull
    public final RecyclerView genres;

    @NonNull
    public final RecyclerView magazineList;

    @NonNull
    public final LinearLayout magazineLoader;

    @NonNull
    public final LinearLayout newspaperLoader;

    @NonNull
    public final RecyclerView paperList;

    @NonNull
    public final TextView seeMagazines;

    @NonNull
    public final TextView seeNewspapers;

    /**
     * Private, so instances come only from bind, which has already checked every argument against
     * null.
     */
    private DefaultSearchBinding(@NonNull ScrollView rootView, @NonNull LinearLayout defaultSearch,
            @NonNull LinearLayout genreLoader, @NonNull RecyclerView genres,
            @NonNull RecyclerView magazineList, @NonNull LinearLayout magazineLoader,
            @NonNull LinearLayout newspaperLoader, @NonNull RecyclerView paperList,
            @NonNull TextView seeMagazines, @NonNull TextView seeNewspapers) {
        this.rootView = rootView;
        this.defaultSearch = defaultSearch;
        this.genreLoader = genreLoader;
        this.genres = genres;
        this.magazineList = magazineList;
        this.magazineLoader = magazineLoader;
        this.newspaperLoader = newspaperLoader;
        this.paperList = paperList;
        this.seeMagazines = seeMagazines;
        this.seeNewspapers = seeNewspapers;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DefaultSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DefaultSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Passing false makes the inflater return the ScrollView root instead of container. Any
        // parent layout params still come from container when it is non-null.
        View root = inflater.inflate(R.layout.default_search, container, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; with a null container this call throws.
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DefaultSearchBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order: default_search, genre_loader, genres, magazine_list,
        // magazine_loader, newspaper_loader, paper_list, see_magazines, see_newspapers. Each null
        // result records its id and leaves the block. If genres and paper_list are both absent,
        // the exception names genres, because genres is checked first.
        missingId: {
            LinearLayout defaultSearch = ViewBindings.findChildViewById(rootView, R.id.default_search);
            if (defaultSearch == null) {
                id = R.id.default_search;
                break missingId;
            }
            LinearLayout genreLoader = ViewBindings.findChildViewById(rootView, R.id.genre_loader);
            if (genreLoader == null) {
                id = R.id.genre_loader;
                break missingId;
            }
            RecyclerView genres = ViewBindings.findChildViewById(rootView, R.id.genres);
            if (genres == null) {
                id = R.id.genres;
                break missingId;
            }
            RecyclerView magazineList = ViewBindings.findChildViewById(rootView, R.id.magazine_list);
            if (magazineList == null) {
                id = R.id.magazine_list;
                break missingId;
            }
            LinearLayout magazineLoader = ViewBindings.findChildViewById(rootView, R.id.magazine_loader);
            if (magazineLoader == null) {
                id = R.id.magazine_loader;
                break missingId;
            }
            LinearLayout newspaperLoader = ViewBindings.findChildViewById(rootView, R.id.newspaper_loader);
            if (newspaperLoader == null) {
                id = R.id.newspaper_loader;
                break missingId;
            }
            RecyclerView paperList = ViewBindings.findChildViewById(rootView, R.id.paper_list);
            if (paperList == null) {
                id = R.id.paper_list;
                break missingId;
            }
            TextView seeMagazines = ViewBindings.findChildViewById(rootView, R.id.see_magazines);
            if (seeMagazines == null) {
                id = R.id.see_magazines;
                break missingId;
            }
            TextView seeNewspapers = ViewBindings.findChildViewById(rootView, R.id.see_newspapers);
            if (seeNewspapers == null) {
                id = R.id.see_newspapers;
                break missingId;
            }
            // The cast on the root assumes the layout's top element is a ScrollView; any other
            // type throws ClassCastException here.
            return new DefaultSearchBinding((ScrollView) rootView, defaultSearch, genreLoader, genres,
                    magazineList, magazineLoader, newspaperLoader, paperList, seeMagazines,
                    seeNewspapers);
        }
        // Resources.getResourceName gives the full name in the form package:type/entry. This makes
        // the message say which id was absent, not just a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
