/*
 * Shows a list of stations read from the station content provider, narrowed by a FilterConfig and
 * by optional full-text search text. The filter and title come from the arguments that
 * Companion.create writes, or from saved state, and are stored there as JSON and plain text.
 * onCreate must run first, because the view setup, getConfig and getAdapter read staticFilter,
 * currentTitle and handler and throw if they are unset. Search text changes and app state view
 * changes both call reload, and getConfig turns the stored filter plus the current text into the
 * QueryConfig for the list.
 */
package me.obtalor.radio.full.fragments.stations;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.arlib.floatingsearchview.SearchView;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.StationDetailActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.extract.StationExtract;
import me.obtalor.radio.full.fragments.LoadFragment;
import me.obtalor.radio.full.fragments.StationCursorAdapter;
import me.obtalor.radio.full.fragments.StationHandler;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;
import me.obtalor.ui.recyler.StaticColumnCalculator;

public final class StationListFragment extends LoadFragment<StationExtract> {
	/**
	 * Property metadata handed to the view delegates; index 0 is search, 1 is title and 2 is fab,
	 * matching the three getters.
	 */
	static final KProperty[] delegatedProperties;
	public static final Companion Companion;
	/**
	 * Bundle key for the filter JSON, used the same way in the creation arguments and in saved
	 * state.
	 */
	private static String KEY_FILTER;
	private static String KEY_TITLE;
	private static final String KEY_ACTION = "ACTION";
	private static String KEY_OWN_ID;
	/**
	 * Finds the view by its id the first time getSearch is called, using the kotterknife bindView
	 * helper.
	 */
	private final kotlin.properties.ReadOnlyProperty searchDelegate;
	private final kotlin.properties.ReadOnlyProperty titleDelegate;
	/**
	 * Current search text; null or empty means the query gets no full-text condition.
	 */
	private String filterText;
	/**
	 * Subscription to app state view changes, set in onStart and disposed in onStop.
	 */
	private Disposable changeSub;
	private String currentTitle;
	private StationHandler handler;
	/**
	 * Read once in onCreate, then changed in place by getConfig, so the saved JSON also holds the
	 * All and FTS values that getConfig set last.
	 */
	private FilterConfig staticFilter;
	private final kotlin.properties.ReadOnlyProperty fabDelegate;

