/*
 * Shows the child locations of one parent location as a searchable list, using LoadFragment's
 * cursor loading. The parent's id, title and code come from the arguments written by
 * Companion.create, or from saved state, and feed both the query and the bottom bar. Each change
 * of the search text stores a wildcard pattern and restarts the loader, so getConfig builds new
 * selection arguments. Tapping a location that has children opens LocationActivity one level
 * further down; tapping a leaf, or the bottom bar, opens the station filter for that location.
 */
package me.obtalor.radio.full.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.arlib.floatingsearchview.SearchView;

import kotterknife.ButterKnifeKt;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.LocationActivity;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.adapter.LocationAdapter;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.extract.LocationExtract;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;
import me.obtalor.ui.recyler.StaticColumnCalculator;

public final class LocationListFragment
  extends LoadFragment<LocationExtract>
{
  /**
   * Bound lazily by id and readable only once the view exists; its metadata is entry 0 of
   * delegatedProperties.
   */
  private final ReadOnlyProperty searchDelegate = ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.search);
  
  private final ReadOnlyProperty titleDelegate = ButterKnifeKt.bindView(this, android.support.v7.preference.R.id.title);
  
  private final ReadOnlyProperty bottomDelegate = ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.bottom);
  /**
   * Null until the search view reports its first text change; getConfig chooses its arguments
   * based on this.
   */
  private String filterText;
  private static String KEY_ID = "id";
  private static String KEY_TITLE = "title";
  private static String KEY_CODE = "code";
  /**
   * Together with currentTitle and currentCode, read in onCreate and written back in
   * onSaveInstanceState so they survive recreation.
   */
  private long currentId;
  private String currentTitle;
  private String currentCode;

  
  private final SearchView getSearch() {
      return (SearchView)this.searchDelegate.getValue(this, delegatedProperties[0]);
  }
  
  private final TextView getTitle() {
      return (TextView)this.titleDelegate.getValue(this, delegatedProperties[1]);
  }
  
  private final ViewGroup getBottom() {
      return (ViewGroup)this.bottomDelegate.getValue(this, delegatedProperties[2]);
  }
  
  private final void showStationsIn(LocationExtract location) {
      StationFilterActivity.Companion companion = StationFilterActivity.Companion;
      Activity activity = this.getActivity();
      // Filters stations by the location's id and labels the screen with text built from its code
      // and name.
      companion.start(activity, FilterConfig.Companion.geo(location.getId()), ResourceHelper.INSTANCE.locationText(this.getContextsafe(), location.getCode(), location.getName()));
  }
  
  public void click(LocationExtract location) {
      // The child count decides the route: a location with 3 children opens another location list
      // for its id, label and code, while one with 0 children goes straight to its stations.
      if (location.getChildCount() > 0) {
          LocationActivity.Companion companion = LocationActivity.Companion;
          Activity activity = this.getActivity();
          companion.start(activity, location.getId(), ResourceHelper.INSTANCE.locationText(this.getContextsafe(), location.getCode(), location.getName()), location.getCode());
      } else {
         showStationsIn(location);
      }
  }
  
  public BaseAdapter<?, ?,LocationExtract> getAdapter( ColumnCalculator calculator) {
      return new LocationAdapter(this.getContextsafe(), calculator);
  }
  
  public ColumnCalculator getColumnCalculator( View parent) {
      return new StaticColumnCalculator(1);
  }
  
  public QueryConfig getConfig(Bundle args) {
      // Argument order is parent id as text, a flag, then a pattern. For id 42 with no search:
      // {"42","TRUE","IGNORE"}; after typing "ber": {"42","FALSE","%ber%"}.
      String[] selectionArgs = new String[]{Long.toString(currentId), this.filterText == null ? "TRUE" : "FALSE", this.filterText == null ? "IGNORE" : this.filterText};
      return new QueryConfig(StationContentProvider.Companion.getLOCATIONS(), (selectionArgs));
  }
  
  public int getLayout() {
      return me.obtalor.minimalradio.genre.italo_disco.R.layout.fragment_search;
  }
  
  public RecyclerView.LayoutManager getLayoutManager(RecyclerView listView,
      BaseAdapter<?, ?,LocationExtract> adapter, ColumnCalculator calculator) {
      return new LinearLayoutManager(this.getContextsafe());
  }
  

  public void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Saved state takes priority; when there is none, the arguments must have been set, as
      // Companion.create does.
      if (savedInstanceState != null){
          currentId = savedInstanceState.getLong(KEY_ID);
          currentTitle = savedInstanceState.getString(KEY_TITLE);
          currentCode = savedInstanceState.getString(KEY_CODE);
      } else {
          currentId = getArguments().getLong(KEY_ID);
          currentTitle = getArguments().getString(KEY_TITLE);
          currentCode = getArguments().getString(KEY_CODE);
      }
  }
  
  public void onSaveInstanceState( Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putLong(KEY_ID,currentId);
      outState.putString(KEY_TITLE, currentTitle);
      outState.putString(KEY_CODE, currentCode);
  }
  
  
  public void onViewCreated( View view,
      Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Every emitted text goes to setFilterText, which reloads the list.
      getSearch().getTextChange().subscribe(new Consumer<String>() {
          public final void accept(String it) {
              LocationListFragment.this.setFilterText(it);
          }
      });
      setTitleText(currentTitle);
      // The bottom bar opens the station filter for the whole current location rather than for one
      // child.
      getBottom().setVisibility(View.VISIBLE);
      getBottom().setOnClickListener(new View.OnClickListener() {
          public final void onClick(View v) {
              StationFilterActivity.Companion companion = StationFilterActivity.Companion;
              Activity activity = LocationListFragment.this.getActivity();
              companion.start(activity, FilterConfig.Companion.geo(currentId), ResourceHelper.INSTANCE.locationText(LocationListFragment.this.getContextsafe(), currentCode, currentTitle));
          }
      });
  }
  

  public final void setFilterText(String newText) {
      // Wraps the text in % marks; for example "ber" becomes "%ber%" and empty text becomes "%%".
      this.filterText = "%" + newText + "%";
      // This reload does nothing while the fragment is detached.
      reload();
  }
  
  public final void setTitleText( String s) {
      getTitle().setText(s);
  }


    // property metadata for the view delegates
    static final  KProperty[] delegatedProperties;
    static {
       // The entries must stay in the same order as the indices 0, 1 and 2 used by getSearch,
       // getTitle and getBottom.
       delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LocationListFragment.class), "search", "getSearch()Lcom/arlib/floatingsearchview/SearchView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LocationListFragment.class), "title", "getTitle()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LocationListFragment.class), "bottom", "getBottom()Landroid/view/ViewGroup;"))};
    }
    
    public static final LocationListFragment.Companion Companion;
    
    static {
        Companion = new Companion();
        // Assigns the same key strings the field initializers already set.
        KEY_ID = "id";
        KEY_TITLE = "title";
        KEY_CODE = "code";
    }
    
    public static final class Companion {
       
       
        private Companion() {
        }
       
        private final String getKEY_ID() {
            return LocationListFragment.KEY_ID;
        }
        
        private final String getKEY_TITLE() {
            return LocationListFragment.KEY_TITLE;
        }
        
        private final String getKEY_CODE() {
            return LocationListFragment.KEY_CODE;
        }
        
        /**
         * Writes id, title and code under the same keys that onCreate reads when there is no saved
         * state.
         */
        public final LocationListFragment create(long  id, String  title, String  code) {
            LocationListFragment fragment = new LocationListFragment();
            Bundle args = new Bundle();
            args.putLong(this.getKEY_ID(), id);
            args.putString(this.getKEY_TITLE(), title);
            args.putString(this.getKEY_CODE(), code);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
