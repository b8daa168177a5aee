package me.obtalor.radio.full.fragments.stations;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import b.a.b.b_2;
import b.a.d.d_2;

import c.d.b.g_2;
import c.d.b.j_2;
import c.d.b.n;
import c.d.b.p;
import c.g.e_2;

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

/**
 * Fragment listing stations for one fixed FilterConfig plus optional full-text search typed by the
 * user; the filter and title come from the arguments on first creation and from saved state after
 * recreation.
 */
public final class StationListFragment extends LoadFragment<StationExtract> {
	static final e_2[] $$delegatedProperties;
	public static final Companion Companion;
	private static String KEY_FILTER;
	private static String KEY_TITLE;
	private static final String KEY_ACTION = "ACTION";
	private static String KEY_OWN_ID;
	private final c.e.a_2 search$delegate;
	private final c.e.a_2 title$delegate;
	private String filterText;
	private b_2 changeSub;
	private String currentTitle;
	private StationHandler handler;
	private FilterConfig staticFilter;
	private final c.e.a_2 fab$delegate;

	static {
		// Property metadata used by the lazy view bindings below
		$$delegatedProperties = new e_2[]{
				(e_2) p.a(new n(p.a(StationListFragment.class), "search",
						"getSearch()Lcom/arlib/floatingsearchview/SearchView;")),
				(e_2) p.a(new n(p.a(StationListFragment.class), "title",
						"getTitle()Landroid/widget/TextView;")),
				(e_2) p.a(new n(p.a(StationListFragment.class), "fab",
						"getFab()Landroid/support/design/widget/FloatingActionButton;"))};
		// Keys must be assigned here before any instance reads or writes a Bundle, since the
		// companion getters return these static fields.
		Companion = new StationListFragment.Companion((g_2) null);
		KEY_FILTER = "FILTER";
		KEY_TITLE = "TITLE";
		KEY_OWN_ID = "own_id";
	}

	public StationListFragment() {
		this.search$delegate = d.a_2.a(this, me.obtalor.radio.full.R.id.search);
		this.title$delegate = d.a_2.a(this, android.support.v7.preference.R.id.title);
		this.fab$delegate = d.a_2.a(this, me.obtalor.radio.full.R.id.fab);
	}

	public final SearchView getSearch() {
		return (SearchView) this.search$delegate.a(this, $$delegatedProperties[0]);
	}

	public final TextView getTitle() {
		return (TextView) this.title$delegate.a(this, $$delegatedProperties[1]);
	}

	public final FloatingActionButton getFab() {
		return (FloatingActionButton) this.fab$delegate.a(this, $$delegatedProperties[2]);
	}

	public final void setTitleText(String title) {
		if (title == null) {
			return;
		}

		this.getTitle().setText((CharSequence) title);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String json;
		// Saved state wins over arguments so a recreated fragment keeps the filter it was showing;
		// a missing filter or title string in either Bundle fails the null check and throws.
		if (savedInstanceState != null) {
			FilterConfig.Companion filterCompanion = FilterConfig.Companion;
			json = savedInstanceState.getString(StationListFragment.Companion.getKEY_FILTER());
			j_2.a(json, "savedInstanceState.getString(KEY_FILTER)");
			this.staticFilter = filterCompanion.from(json);
			json = savedInstanceState.getString(StationListFragment.Companion.getKEY_TITLE());
			j_2.a(json, "savedInstanceState.getString(KEY_TITLE)");
			this.currentTitle = json;

		} else {
			FilterConfig.Companion filterCompanion = FilterConfig.Companion;
			Bundle arguments = this.getArguments();
			if (arguments == null) {
				j_2.a();
			}

			json = arguments.getString(StationListFragment.Companion.getKEY_FILTER());
			j_2.a(json, "arguments!!.getString(KEY_FILTER)");
			this.staticFilter = filterCompanion.from(json);
			arguments = this.getArguments();
			if (arguments == null) {
				j_2.a();
			}

			json = arguments.getString(StationListFragment.Companion.getKEY_TITLE());
			j_2.a(json, "arguments!!.getString(KEY_TITLE)");
			this.currentTitle = json;
		}

		// The handler is built in onCreate, so getAdapter and onAdd must not run before it; they
		// throw if it is still unset.
		this.handler = new StationHandler(this.getContextsafe());
	}

	/**
	 * Writes the same two keys onCreate reads back, keeping recreation symmetric with create().
	 */
	public void onSaveInstanceState(Bundle outState) {
		j_2.b(outState, "outState");
		super.onSaveInstanceState(outState);
		String key = StationListFragment.Companion.getKEY_FILTER();
		FilterConfig filter = this.staticFilter;
		if (filter == null) {
			j_2.b("staticFilter");
		}

		outState.putString(key, filter.toJson());
		key = StationListFragment.Companion.getKEY_TITLE();
		String title = this.currentTitle;
		if (title == null) {
			j_2.b("currentTitle");
		}

		outState.putString(key, title);
	}

