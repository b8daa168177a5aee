/*
 * Shows a searchable grid of genres, loaded by the LoadFragment base from the station content
 * provider's genre source. Typing in the search view reloads the list with the typed text as the
 * query, and tapping a genre opens the station filter for it. The title comes from the arguments
 * on first creation and from saved state afterwards. onCreate must set it before onViewCreated
 * writes it into the title view.
 */
package me.obtalor.radio.full.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.arlib.floatingsearchview.SearchView;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.adapter.GenreAdapter;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.extract.GenreExtract;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;
import me.obtalor.ui.recyler.ResponsiveCalculator;
import me.obtalor.ui.recyler.VarColumnGridLayoutManager;

public final class GenreFragment extends LoadFragment<GenreExtract> {
    /**
     * Filled in the static block: index 0 describes search and index 1 describes title, matching
     * the indexes the two getters pass.
     */
    static final KProperty[] properties;
    private final kotlin.properties.ReadOnlyProperty searchDelegate =
        kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.search);
    /**
     * The id comes from the support preference library's R class, so the title view in the layout
     * must carry that id.
     */
    private final kotlin.properties.ReadOnlyProperty titleDelegate =
        kotterknife.ButterKnifeKt.bindView(this, android.support.v7.preference.R.id.title);
    /**
     * Survives recreation through onSaveInstanceState and onCreate; it is null if the arguments
     * lacked a title.
     */
    private String currentTitle;

    public static final GenreFragment.Companion Companion = new GenreFragment.Companion(null);

    public static final class Companion {
        private final String getKEY_TITLE() {
            return GenreFragment.KEY_TITLE;
        }

        private final String getKEY_QUERY() {
            return GenreFragment.KEY_QUERY;
        }

        /**
         * Stores only the localized genres title; with no query key, the first load lists every
         * genre.
         */
        public final GenreFragment create(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            GenreFragment frag = new GenreFragment();
            Bundle args = new Bundle();
            args.putString(Companion.getKEY_TITLE(), context.getString(R.string.section_genres));
            frag.setArguments(args);
            return frag;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final SearchView getSearch() {
        return (SearchView) this.searchDelegate.getValue(this, properties[0]);
    }

    private final TextView getTitle() {
        return (TextView) this.titleDelegate.getValue(this, properties[1]);
    }

    @Override
    public void click(GenreExtract id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        StationFilterActivity.Companion companion = StationFilterActivity.Companion;
        Activity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        Context context = activity;
        // Filters the station list by the clicked genre's id.
        FilterConfig config = FilterConfig.Companion.genre(id.getId());
        ResourceHelper helper = ResourceHelper.INSTANCE;
        Context contextsafe = this.getContextsafe();
        String code = id.getCode();
        String name = id.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "id.name");
        companion.start(context, config, helper.genreText(contextsafe, code, name));
    }

    @Override
    public BaseAdapter<?, ?, GenreExtract> getAdapter(ColumnCalculator calculator) {
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");
        // No items are passed in; the base class fills the adapter from the loaded query.
        return new GenreAdapter(this.getContextsafe(), calculator);
    }

    @Override
    public ColumnCalculator getColumnCalculator(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Unlike FeatureFragment, this passes the view, with the same 150.
        return new ResponsiveCalculator(this.getContextsafe(), 150, view);
    }

    @Override
    public QueryConfig getConfig(Bundle args) {
        String value;
        if (args != null) {
            String key = Companion.getKEY_QUERY();
            value = args.getString(key);
        } else {
            value = null;
        }

        String query = value;
        return new QueryConfig(StationContentProvider.Companion.getGENRES(), new String[]{query != null ? "FALSE" : "TRUE", query != null ? query : "IGNORE"});
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(RecyclerView rv, BaseAdapter<?, ?, GenreExtract> a, ColumnCalculator calculator) {
        Intrinsics.checkParameterIsNotNull(rv, "rv");
        Intrinsics.checkParameterIsNotNull(a, "a");
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");
        // Shares the calculator given to getAdapter, so the grid and the adapter agree on the
        // column count.
        return new VarColumnGridLayoutManager(this.getContextsafe(), a, calculator);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a title stored before recreation is kept.
        if (savedInstanceState != null) {
            String key = Companion.getKEY_TITLE();
            this.currentTitle = savedInstanceState.getString(key);
        } else {
            Bundle arguments = this.getArguments();
            // A fragment made without arguments throws here on first creation, so instances should
            // come from Companion.create.
            if (arguments == null) {
                Intrinsics.throwNpe();
            }

            Bundle args = arguments;
            String key = Companion.getKEY_TITLE();
            this.currentTitle = args.getString(key);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        super.onSaveInstanceState(outState);
        String key = Companion.getKEY_TITLE();
        // Saves the title under the same key that onCreate reads back.
        outState.putString(key, this.currentTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Each text change builds a fresh bundle holding only the query and calls reload, which
        // passes it to getConfig.
        this.getSearch().getTextChange().subscribe((Consumer<String>) s -> {
            Bundle bundle = new Bundle();
            bundle.putString(Companion.getKEY_QUERY(), s);
            GenreFragment.this.reload(bundle);
        });
        // Runs after onCreate, so currentTitle is already set from the arguments or the saved
        // state.
        this.getTitle().setText(this.currentTitle);
    }

    /**
     * Assigned in the static block below. KEY_QUERY links the search callback to getConfig, and
     * KEY_TITLE links create, onCreate and onSaveInstanceState.
     */
    private static String KEY_QUERY;
    private static String KEY_TITLE;

    static {
        properties = new KProperty[]{
                Reflection.property1(
                        new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GenreFragment.class), "search", "getSearch()Lcom/arlib/floatingsearchview/SearchView;")
                ),
                Reflection.property1(
                        new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GenreFragment.class), "title", "getTitle()Landroid/widget/TextView;")
                )
        };
        KEY_QUERY = "query";
        KEY_TITLE = "title";
    }

}
