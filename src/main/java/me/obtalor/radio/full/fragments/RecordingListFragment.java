/*
 * Lists recordings, optionally restricted to one station, using the shared loading fragment with a
 * recording adapter. The station id travels in the fragment arguments, is carried across
 * recreation in the saved state, and is handed to the recording query. Item clicks and edit
 * actions go to a RecordingHandler created in onCreate.
 */
package me.obtalor.radio.full.fragments;

import android.content.Context;
import android.os.Bundle;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.adapter.RecordingAdapter;
import me.obtalor.radio.full.extract.RecordingExtract;
import me.obtalor.radio.full.util.AppQuery;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class RecordingListFragment extends LoadFragment<RecordingExtract> {

    private Long stationId;

    public static final Companion Companion = new Companion();

    public static final  class Companion {

        private Companion() {
        }

        private final String getKEY_STATION_ID() {
            return KEY_STATION_ID;
        }

        /**
         * A null id leaves the key out of the bundle, but the bundle is always set, so onCreate
         * can read arguments without a null check.
         */
        public final RecordingListFragment create(Long stationRemoteId){
            RecordingListFragment fragment = new RecordingListFragment();
            Bundle bundle = new Bundle();
            if(stationRemoteId != null){
                bundle.putLong(Companion.getKEY_STATION_ID(), stationRemoteId);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private RecordingHandler recordingHandler;

    @Override
    public BaseAdapter<?, ?, RecordingExtract> getAdapter(ColumnCalculator calculator) {
        // Passes the handler as it stands, so the adapter gets a non-null listener only once
        // onCreate has run.
        return new RecordingAdapter(getContextsafe(), calculator, recordingHandler);
    }

    @Override
    public void click(RecordingExtract extract) {
        recordingHandler.click(extract);
    }


    private static String KEY_STATION_ID = "station_id";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(this.stationId != null){
            outState.putLong(Companion.getKEY_STATION_ID(), stationId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over arguments; when neither has the key, stationId stays
        // null.
        if(savedInstanceState != null && savedInstanceState.containsKey(Companion.getKEY_STATION_ID())){
            this.stationId = savedInstanceState.getLong(Companion.getKEY_STATION_ID());
        }else{
            Bundle args =  getArguments();
            if(args.containsKey(Companion.getKEY_STATION_ID())){
                this.stationId = getArguments().getLong(Companion.getKEY_STATION_ID());
            }
        }
        recordingHandler = new RecordingHandler(getContextsafe());
    }

    @Override
    public QueryConfig getConfig(Bundle args) {
        // stationId may be null here and is passed on unchanged.
        return AppQuery.INSTANCE.recording(stationId);
    }
}
