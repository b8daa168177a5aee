/*
 * Shows the saved recording schedules and lets the user add one from the floating action button.
 * onViewCreated wires the button to onAdd, which chains a station picker dialog and then a
 * time-range picker, and pairs the two answers into a MinimalInfo. When that chain emits, the new
 * schedule is inserted through Cupboard and read back from the returned Uri. Observers of the
 * schedule Uri are then notified, and the stored bean is handed to SchedulePlanner. getConfig and
 * getAdapter give the base LoadFragment the schedule Uri to query and the adapter that renders the
 * rows.
 */
package me.obtalor.radio.full.fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotterknife.ButterKnifeKt;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import timber.log.Timber;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.adapter.RecordingScheduleAdapter;
import me.obtalor.radio.full.content.SchedulePlanner;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.RecordingScheduleDTO;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
import me.obtalor.radio.full.extract.RecordingScheduleExtract;
import me.obtalor.radio.full.extract.SearchStationExtract;
import me.obtalor.radio.full.rx.RxHelper;
import me.obtalor.radio.full.rx.RxHelperKt;
import me.obtalor.radio.full.rx.RxPicker;
import me.obtalor.radio.full.util.Either;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class RecordingScheduleFragment extends LoadFragment<RecordingScheduleExtract> {

    public static final RecordingScheduleFragment.Companion Companion = new RecordingScheduleFragment.Companion(null);
    /**
     * Kotterknife view binding for R.id.fab, read through getFab with the property metadata in
     * delegatedProperties[0].
     */
    private final ReadOnlyProperty fabDelegate = ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.fab);
    /**
     * Index 0 describes the fab property and is the key getFab passes to the delegate.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordingScheduleFragment.class), "fab", "getFab()Landroid/support/design/widget/FloatingActionButton;"))};

    public final void onAdd() {
        Timber.d("onAdd");
        // First step of the add flow: opens the station picker in the child fragment manager and
        // wraps its outcome as an Either of the chosen station or a Throwable.
        class StationSource extends Lambda<io.reactivex.Single<Either<SearchStationExtract, Throwable>>> implements Function0<io.reactivex.Single<Either<SearchStationExtract, Throwable>>> {
            StationSource() {
                super(0);
            }

            public final io.reactivex.Single<Either<SearchStationExtract, Throwable>> invoke() {
                StationPickerDialog.Companion companion = StationPickerDialog.Companion;
                FragmentManager childFragmentManager = RecordingScheduleFragment.this.getChildFragmentManager();
                Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
                return RxHelperKt.liftEither(companion.pickStation(childFragmentManager));
            }
        }
        // Second step: runs after a station is picked and only checks that it is non-null. It
        // opens the time-range picker on the fragment's own FragmentManager, preset to RxPicker's
        // default range.
        class TimeRangeSource extends Lambda<io.reactivex.Single<Either<RxPicker.TimeRange, Throwable>>> implements Function1<SearchStationExtract, io.reactivex.Single<Either<RxPicker.TimeRange, Throwable>>> {
            TimeRangeSource() {
                super(1);
            }

            public final io.reactivex.Single<Either<RxPicker.TimeRange, Throwable>> invoke(SearchStationExtract it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                RxPicker.Companion companion = RxPicker.Companion;
                Context contextsafe = RecordingScheduleFragment.this.getContextsafe();
                FragmentManager fragmentManager = RecordingScheduleFragment.this.getFragmentManager();
                Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "fragmentManager");
                return companion.pickTimeRange(contextsafe, fragmentManager, RxPicker.TimeRange.Companion.default_());
            }
        }
        // Final step: pairs the station and range from the two earlier steps into one MinimalInfo
        // for the subscriber.
        class MinimalInfoSource extends Lambda<MinimalInfo> implements Function2<SearchStationExtract, RxPicker.TimeRange, MinimalInfo> {
            MinimalInfoSource() {
                super(2);
            }

            public final MinimalInfo invoke(SearchStationExtract a, RxPicker.TimeRange b) {
                Intrinsics.checkParameterIsNotNull(a, "a");
                Intrinsics.checkParameterIsNotNull(b, "b");
                return new MinimalInfo(a, b);
            }
        }
        // The three steps are combined by concatEitherSync, and downFilter turns the result into a
        // Maybe that the subscription below listens to.
        io.reactivex.Maybe observable = RxHelperKt.downFilter(RxHelper.Companion.concatEitherSync(new StationSource(), new TimeRangeSource(), new MinimalInfoSource()));
        observable.subscribe(new Consumer<MinimalInfo>() {
            public final void accept(MinimalInfo info) {
                Timber.d("onValueSelected %s", info.toString());
                UriHelper table = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
                // The station id is boxed into a Long for the bean, and put returns the Uri of the
                // inserted row.
                Uri uri = CupboardFactory.cupboard().withContext(RecordingScheduleFragment.this.getContextsafe()).put(table.getUri(RecordingScheduleBean.class), new RecordingScheduleBean(Long.valueOf(info.getStation().getId()), info.getRange()));
                // The row is read back from that Uri so the planner receives the bean exactly as
                // it was stored.
                RecordingScheduleBean bean = CupboardFactory.cupboard().withContext(RecordingScheduleFragment.this.getContextsafe()).get(uri, RecordingScheduleBean.class);
                // Notifying the schedule Uri makes any loader observing it, including this
                // fragment's list, pick up the new row.
                RecordingScheduleFragment.this.getContextsafe().getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGSCHEDULE(), null);
                SchedulePlanner planner = SchedulePlanner.INSTANCE;
                Context context = RecordingScheduleFragment.this.getContextsafe();
                RecordingScheduleDTO.Companion companion = RecordingScheduleDTO.Companion;
                // Throws if the read-back found no row, before the planner is called.
                Intrinsics.checkExpressionValueIsNotNull(bean, "recording");
                planner.onAddPlanner(context, companion.create(bean, RecordingScheduleFragment.this.getContextsafe()));
            }
        });
    }

    /**
     * Throws a NullPointerException when the fragment has no FragmentManager, because the adapter
     * needs one.
     */
    public BaseAdapter<?, ?, RecordingScheduleExtract> getAdapter(ColumnCalculator calculator) {
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");
        Context contextsafe = getContextsafe();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }
        return new RecordingScheduleAdapter(contextsafe, calculator, fragmentManager);
    }

    /**
     * The saved state is ignored, so the query always covers the whole recording schedule Uri.
     */
    public QueryConfig getConfig(Bundle savedInstanceState) {
        return new QueryConfig(StationContentProvider.Companion.getRECORDINGSCHEDULE());
    }

    public final FloatingActionButton getFab() {
        return (FloatingActionButton) this.fabDelegate.getValue(this, delegatedProperties[0]);
    }

    public int getLayout() {
        return me.obtalor.minimalradio.genre.italo_disco.R.layout.fragment_recording_schedule;
    }

    /**
     * The base setup runs first, then a tap on the fab starts onAdd.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getFab().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                RecordingScheduleFragment.this.onAdd();
            }
        });
    }

    /**
     * A row tap only logs and does not open or change the schedule.
     */
    public void click(RecordingScheduleExtract id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Timber.d("onRecordClicked");
    }

    /**
     * Value object carrying the picked station and time range from the picker chain to the insert.
     * Two instances are equal only when both fields are equal.
     */
    public static final class MinimalInfo {
        private final SearchStationExtract station;
        private final RxPicker.TimeRange range;

        public MinimalInfo(SearchStationExtract station, RxPicker.TimeRange range) {
            Intrinsics.checkParameterIsNotNull(station, "station");
            Intrinsics.checkParameterIsNotNull(range, "range");
            this.station = station;
            this.range = range;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MinimalInfo) {
                    MinimalInfo info = (MinimalInfo) o;
                    if (Intrinsics.areEqual(station, info.station) && Intrinsics.areEqual(range, info.range)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final RxPicker.TimeRange getRange() {
            return range;
        }

        public final SearchStationExtract getStation() {
            return station;
        }

        /**
         * Combines the two field hashes as station*31+range, with null counted as 0; for example,
         * hashes 2 and 5 give 2*31+5 = 67.
         */
        @Override
        public int hashCode() {
            SearchStationExtract station = this.station;
            int result = (station != null ? station.hashCode() : 0) * 31;
            RxPicker.TimeRange range = this.range;
            return result + (range != null ? range.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "MinimalInfo(station=" + station + ", range=" + range + ")";
        }
    }

    /**
     * Factory holder whose create returns a fragment with no arguments.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RecordingScheduleFragment create() {
            return new RecordingScheduleFragment();
        }
    }
}
