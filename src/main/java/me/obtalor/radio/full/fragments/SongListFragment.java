/*
 * Lists songs matching a SongQuery, which travels as JSON under KEY_FILTER: in the fragment
 * arguments when created, and in the saved state afterwards. onCreate restores the query and
 * builds a SongHandler. getConfig applies the filter text to that query and pairs it with the
 * songs Uri for the base loader, while the adapter and row clicks are routed to the handler.
 * Between onStart and onStop the fragment subscribes to app view-state changes and reloads on each
 * one. When selected as a pager page for a query with no station, it sets the screen title.
 */
package me.obtalor.radio.full.fragments;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.persistence.query.SongQuery;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.extract.SongExtract;
import me.obtalor.radio.full.fragments.player.SongAdapter;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.ui.PagerListener;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.fragment.FragmentCallback;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class SongListFragment extends LoadFragment<SongExtract> implements PagerListener {

    /**
     * Package and activity name constants, set in the static initializer and exposed only through
     * Companion getters.
     */
    private static String ACTIVITY_PLAY;
    private static String ACTIVITY_SPOTIFY;
    private static String ACTIVITY_YOUTUBE;
    private static String KEY_FILTER;
    private static String PACKAGE_PLAY;
    private static String PACKAGE_SPOTIFY;
    private static String PACKAGE_YOUTUBE;
    /**
     * Subscription opened in onStart and disposed in onStop.
     */
    private Disposable changeSub;
    private String filterText;
    private SongQuery query;
    /**
     * Created in onCreate; getAdapter and click throw an uninitialized-property error if called
     * before that.
     */
    private SongHandler songHandler;
    public static final SongListFragment.Companion Companion = new SongListFragment.Companion(null);

    public BaseAdapter<?, ?, SongExtract> getAdapter(ColumnCalculator calculator) {
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");
        Context contextsafe = getContextsafe();
        SongHandler songHandler = this.songHandler;
        if (songHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("songHandler");
        }
        // The handler is passed to the adapter as its SongCallback, so SongHandler must implement
        // that interface.
        SongCallback callback = (SongCallback) songHandler;
        BaseAdapter adapt = new SongAdapter(contextsafe, calculator, callback);
        return adapt;
    }

    public QueryConfig getConfig(Bundle savedInstanceState) {
        SongQuery songQuery = this.query;
        if (songQuery == null) {
            Intrinsics.throwNpe();
        }
        // Sets the filter on the stored query itself, so the same filter also ends up in the JSON
        // saved by onSaveInstanceState.
        songQuery.setFilter(this.filterText);
        return new QueryConfig(StationContentProvider.Companion.getSONGS(), this.query);
    }

    public void click(SongExtract t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        SongHandler songHandler = this.songHandler;
        if (songHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("songHandler");
        }
        songHandler.click(t);
    }

    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        // Uses the same key as the creation arguments, so onCreate can read either source in the
        // same way.
        outState.putString(Companion.getKEY_FILTER(), query.toJson());
        super.onSaveInstanceState(outState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the query comes from the arguments set by Companion.create. Missing
        // arguments or a missing key throw here.
        if (savedInstanceState == null) {
            SongQuery.Companion companion = SongQuery.Companion;
            Bundle arguments = getArguments();
            if (arguments == null) {
                Intrinsics.throwNpe();
            }
            String json = arguments.getString(Companion.getKEY_FILTER());
            Intrinsics.checkExpressionValueIsNotNull(json, "arguments!!.getString(KEY_FILTER)");
            this.query = companion.from(json);
        } else {
            SongQuery.Companion companion = SongQuery.Companion;
            // On re-creation the JSON saved in onSaveInstanceState replaces the arguments as the
            // source.
            String json = savedInstanceState.getString(Companion.getKEY_FILTER());
            Intrinsics.checkExpressionValueIsNotNull(json, "savedInstanceState.getString(KEY_FILTER)");
            this.query = companion.from(json);
        }
        // Built after the query is restored; the adapter and click handling depend on it.
        this.songHandler = new SongHandler(getContextsafe(), getInflater());
    }

    public boolean doesAnimate() {
        return true;
    }

    /**
     * Throws if the fragment is selected before onCreate has set the query.
     */
    public void selected() {

        if(query == null) {
            throw new NullPointerException();
        }
        // Only the general song list sets the title; a query tied to a station leaves the title
        // alone.
        if (query.getStationId() == null) {

            FragmentCallback callback = this.getCallback();

            if (callback != null) {

                callback.setTitle(this.getResources()
                        .getString(me.obtalor.minimalradio.genre.italo_disco.R.string.section_songs));
            }
        }

    }

    public void unselected() {
    }

    public void onStart() {
        super.onStart();
        // Every emission triggers reload, whatever the new state value is.
        this.changeSub = AppState.INSTANCE.getStateViewChange().subscribe(new Consumer<AppState.StateView>() {
            public final void accept(AppState.StateView it) {
                SongListFragment.this.reload();
            }
        });
    }

    public void onStop() {
        super.onStop();
        Disposable current;
        // The field keeps the disposed subscription until the next onStart replaces it.
        if (changeSub != null) {
            current = this.changeSub;
            if (current != null) {
                current.dispose();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final String getKEY_FILTER() {
            return SongListFragment.KEY_FILTER;
        }

        public final String getACTIVITY_PLAY() {
            return SongListFragment.ACTIVITY_PLAY;
        }

        public final String getACTIVITY_SPOTIFY() {
            return SongListFragment.ACTIVITY_SPOTIFY;
        }

        public final String getACTIVITY_YOUTUBE() {
            return SongListFragment.ACTIVITY_YOUTUBE;
        }

        public final String getPACKAGE_PLAY() {
            return SongListFragment.PACKAGE_PLAY;
        }

        public final String getPACKAGE_SPOTIFY() {
            return SongListFragment.PACKAGE_SPOTIFY;
        }

        public final String getPACKAGE_YOUTUBE() {
            return SongListFragment.PACKAGE_YOUTUBE;
        }

        /**
         * Serializes the query into the arguments Bundle, which onCreate reads on first creation.
         */
        public final SongListFragment create(SongQuery query) {
            Intrinsics.checkParameterIsNotNull(query, "query");
            SongListFragment fragment = new SongListFragment();
            Bundle args = new Bundle();
            args.putString(this.getKEY_FILTER(), query.toJson());
            fragment.setArguments(args);
            return fragment;
        }
    }

    static {
        // KEY_FILTER is the Bundle key shared by the arguments and the saved state.
        PACKAGE_PLAY = "com.google.android.music";
        ACTIVITY_PLAY = "com.google.android.music.ui.search.VoiceActionsActivity";
        PACKAGE_SPOTIFY = "com.spotify.music";
        ACTIVITY_SPOTIFY = "com.spotify.music.MainActivity";
        PACKAGE_YOUTUBE = "com.google.android.youtube";
        ACTIVITY_YOUTUBE = "com.google.android.youtube.UrlActivity";
        KEY_FILTER = "filter";
    }
}