	static {
		// Property metadata used by the lazy view bindings below
		delegatedProperties = new KProperty[]{
				(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StationListFragment.class), "search",
						"getSearch()Lcom/arlib/floatingsearchview/SearchView;")),
				(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StationListFragment.class), "title",
						"getTitle()Landroid/widget/TextView;")),
				(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StationListFragment.class), "fab",
						"getFab()Landroid/support/design/widget/FloatingActionButton;"))};
		Companion = new StationListFragment.Companion(null);
		KEY_FILTER = "FILTER";
		KEY_TITLE = "TITLE";
		KEY_OWN_ID = "own_id";
	}

	public StationListFragment() {
		this.searchDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.search);
		this.titleDelegate = kotterknife.ButterKnifeKt.bindView(this, android.support.v7.preference.R.id.title);
		this.fabDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.fab);
	}

	public final SearchView getSearch() {
		return (SearchView) this.searchDelegate.getValue(this, delegatedProperties[0]);
	}

	public final TextView getTitle() {
		return (TextView) this.titleDelegate.getValue(this, delegatedProperties[1]);
	}

	public final FloatingActionButton getFab() {
		return (FloatingActionButton) this.fabDelegate.getValue(this, delegatedProperties[2]);
	}

	/**
	 * A null title is ignored, so the view keeps the text it already shows.
	 */
	public final void setTitleText(String title) {
		if (title == null) {
			return;
		}

		this.getTitle().setText(title);
	}

	/**
	 * Saved state takes priority over the arguments, so a recreated fragment uses the filter it
	 * last saved. A missing key in either source, or missing arguments, throws.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String value;
		if (savedInstanceState != null) {
			FilterConfig.Companion filterCompanion = FilterConfig.Companion;
			value = savedInstanceState.getString(StationListFragment.Companion.getKEY_FILTER());
			Intrinsics.checkExpressionValueIsNotNull(value, "savedInstanceState.getString(KEY_FILTER)");
			this.staticFilter = filterCompanion.from(value);
			value = savedInstanceState.getString(StationListFragment.Companion.getKEY_TITLE());
			Intrinsics.checkExpressionValueIsNotNull(value, "savedInstanceState.getString(KEY_TITLE)");
			this.currentTitle = value;

		} else {
			FilterConfig.Companion filterCompanion = FilterConfig.Companion;
			Bundle arguments = this.getArguments();
			if (arguments == null) {
				Intrinsics.throwNpe();
			}

			value = arguments.getString(StationListFragment.Companion.getKEY_FILTER());
			Intrinsics.checkExpressionValueIsNotNull(value, "arguments!!.getString(KEY_FILTER)");
			this.staticFilter = filterCompanion.from(value);
			arguments = this.getArguments();
			if (arguments == null) {
				Intrinsics.throwNpe();
			}

			value = arguments.getString(StationListFragment.Companion.getKEY_TITLE());
			Intrinsics.checkExpressionValueIsNotNull(value, "arguments!!.getString(KEY_TITLE)");
			this.currentTitle = value;
		}

		// The handler is needed later by onAdd and by the adapter from getAdapter.
		this.handler = new StationHandler(this.getContextsafe());
	}

	/**
	 * Writes under the same keys that onCreate reads back.
	 */
	public void onSaveInstanceState(Bundle outState) {
		Intrinsics.checkParameterIsNotNull(outState, "outState");
		super.onSaveInstanceState(outState);
		String key = StationListFragment.Companion.getKEY_FILTER();
		FilterConfig filter = this.staticFilter;
		if (filter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("staticFilter");
		}

		outState.putString(key, filter.toJson());
		key = StationListFragment.Companion.getKEY_TITLE();
		String title = this.currentTitle;
		if (title == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentTitle");
		}

		outState.putString(key, title);
	}

	public void onStart() {
		super.onStart();
		// Any app state view change reloads the list; the subscription only lasts while the
		// fragment is started.
		this.changeSub = AppState.INSTANCE.getStateViewChange().subscribe(new Consumer<AppState.StateView>() {
			public final void accept(AppState.StateView stateView) {
				StationListFragment.this.reload();
			}
		});
	}

	public void onStop() {
		super.onStop();
		// Null if onStop runs without an earlier onStart.
		Disposable subscription = this.changeSub;
		if (subscription != null) {
			subscription.dispose();
		}

	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// Each text change stores the text and reloads the list; this subscription is not kept in
		// a field.
		this.getSearch().getTextChange().subscribe(new Consumer<String>() {
			public final void accept(String it) {
				StationListFragment.this.setFilterText(it);
			}
		});
		String title = this.currentTitle;
		if (title == null) {
			Intrinsics.throwUninitializedPropertyAccessException("currentTitle");
		}

		this.setTitleText(title);
		FilterConfig filter = this.staticFilter;
		if (filter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("staticFilter");
		}

		// The add button only makes sense for a filter scoped to the user's own stations.
		if (filter.getOwn() != null) {
			this.getFab().setVisibility(View.VISIBLE);
			this.getFab().setOnClickListener(new View.OnClickListener() {
				public final void onClick(View it) {
					StationListFragment.this.onAdd();
				}
			});
		} else {
			this.getFab().setVisibility(View.GONE);
		}

		filter = this.staticFilter;
		if (filter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("staticFilter");
		}

		// Filters with a history part hide the search box; all other filters show it.
		if (filter.getHistory() != null) {
			this.getSearch().setVisibility(View.GONE);
		} else {
			this.getSearch().setVisibility(View.VISIBLE);
		}

	}

	public ColumnCalculator getColumnCalculator(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		// The list always has a single column, whatever the view.
		return new StaticColumnCalculator(1);
	}

	/**
	 * Reloads on every call, even when the text has not changed.
	 */
	public final void setFilterText(String text) {
		this.filterText = text;
		this.reload();
	}

	private final void onAdd() {
		StationHandler stationHandler = this.handler;
		if (stationHandler == null) {
			Intrinsics.throwUninitializedPropertyAccessException("handler");
		}

		stationHandler.add();
	}

	/**
	 * Opens the detail screen for the id of the clicked station.
	 */
	public void click(StationExtract station) {
		Intrinsics.checkParameterIsNotNull(station, "id");
		StationDetailActivity.Companion detail = StationDetailActivity.Companion;
		Context context = this.getContextsafe();
		long stationId = station.getId();
		detail.start(context, stationId);
	}

	public BaseAdapter<?, ?, StationExtract> getAdapter(ColumnCalculator calculator) {
		Intrinsics.checkParameterIsNotNull(calculator, "calculator");
		Context context = this.getContextsafe();
		StationHandler stationHandler = this.handler;
		if (stationHandler == null) {
			Intrinsics.throwUninitializedPropertyAccessException("handler");
		}

		// The calculator is not used; every adapter gets the fragment's context and the shared
		// handler.
		return new StationCursorAdapter(context, stationHandler);
	}

	/**
	 * Builds the query by changing the shared filter in place. Filters without a history part get
	 * All(true), and any old FTS value is cleared first. For example, text "jazz" sets
	 * FTS("jazz"), while null or "" leaves FTS null.
	 */
	public QueryConfig getConfig(Bundle args) {
		FilterConfig filter = this.staticFilter;
		if (filter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("staticFilter");
		}

		FilterConfig staticFilter = filter;
		if (staticFilter.getHistory() == null) {
			staticFilter.setAll(new FilterConfig.All(true));
		}

		// A null or empty text clears a previous FTS value.
		staticFilter.setFts(null);
		if (this.filterText != null) {
			String text = this.filterText;
			if (text == null) {
				Intrinsics.throwNpe();
			}

			if (!(text.length() == 0)) {
				String ftsText = this.filterText;
				if (ftsText == null) {
					Intrinsics.throwNpe();
				}

				staticFilter.setFts(new FilterConfig.FTS(ftsText));
			}
		}

		// Every query targets the STATIONS uri of the content provider.
		Uri stations = StationContentProvider.Companion.getSTATIONS();
		return new QueryConfig(stations, staticFilter);
	}

	public RecyclerView.LayoutManager getLayoutManager(RecyclerView recyclerView, BaseAdapter<?, ?, StationExtract> adapter, ColumnCalculator calculator) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		Intrinsics.checkParameterIsNotNull(adapter, "adapter");
		Intrinsics.checkParameterIsNotNull(calculator, "calculator");
		// A plain vertical list; the adapter and calculator arguments are not used.
		return new LinearLayoutManager(this.getContextsafe());
	}

	public int getLayout() {
		return me.obtalor.minimalradio.genre.italo_disco.R.layout.fragment_search;
	}

	/**
	 * Holds the argument keys and the factory method for new fragments.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Stores the filter as JSON and the title under the same keys that onCreate reads, so
		 * these arguments always satisfy its checks.
		 */
		public final StationListFragment create(FilterConfig filter, String title) {
			Intrinsics.checkParameterIsNotNull(filter, "filter");
			Intrinsics.checkParameterIsNotNull(title, "title");
			StationListFragment fragment = new StationListFragment();
			Bundle args = new Bundle();
			Companion keys = this;
			args.putString(keys.getKEY_FILTER(), filter.toJson());
			args.putString(keys.getKEY_TITLE(), title);
			fragment.setArguments(args);
			return fragment;
		}

		public final String getKEY_FILTER() {
			return StationListFragment.KEY_FILTER;
		}

		public final String getKEY_TITLE() {
			return StationListFragment.KEY_TITLE;
		}

		public final String getKEY_OWN_ID() {
			return StationListFragment.KEY_OWN_ID;
		}
	}
}
