/*
 * Shows a dialog for picking a station by search. Text typed into the autocomplete field is mapped
 * by QueryTextMapper, deduplicated, debounced for 500 ms and delivered to runQuery on the main
 * thread. runQuery restarts loader 0 with the query in a Bundle; onCreateLoader turns it into a
 * CursorLoader on the provider's station-query URI, and onLoadFinished swaps the cursor into the
 * adapter. A click on a result completes the SingleEmitter stored by showWithCallback with that
 * item and dismisses the dialog, while a cancel completes it with an AbortError.
 * Companion.pickStation wraps this in a Single, so each subscription opens a new dialog.
 */
package me.obtalor.radio.full.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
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

import io.reactivex.functions.Consumer;
import io.reactivex.SingleEmitter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.obtalor.radio.full.adapter.SearchStationsAdapter;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.extract.SearchStationExtract;
import me.obtalor.radio.full.rx.AbortError;
import me.obtalor.ui.recyler.StaticColumnCalculator;

public final class StationPickerDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Property descriptors for rv and act, in that order; the two getters pass index 0 and 1 to
     * the view delegates.
     */
    static final KProperty[] delegatedProperties;
    public static final Companion Companion;
    private static String KEY_QUERY = "query";
    /**
     * kotterknife resolves these views by id when they are first read, so they can be used only
     * after onCreateView has inflated the layout.
     */
    private final kotlin.properties.ReadOnlyProperty rvDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.rv);
    private final kotlin.properties.ReadOnlyProperty actDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.act);
    private SearchStationsAdapter adapter;
    /**
     * Set by showWithCallback before show; when it is null, clicks and cancels still dismiss but
     * report nothing.
     */
    private SingleEmitter<SearchStationExtract> emitter;
    private HashMap findViewCache;
    /**
     * Subscription to the search field's text changes, created in onViewCreated and disposed in
     * onDestroyView.
     */
    private io.reactivex.disposables.Disposable textChanges;

    /**
     * Packs the query under KEY_QUERY, which onCreateLoader reads back.
     */
    private final Bundle getQueryParams(String query) {
        Bundle args = new Bundle();
        args.putString(Companion.getKEY_QUERY(), query);
        return args;
    }

    /**
     * Hands the picked item to the waiting emitter, if any, then closes the dialog.
     */
    private final void onItemCicked(SearchStationExtract item) {
        timber.log.Timber.d("onItemCicked %s", item.toString());
        SingleEmitter<SearchStationExtract> emitter;
        if((emitter= StationPickerDialog.this.emitter)!=null) emitter.onSuccess(item);
        StationPickerDialog.this.dismiss();

    }

    // queries shorter than three characters clear the results instead of searching
    private final void runQuery(final String query) {
        timber.log.Timber.d("Run Query with %s", query);
        // For example, "ab" empties the list and "abc" starts a search; a null query also empties
        // it.
        if(query==null || query.length() < 3){
            if((adapter = StationPickerDialog.this.adapter)!=null) adapter.swapCursor(null);
        }else{
            StationPickerDialog stationPickerDialog = StationPickerDialog.this;
            // Restarting the same loader id 0 replaces any earlier search with one for the new
            // query, with this dialog as the callbacks.
            stationPickerDialog.getLoaderManager().restartLoader(0, stationPickerDialog.getQueryParams(query), stationPickerDialog);

        }
    }

    /**
     * The emitter is stored before show so that later clicks or a cancel can reach it.
     */
    final void showWithCallback(FragmentManager fm, SingleEmitter<SearchStationExtract> emitter) {
        this.emitter = emitter;
        this.show(fm, "stationPicker");
    }

    public void clearFindViewByIdCache() {
        if(findViewCache != null) {
            findViewCache.clear();
        }

    }

    public final AutoCompleteTextView getAct() {
        return (AutoCompleteTextView)actDelegate.getValue(this, StationPickerDialog.delegatedProperties[1]);
    }

    public final RecyclerView getRv() {
        return (RecyclerView)rvDelegate.getValue(this, StationPickerDialog.delegatedProperties[0]);
    }

    /**
     * Cancelling fails the Single with AbortError, so the subscriber learns that no station was
     * picked.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        SingleEmitter<SearchStationExtract> emitter;
        if((emitter = StationPickerDialog.this.emitter)!=null) emitter.onError(new AbortError());

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(me.obtalor.minimalradio.genre.italo_disco.R.string.title_pick_station);
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    /**
     * The query is passed as the only selection argument to the station-query URI; with null args
     * that argument is null.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Activity activity = StationPickerDialog.this.getActivity();
        if(activity==null) Intrinsics.throwNpe();

        return new CursorLoader(activity, StationContentProvider.Companion.getSTATIONQUERY(), null, null, new String[]{args!=null?args.getString(Companion.getKEY_QUERY()):null}, null);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(me.obtalor.minimalradio.genre.italo_disco.R.layout.dialog_stationpicker, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The text changes of the view made in onViewCreated run no query once it is gone.
        if (this.textChanges != null) this.textChanges.dispose();
        this.clearFindViewByIdCache();
    }

    /**
     * The finished cursor is handed to the adapter through swapCursor.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(loader, "loader");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        Iterable<SearchStationExtract> extracts = (Iterable) SearchStationExtract.Companion.extract(cursor);


        Collection names = new ArrayList(CollectionsKt.collectionSizeOrDefault(extracts, 10));

        for(SearchStationExtract extract : extracts) {
            names.add(extract.getName());
        }



        List stations = (List)names;
        SearchStationsAdapter adapter;
        if((adapter = this.adapter)!=null) adapter.swapCursor(cursor);

    }

    /**
     * On reset the adapter is reset rather than given a new cursor.
     */
    public void onLoaderReset(Loader<Cursor> loader) {
        SearchStationsAdapter adapter;
        if((adapter = this.adapter)!=null) adapter.reset();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // distinctUntilChanged comes before debounce, so retyping the same text emits nothing.
        // debounce then waits 500 ms after the last change, so typing "rock" quickly yields one
        // query, not four. Because debounce emits on a background scheduler, observeOn returns
        // runQuery to the main thread.
        io.reactivex.Observable observable = RxTextView.textChangeEvents((TextView)this.getAct()).map((io.reactivex.functions.Function)QueryTextMapper.INSTANCE).distinctUntilChanged().debounce(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Wraps runQuery as a Kotlin Function1 bound to this dialog so that FunctionConsumer can
        // call it; the name and signature describe that target for reflection.
        final class RunQueryReference extends FunctionReference implements kotlin.jvm.functions.Function1 {
            RunQueryReference(StationPickerDialog dialog) {
                super(1, dialog);
            }

            @Override
            public final String getName() {
                return "runQuery";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(StationPickerDialog.class);
            }

            @Override
            public final String getSignature() {
                return "runQuery(Ljava/lang/String;)V";
            }

            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(String query) {
                ((StationPickerDialog) receiver).runQuery(query);
            }
        }
        kotlin.jvm.functions.Function1 function = new RunQueryReference(this);
        // The disposable is kept so that onDestroyView can stop the stream.
        this.textChanges = observable.subscribe((Consumer)(new FunctionConsumer(function)));
        Activity activity = StationPickerDialog.this.getActivity();
        if(activity==null) Intrinsics.throwNpe();

        // The adapter is created with a one-column calculator and attached before any query, so
        // later results can be swapped into it.
        this.adapter = new SearchStationsAdapter(activity, new StaticColumnCalculator(1));
        this.getRv().setAdapter(adapter);
        activity = this.getActivity();
        if(activity==null) Intrinsics.throwNpe();

        LinearLayoutManager layout = new LinearLayoutManager(activity);
        this.getRv().setLayoutManager(layout);
        this.getRv().addItemDecoration(new DividerItemDecoration(this.getActivity(), layout.getOrientation()));
        // Wraps onItemCicked the same way and gives it to the adapter as its click listener.
        final class ItemClickReference extends FunctionReference implements kotlin.jvm.functions.Function1 {
            ItemClickReference(StationPickerDialog dialog) {
                super(1, dialog);
            }

            @Override
            public final String getName() {
                return "onItemCicked";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(StationPickerDialog.class);
            }

            @Override
            public final String getSignature() {
                return "onItemCicked(Lme/obtalor/radio/full/extract/SearchStationExtract;)V";
            }

            @Override
            public Object invoke(Object o) {
                invoke((SearchStationExtract) o);
                return Unit.INSTANCE;
            }

            public final void invoke(SearchStationExtract item) {
                // Rejects a null item before it reaches onItemCicked.
                Intrinsics.checkParameterIsNotNull(item, "p1");
                ((StationPickerDialog) receiver).onItemCicked(item);
            }
        }
        SearchStationsAdapter adapter;
        if((adapter = this.adapter)!=null) adapter.setListener(new ItemClickReference(this));

    }

    static {
        KEY_QUERY = "query";

        delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StationPickerDialog.class), "rv", "getRv()Landroid/support/v7/widget/RecyclerView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StationPickerDialog.class), "act", "getAct()Landroid/widget/AutoCompleteTextView;"))};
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
         * Each subscription to the returned Single runs StationPickerSubscriber, which opens a new
         * dialog; the Single ends with the picked station or with an AbortError on cancel.
         */
        public final io.reactivex.Single<SearchStationExtract> pickStation(FragmentManager fm) {
            Intrinsics.checkParameterIsNotNull(fm, "fm");
            io.reactivex.Single<SearchStationExtract> single = io.reactivex.Single.create(new StationPickerSubscriber(fm));
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.create { emitter …m, emitter)\n            }");
            return single;
        }
    }
}
