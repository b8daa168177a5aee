/*
 * Builds the discover screen as a grid of feature tiles, each a FeatureDTO pairing a label and
 * icon with a click action that opens another activity. The tiles are assembled in onViewCreated,
 * so they exist only once the view is created. The RecyclerView is found lazily through a
 * view-binding delegate. One column calculator is shared by the adapter and the layout manager, so
 * both agree on how many columns to lay out.
 */
package me.obtalor.radio.full.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import kotterknife.ButterKnifeKt;

import java.util.ArrayList;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.GenreActivity;
import me.obtalor.radio.full.LocationActivity;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.adapter.DiscoverAdapter;
import me.obtalor.radio.full.dto.FeatureDTO;
import me.obtalor.radio.full.extract.LocationCodeExtract;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.ui.recyler.ColumnCalculator;
import me.obtalor.ui.recyler.ResponsiveCalculator;
import me.obtalor.ui.recyler.VarColumnGridLayoutManager;

public final class FeatureFragment extends RadioFragment {
    /**
     * Describes the rv property to the delegate. Index 0 is what getRv passes, so the array order
     * must match the getters.
     */
    static final KProperty[] properties = new KProperty[]{
        Reflection.property1(
                new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FeatureFragment.class), "rv", "getRv()Landroid/support/v7/widget/RecyclerView;")
        )
    };
    /**
     * The view is looked up on the first getValue call, so getRv is only usable after onCreateView
     * has returned the inflated layout.
     */
    private final kotlin.properties.ReadOnlyProperty rvDelegate =
        ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.rv);

    public static final FeatureFragment.Companion Companion = new FeatureFragment.Companion(null);

    public static final class Companion {
        /**
         * Passes no arguments, since this fragment reads none.
         */
        public final FeatureFragment create() {
            return new FeatureFragment();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public final RecyclerView getRv() {
        return (RecyclerView) this.rvDelegate.getValue(this, properties[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // This app's catalogue is of the genre type, so the genre entry is added.
        boolean showGenres = Intrinsics.areEqual("genre", "genre");
        // never filled here, so the local station entry is not added
        Ref.ObjectRef localLocation = new Ref.ObjectRef();
        // Wrapping the location in an ObjectRef lets the click lambda below read the same holder
        // that the null check tests.
        localLocation.element = null;
        // List order is display order: these five tiles first, then the optional location tile,
        // then the genres tile.
        ArrayList items = CollectionsKt.arrayListOf(new FeatureDTO[]{
                new FeatureDTO(
                        this.getString(R.string.stationlist_all),
                        R.drawable.ic_launcher,
                        () -> {
                            // The context is fetched when the tile is clicked, not when the list
                            // is built.
                            StationFilterActivity.Companion.startAll(FeatureFragment.this.getContextsafe());
                            return Unit.INSTANCE;
                        }
                ),
                new FeatureDTO(this.getString(R.string.stationlist_recent),
                        R.drawable.ic_history,
                        () -> {
                            StationFilterActivity.Companion.startHistory(FeatureFragment.this.getContextsafe());
                            return Unit.INSTANCE;
                        }
                ),
                new FeatureDTO(this.getString(R.string.stationlist_favorite),
                        R.drawable.ic_favorite,
                        () -> {
                            StationFilterActivity.Companion.startFavorite(FeatureFragment.this.getContextsafe());
                            return Unit.INSTANCE;
                        }
                ),
                new FeatureDTO(this.getString(R.string.stationlist_own),
                        R.drawable.ic_person,
                        () -> {
                            StationFilterActivity.Companion.startOwn(FeatureFragment.this.getContextsafe());
                            return Unit.INSTANCE;
                        }
                ),
                new FeatureDTO(this.getString(R.string.section_local_stations),
                        R.drawable.ic_location,
                        () -> {
                            // Opens the location browser at its top level with id 1, the localized
                            // world label and the code "world".
                            LocationActivity.Companion.start(FeatureFragment.this.getContextsafe(), 1L, FeatureFragment.this.getString(R.string.world), "world");
                            return Unit.INSTANCE;
                        }
                )
        });
        // Skipped while localLocation.element stays null; when set, it adds an entry that filters
        // stations by that location.
        if (((LocationCodeExtract)localLocation.element)!= null) {
            // Label and icon are both derived from the location's code, with the name added to the
            // label.
            items.add(new FeatureDTO(ResourceHelper.INSTANCE.locationText(this.getContextsafe(), ((LocationCodeExtract)localLocation.element).getCode(), ((LocationCodeExtract)localLocation.element).getName()), ResourceHelper.INSTANCE.locationIcon(this.getContextsafe(), ((LocationCodeExtract)localLocation.element).getCode(), null), () -> {
                StationFilterActivity.Companion.geo(FeatureFragment.this.getContextsafe(), ((LocationCodeExtract)localLocation.element).getId(), ((LocationCodeExtract)localLocation.element).getName());
                return Unit.INSTANCE;
            }));
        }

        // The flag is always true here, so the genres tile is always appended last, making it the
        // sixth tile while no location is set.
        if (showGenres) {
            items.add(new FeatureDTO(this.getString(R.string.section_genres), R.drawable.ic_genres_placeholder, () -> {
                GenreActivity.Companion.start(FeatureFragment.this.getContextsafe());
                return Unit.INSTANCE;
            }));
        }

        // No view is passed, unlike GenreFragment, and 150 is handed on unchanged to the
        // calculator.
        ColumnCalculator columnCalculator = new ResponsiveCalculator(this.getContextsafe(), 150, null);
        DiscoverAdapter adapter = new DiscoverAdapter(this.getContextsafe(), items, columnCalculator);
        // The layout manager receives the adapter as well, so both must be built from the same
        // items and calculator.
        this.getRv().setLayoutManager(new VarColumnGridLayoutManager(this.getContextsafe(), adapter, columnCalculator));
        this.getRv().setAdapter(adapter);
    }

}
