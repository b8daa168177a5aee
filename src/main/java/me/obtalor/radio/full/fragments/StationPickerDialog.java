package me.obtalor.radio.full.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import b.a.d.d_2;
import b.a.k;

import c.a.g_2;
import c.d.b.i_2;
import c.d.b.j_2;
import c.d.b.n;
import c.d.b.p;
import c.g.c_2;
import c.g.e_2;
import c.h_2;

import com.f.a.c.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.obtalor.radio.full.adapter.SearchStationsAdapter;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.extract.SearchStationExtract;
import me.obtalor.radio.full.rx.AbortError;
import me.obtalor.ui.recyler.ColumnCalculator;
import me.obtalor.ui.recyler.StaticColumnCalculator;

/**
 * Search dialog that returns a picked station through a single-value emitter; cancelling signals
 * an AbortError.
 */
public final class StationPickerDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    static final e_2[] delegatedProperties;
    public static final Companion Companion;
    private static String KEY_QUERY = "query";
    private final c.e.a_2 rvDelegate = d.a_2.a(this, me.obtalor.radio.full.R.id.rv);
    private final c.e.a_2 actDelegate = d.a_2.a(this, me.obtalor.radio.full.R.id.act);
    private SearchStationsAdapter adapter;
    private k<SearchStationExtract> emitter;
    private HashMap findViewCache;

    private final Bundle getQueryParams(String query) {
        Bundle diArg = new Bundle();
        diArg.putString(Companion.getKEY_QUERY(), query);
        return diArg;
    }

    /**
     * The emitter receives the item before the dialog closes, so dismissal cannot trigger the
     * cancel path first.
     */
    private final void onItemCicked(SearchStationExtract item) {
        j.a.a_2.b("onItemCicked %s", item.toString());
        k<SearchStationExtract> emitter;
        if((emitter= StationPickerDialog.this.emitter)!=null) emitter.a(item);
        StationPickerDialog.this.dismiss();

    }

    // queries shorter than three characters clear the results instead of searching
    private final void runQuery(final String query) {
        j.a.a_2.b("Run Query with %s", query);
        // A null query or one of one or two characters clears the list instead of searching.
        if(query==null || query.length() < 3){
            if((adapter = StationPickerDialog.this.adapter)!=null) adapter.reset();
        }else{
            StationPickerDialog stationPickerDialog = StationPickerDialog.this;
            // Loader id 0 is restarted on each query, so results from an earlier query are
            // replaced.
            stationPickerDialog.getLoaderManager().restartLoader(0, stationPickerDialog.getQueryParams(query), stationPickerDialog);

        }
    }

    /**
     * The emitter must be set before showing, since clicks and cancel report through it.
     */
    final void showWithCallback(FragmentManager fm, k<SearchStationExtract> emitter) {
        this.emitter = emitter;
        this.show(fm, "stationPicker");
    }

    public void _$_clearFindViewByIdCache() {
        if(findViewCache != null) {
            findViewCache.clear();
        }

    }

    public final AutoCompleteTextView getAct() {
        return (AutoCompleteTextView)actDelegate.a(this, StationPickerDialog.delegatedProperties[1]);
    }

    public final RecyclerView getRv() {
        return (RecyclerView)rvDelegate.a(this, StationPickerDialog.delegatedProperties[0]);
    }

    public void onCancel(DialogInterface d) {
        super.onCancel(d);
        k<SearchStationExtract> emitter;
        // Cancelling reports an AbortError so the caller is never left waiting for a value.
        if((emitter = StationPickerDialog.this.emitter)!=null) emitter.a((Throwable)(new AbortError()));

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(me.obtalor.minimalradio.genre.italo_disco.R.string.title_pick_station);
        j_2.a(dialog, "dialog");
        return dialog;
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
        Activity act = StationPickerDialog.this.getActivity();
        if(act==null) j_2.a();

        // The query text is passed as the only selection argument; the provider decides how it
        // matches.
        return (Loader<Cursor>)((Loader)(new CursorLoader((Context)act, StationContentProvider.Companion_2.getSTATIONQUERY(), (String[])null, (String)null, new String[]{(String) (arg!=null?arg.getString(Companion.getKEY_QUERY()):null)}, (String)null)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        j_2.b(inflater, "inflater");
        return inflater.inflate(me.obtalor.minimalradio.genre.italo_disco.R.layout.dialog_stationpicker, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        j_2.b(loader, "loader");
        j_2.b(cursor, "cursor");
        // The names list built here is not passed anywhere; only the cursor reaches the adapter.
        Iterable<SearchStationExtract> extracts = (Iterable) SearchStationExtract.Companion.extract(cursor);


        Collection names = new ArrayList(g_2.a(extracts, 10));

        for(SearchStationExtract extract : extracts) {
            names.add(extract.getName());
        }



        List stations = (List)names;
        SearchStationsAdapter adapter;
        if((adapter = this.adapter)!=null) adapter.swapCursor(cursor);

    }

    public void onLoaderReset(Loader<Cursor> loader) {
        SearchStationsAdapter adapter;
        if((adapter = this.adapter)!=null) adapter.reset();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        j_2.b(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Text changes are mapped to strings, repeated values are dropped, a 500 ms pause is
        // waited out, and the result is delivered on the Android main thread.
        b.a.e_2 observable = b_2.a((TextView)this.getAct()).c((b.a.d.e_2)QueryTextMapper.INSTANCE).e().a(500L, TimeUnit.MILLISECONDS).a(b.a.a.b.a_2.a());
        final class RunQueryReference extends i_2 implements c.d.a.b_2 {
            RunQueryReference(StationPickerDialog dialog) {
                super(1, dialog);
            }

            @Override
            public final String getName() {
                return "runQuery";
            }

            @Override
            public final c_2 getOwner() {
                return p.a(StationPickerDialog.class);
            }

            @Override
            public final String getSignature() {
                return "runQuery(Ljava/lang/String;)V";
            }

            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return h_2.a;
            }

            public final void invoke(String query) {
                ((StationPickerDialog) receiver).runQuery(query);
            }
        }
        c.d.a.b_2 function = (c.d.a.b_2)(new RunQueryReference((StationPickerDialog)this));
        observable.b((d_2)(new FunctionConsumer(function)));
        Activity act = StationPickerDialog.this.getActivity();
        if(act==null) j_2.a();

        // The adapter is created after the query stream is subscribed, so a query arriving first
        // finds no adapter and is skipped by the null checks.
        this.adapter = new SearchStationsAdapter((Context)act, (ColumnCalculator)(new StaticColumnCalculator(1)));
        this.getRv().setAdapter((RecyclerView.Adapter)adapter);
        act = this.getActivity();
        if(act==null) j_2.a();

        LinearLayoutManager layout = new LinearLayoutManager((Context)act);
        this.getRv().setLayoutManager((RecyclerView.LayoutManager)layout);
        this.getRv().addItemDecoration((RecyclerView.ItemDecoration)(new DividerItemDecoration((Context)this.getActivity(), layout.getOrientation())));
        final class ItemClickReference extends i_2 implements c.d.a.b_2 {
            ItemClickReference(StationPickerDialog dialog) {
                super(1, dialog);
            }

            @Override
            public final String getName() {
                return "onItemCicked";
            }

            @Override
            public final c_2 getOwner() {
                return p.a(StationPickerDialog.class);
            }

            @Override
            public final String getSignature() {
                return "onItemCicked(Lme/obtalor/radio/full/extract/SearchStationExtract;)V";
            }

            @Override
            public Object invoke(Object o) {
                invoke((SearchStationExtract) o);
                return h_2.a;
            }

            public final void invoke(SearchStationExtract item) {
                j_2.b(item, "p1");
                ((StationPickerDialog) receiver).onItemCicked(item);
            }
        }
        SearchStationsAdapter adapter;
        if((adapter = this.adapter)!=null) adapter.setListener((c.d.a.b_2)(new ItemClickReference((StationPickerDialog)this)));

    }

    static {
        KEY_QUERY = "query";

        // Index 0 is the rv property and index 1 is act; the getters above rely on this order.
        delegatedProperties = new e_2[]{(e_2)p.a(new n(p.a(StationPickerDialog.class), "rv", "getRv()Landroid/support/v7/widget/RecyclerView;")), (e_2)p.a(new n(p.a(StationPickerDialog.class), "act", "getAct()Landroid/widget/AutoCompleteTextView;"))};
        Companion = new Companion();
        KEY_QUERY = "query";
    }


    public static final class Companion {
        private Companion() {
        }

        public final String getKEY_QUERY() {
            return KEY_QUERY;
        }

        /**
         * Each subscription shows a new picker dialog; the single emits the picked station or
         * fails with AbortError on cancel.
         */
        public final b.a.j_2<SearchStationExtract> pickStation(FragmentManager fm) {
            j_2.b(fm, "fm");
            b.a.j_2<SearchStationExtract> single = b.a.j_2.a(new StationPickerSubscriber(fm));
            j_2.a(single, "Single.create { emitter …m, emitter)\n            }");
            return single;
        }
    }
}
