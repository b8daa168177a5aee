/*
 * Base for list screens that load a Cursor through the platform LoaderManager and show it in a
 * RecyclerView. Subclasses supply the query (getConfig), the adapter and the click handling, and
 * this class wires them together in onViewCreated. The single loader is started in
 * onActivityCreated, which runs after onViewCreated, so the adapter already exists when
 * onLoadFinished hands it a cursor. reload restarts that same loader on the UI thread, which makes
 * getConfig build the query again from the fragment's current state.
 */
package me.obtalor.radio.full.fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;
import me.obtalor.ui.recyler.StaticColumnCalculator;

public abstract class LoadFragment<T>
  extends RadioFragment
  implements LoaderManager.LoaderCallbacks<Cursor>
{
  /**
   * Built from the runtime class, so log lines carry the concrete subclass name rather than
   * LoadFragment.
   */
  private final String TAG = getClass().getSimpleName();
  private RecyclerView listView;
  /**
   * Assigned in onViewCreated; onLoadFinished, onResume and onViewStateRestored all dereference
   * it, so they rely on that having run first.
   */
  private BaseAdapter<?, ?, T> adapter;
  private ColumnCalculator columnCalculator;
  /**
   * Looked up by the parent id in onCreateView and left for subclasses to use.
   */
  protected ViewGroup parent;
  
  public abstract void click(T item);
  
  public abstract BaseAdapter<?, ?, T> getAdapter(ColumnCalculator calculator);
  
  public abstract QueryConfig getConfig(
    Bundle args
  );
  
  public Drawable getDivider() {
      return getResources().getDrawable(me.obtalor.minimalradio.genre.italo_disco.R.drawable.divider);
  }
  
  public int getLayout() {
      return me.obtalor.minimalradio.genre.italo_disco.R.layout.listfragment;
  }
  
  /**
   * Default ignores its arguments and gives a plain vertical list; a subclass may override it to
   * return a grid.
   */
  public RecyclerView.LayoutManager getLayoutManager(RecyclerView listView,
      BaseAdapter<?, ?, T> adapter, ColumnCalculator calculator) {
      return new LinearLayoutManager(getContextsafe());
  }
  
  /**
   * Default is a fixed single column.
   */
  public ColumnCalculator getColumnCalculator(View parent) {
      return new StaticColumnCalculator(1);
  }
  
  public void onActivityCreated(Bundle savedInstanceState) {
      // Uses the one LOADER_ID with no arguments; if a loader with that id already exists, the
      // LoaderManager reuses it instead of creating a new one.
      getLoaderManager().initLoader(LOADER_ID, null, this);
      super.onActivityCreated(savedInstanceState);
  }
  
  public Loader<Cursor> onCreateLoader(int id,
      Bundle args) {
      Timber.tag(TAG).d("onCreateLoader " + id);
      
      // Only one loader id is ever used here, so any other id means a wrong call and fails loudly.
      if (id != LOADER_ID) {
          throw new RuntimeException("loader id not found");
      }
      QueryConfig config = getConfig(args);
      Context context = getActivity();
      // Every query part comes from the subclass's QueryConfig; CursorLoader runs the query in the
      // background and returns the cursor through onLoadFinished.
      return new CursorLoader(context, config.getUri(), config.getProjection(), config.getSelection(), config.getSelectionArgs(), config.getSortOrder());
  }
  
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
      Timber.tag(TAG).d("onCreateView");
      setHasOptionsMenu(true);
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      View view = inflater.inflate(getLayout(), container, false);
      // Both ids must exist in the layout from getLayout, otherwise these fields stay null and
      // later view setup would throw.
      this.listView = (RecyclerView)view.findViewById(me.obtalor.radio.full.R.id.rv);
      this.parent = (ViewGroup)view.findViewById(me.obtalor.radio.full.R.id.parent);
      return view;
  }
  
  /**
   * With the default false, onViewCreated removes the list's item animator.
   */
  public boolean doesAnimate() {
        return false;
  }
  
  public void onLoadFinished(Loader<Cursor> loader,
      Cursor cursor) {
      Timber.tag(TAG).d("onLoadFinished " + loader.getId());
      
      if (loader.getId() == LOADER_ID) {
          this.adapter.swapCursor(cursor);
          // Marks the list as holding data once a cursor has been delivered.
          this.listView.setContentDescription("LOADED");
      }  
  }
  
  public void onLoaderReset(Loader<Cursor> loader) {
      
  }
  
  public void onResume() {
      super.onResume();
      Timber.tag(TAG).d("onResume");
      BaseAdapter<?, ?, T> adapter = this.adapter;
      // Rebinds every visible row each time the fragment comes back to the foreground.
      adapter.notifyDataSetChanged();
  }
  
  public void onViewCreated(View view,
      Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      
      Timber.tag(TAG).d("onViewCreated");
      DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
      itemAnimator.setSupportsChangeAnimations(false);
      if (!doesAnimate()) {
          this.listView.setItemAnimator(null);
      }
      // The calculator is made first because both the adapter and the layout manager take it, so
      // they share one column count.
      this.columnCalculator = getColumnCalculator(this.listView);
      this.adapter = getAdapter(this.columnCalculator);
      RecyclerView.LayoutManager layoutManager = getLayoutManager(this.listView, this.adapter, this.columnCalculator);
      this.listView.setLayoutManager(layoutManager);
      // item clicks are forwarded to click()
      this.adapter.setListener(new Function1() {
          @Override
          public Object invoke(Object item) {
              click((T) item);
              return Unit.INSTANCE;
          }
      });
      // GridLayoutManager extends LinearLayoutManager, so the second check keeps dividers off grid
      // layouts and limits them to plain lists.
      if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
          DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.getContextsafe(), ((LinearLayoutManager)layoutManager).getOrientation());
          dividerItemDecoration.setDrawable(getDivider());
          this.listView.addItemDecoration(dividerItemDecoration);
      }
      // The adapter is attached last, after the layout manager and decorations are in place.
      this.listView.setAdapter(this.adapter);
  }
  
  public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      Timber.tag(TAG).d("onViewStateRestored");
      BaseAdapter<?, ?, T> adapter = this.adapter;
      // Clears the adapter's state after a restore, then redraws all rows.
      adapter.reset();
      adapter = this.adapter;
      adapter.notifyDataSetChanged();
  }
  
  public final void reload() {
      
      // Skipped when the fragment is not attached, since getActivity would then be null.
      if (isAdded()) {
          Activity activity = getActivity();
          activity.runOnUiThread(new Runnable() {
              public final void run() {
                  // Passes null args, so getConfig rebuilds the query from the fragment's fields
                  // alone.
                  getLoaderManager().restartLoader(LoadFragment.Companion.getLOADER_ID(), null, LoadFragment.this);
              }
          });
      }
  }
  
  public final void reload(Bundle bundle) {
      Activity activity = getActivity();
      activity.runOnUiThread(new Runnable() {
          public final void run() {
              // The bundle reaches onCreateLoader and then getConfig as its args.
              getLoaderManager().restartLoader(LoadFragment.Companion.getLOADER_ID(), bundle, LoadFragment.this);
          }
      });
  }
  
  /**
   * Every call in this class uses this one id, so each fragment drives exactly one loader.
   */
  private static final int LOADER_ID = 0;
  
  /**
   * Exposes LOADER_ID through getLOADER_ID, the path reload uses to read it.
   */
  public static final class Companion {
      public final int getLOADER_ID() {
          return LOADER_ID;
      }
      
      private Companion() {
      }
  }

  public static final Companion Companion
    = new Companion();
}