	public void onStart() {
		super.onStart();
		// Any app state view change re-runs the query; the subscription lives only between onStart
		// and onStop.
		this.changeSub = AppState.INSTANCE.getStateViewChange().b((d_2) (new d_2<AppState.StateView>() {
			public final void accept(AppState.StateView stateView) {
				StationListFragment.this.reload();
			}
		}));
	}

	public void onStop() {
		super.onStop();
		b_2 subscription = this.changeSub;
		if (subscription != null) {
			// Disposing here stops reloads while the fragment is not visible; changeSub may still
			// be null if onStart never ran.
			subscription.a();
		}

	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		j_2.b(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// Every text change triggers a reload, including the empty string, which clears the
		// full-text filter in getConfig.
		this.getSearch().getTextChange().b((d_2) (new d_2<String>() {
			public final void accept(String it) {
				StationListFragment.this.setFilterText(it);
			}
		}));
		String title = this.currentTitle;
		if (title == null) {
			j_2.b("currentTitle");
		}

		this.setTitleText(title);
		FilterConfig filter = this.staticFilter;
		if (filter == null) {
			j_2.b("staticFilter");
		}

		// The add button only makes sense for a filter scoped to the user's own stations; 0 is
		// View.VISIBLE and 8 is View.GONE.
		if (filter.getOwn() != null) {
			this.getFab().setVisibility(0);
			this.getFab().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
				public final void onClick(View it) {
					StationListFragment.this.onAdd();
				}
			}));
		} else {
			this.getFab().setVisibility(8);
		}

		filter = this.staticFilter;
		if (filter == null) {
			j_2.b("staticFilter");
		}

		// History lists hide the search box, so no FTS text is ever set for them.
		if (filter.getHistory() != null) {
			this.getSearch().setVisibility(8);
		} else {
			this.getSearch().setVisibility(0);
		}

	}

	public ColumnCalculator getColumnCalculator(View view) {
		j_2.b(view, "view");
		// One column: the list is always a single vertical strip.
		return (ColumnCalculator) (new StaticColumnCalculator(1));
	}

	public final void setFilterText(String text) {
		this.filterText = text;
		this.reload();
	}

	private final void onAdd() {
		StationHandler stationHandler = this.handler;
		if (stationHandler == null) {
			j_2.b("handler");
		}

		stationHandler.add();
	}

	public void click(StationExtract id) {
		j_2.b(id, "id");
		StationDetailActivity.Companion detail = StationDetailActivity.Companion;
		Context context = this.getContextsafe();
		long stationId = id.getId();
		detail.start(context, stationId);
	}

	public BaseAdapter<?, ?, StationExtract> getAdapter(ColumnCalculator calculator) {
		j_2.b(calculator, "calculator");
		Context context = this.getContextsafe();
		StationHandler stationHandler = this.handler;
		if (stationHandler == null) {
			j_2.b("handler");
		}

		return (BaseAdapter) (new StationCursorAdapter(context, (StationListListener) stationHandler));
	}

	/**
	 * Builds the query from the stored filter, mutating that same object rather than a copy.
	 */
	public QueryConfig getConfig(Bundle args) {
		FilterConfig filter = this.staticFilter;
		if (filter == null) {
			j_2.b("staticFilter");
		}

		FilterConfig staticFilter = filter;
		// Non-history lists always query all stations; history filters are left as they are.
		if (staticFilter.getHistory() == null) {
			staticFilter.setAll(new FilterConfig.All(true));
		}

		// A previous FTS value is only replaced, never cleared, when the text becomes null or
		// empty, because setFts is skipped in those cases.
		if (this.filterText != null) {
			String text = this.filterText;
			if (text == null) {
				j_2.a();
			}

			if (!(((CharSequence) text).length() == 0)) {
				String ftsText = this.filterText;
				if (ftsText == null) {
					j_2.a();
				}

				staticFilter.setFts(new FilterConfig.FTS(ftsText));
			}
		}

		Uri stations = StationContentProvider.Companion.getSTATIONS();
		return new QueryConfig(stations, staticFilter);
	}

	public RecyclerView.LayoutManager getLayoutManager(RecyclerView recyclerView, BaseAdapter<?, ?, StationExtract> adapter, ColumnCalculator calculator) {
		j_2.b(recyclerView, "recyclerView");
		j_2.b(adapter, "adapter");
		j_2.b(calculator, "calculator");
		return (RecyclerView.LayoutManager) (new LinearLayoutManager(this.getContextsafe()));
	}

	public int getLayout() {
		return me.obtalor.minimalradio.genre.italo_disco.R.layout.fragment_search;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(g_2 marker) {
			this();
		}

		/**
		 * Preferred constructor: stores the filter as JSON and the title in arguments so both
		 * survive recreation.
		 */
		public final StationListFragment create(FilterConfig filter, String title) {
			j_2.b(filter, "filter");
			j_2.b(title, "title");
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
