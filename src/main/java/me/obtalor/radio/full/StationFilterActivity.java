/*
 * Shows a station list narrowed by a FilterConfig under a given title. The Companion builders for
 * geo, all, favorite, history and own stations each pick a filter and a title and route through
 * start. start passes the filter as JSON and the title as string extras. onCreate restores both
 * from the saved bundle when one is present, otherwise from the intent, and then places a
 * StationListFragment built from them. onSaveInstanceState writes them back in the same JSON form,
 * and onCreate throws if either value is missing.
 */
package me.obtalor.radio.full;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.fragments.stations.StationListFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

public final class StationFilterActivity extends BaseActivity {

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Builds a geo filter for the given id and uses the caller's name as the screen title.
     */
    public final void geo(Context context, long geoId, String name) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(name, "name");
      start(context, FilterConfig.Companion.geo(geoId), name);
    }

    public final String getKEY_FITLER() {
      return StationFilterActivity.KEY_FITLER;
    }

    public final String getKEY_TITLE() {
      return StationFilterActivity.KEY_TITLE;
    }

    public final void start(Context context, FilterConfig filter, String title) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(filter, "filter");
      Intrinsics.checkParameterIsNotNull(title, "title");
      Intent intent = new Intent(context, StationFilterActivity.class);
      // The filter travels as its JSON string, so FilterConfig must round-trip through toJson and
      // Companion.from for the screen to reopen with the same filter.
      intent.putExtra(getKEY_FITLER(), filter.toJson());
      intent.putExtra(getKEY_TITLE(), title);
      context.startActivity(intent);
    }

    public final void startAll(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      FilterConfig all = FilterConfig.Companion.all();
      String title = context.getString(me.obtalor.minimalradio.genre.italo_disco.R.string.stationlist_all);
      Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.stationlist_all)");
      start(context, all, title);
    }

    public final void startFavorite(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      FilterConfig fav = FilterConfig.Companion.fav();
      String title = context.getString(me.obtalor.minimalradio.genre.italo_disco.R.string.stationlist_favorite);
      Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.stationlist_favorite)");
      start(context, fav, title);
    }

    public final void startHistory(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      FilterConfig history = FilterConfig.Companion.history();
      String title = context.getString(me.obtalor.minimalradio.genre.italo_disco.R.string.stationlist_recent);
      Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.stationlist_recent)");
      start(context, history, title);
    }

    public final void startOwn(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      FilterConfig own = FilterConfig.Companion.own();
      String title = context.getString(me.obtalor.minimalradio.genre.italo_disco.R.string.stationlist_own);
      Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.stationlist_own)");
      start(context, own, title);
    }
  }

  public static final Companion Companion;
  private static String KEY_FITLER = "filter";
  private static String KEY_TITLE = "title";
  /**
   * Both are set in onCreate before use; the title can still be null if its extra or saved key is
   * absent, which onCreate turns into an exception.
   */
  private FilterConfig currentFilter;
  private String currentTitle;

  static {
    Companion = new Companion(null);
    KEY_FITLER = "filter";
    KEY_TITLE = "title";
  }



  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A null bundle means a first launch, so the intent is the source; after recreation the values
    // written by onSaveInstanceState are used and the intent extras are not read again.
    if (savedInstanceState == null) {
      FilterConfig.Companion companion = FilterConfig.Companion;
      String filterJson = getIntent().getStringExtra(Companion.getKEY_FITLER());
      // Throws when the intent has no filter extra, as with any launch that did not go through
      // start.
      Intrinsics.checkExpressionValueIsNotNull(filterJson, "intent.getStringExtra(KEY_FITLER)");
      this.currentFilter = companion.from(filterJson);
      this.currentTitle = getIntent().getStringExtra(Companion.getKEY_TITLE());
    } else {
      FilterConfig.Companion companion = FilterConfig.Companion;
      String filterJson = savedInstanceState.getString(Companion.getKEY_FITLER());
      Intrinsics.checkExpressionValueIsNotNull(filterJson, "savedInstanceState.getString(KEY_FITLER)");
      this.currentFilter = companion.from(filterJson);
      this.currentTitle = savedInstanceState.getString(Companion.getKEY_TITLE());
    }
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    StationListFragment.Companion companion = StationListFragment.Companion;
    FilterConfig filterConfig = this.currentFilter;
    // Throws NullPointerException if Companion.from returned null for the stored JSON.
    if (filterConfig == null) {
      Intrinsics.throwNpe();
    }
    String title = this.currentTitle;
    // The title is not checked when it is read, so a missing title only surfaces here as a
    // NullPointerException.
    if (title == null) {
      Intrinsics.throwNpe();
    }
    transaction.replace(R.id.container, companion.create(filterConfig, title)).commit();
    AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker(this), "stationFilter");
  }

  protected void onSaveInstanceState(Bundle outState) {
    Intrinsics.checkParameterIsNotNull(outState, "outState");
    String filterKey = Companion.getKEY_FITLER();
    FilterConfig filterConfig = this.currentFilter;
    if (filterConfig == null) {
      Intrinsics.throwNpe();
    }
    // Stored in the same JSON form that start uses, so the restore branch in onCreate parses it
    // with the same call.
    outState.putString(filterKey, filterConfig.toJson());
    outState.putString(Companion.getKEY_TITLE(), this.currentTitle);
    super.onSaveInstanceState(outState);
  }
}
