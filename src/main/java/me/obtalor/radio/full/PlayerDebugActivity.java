/*
 * Debug screen that looks for a station that plays correctly and can add a test recording
 * schedule. The start button runs the search on an io thread. It queries all stations, orders
 * them, and re-checks the last good station. If that check fails, it probes up to 50 candidates
 * through MusicService and the shared AppState. It then starts the best one and stores its id in
 * shared preferences. View updates go through runOnUiThread, and the schedule button uses the
 * station id most recently probed.
 */
package me.obtalor.radio.full;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotterknife.ButterKnifeKt;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.ProviderCompartment;
import nl.qbusict.cupboard.CupboardFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.RecordingScheduleDTO;
import me.obtalor.radio.full.dto.RepeatInfo;
import me.obtalor.radio.full.dto.RepeatMode;
import me.obtalor.radio.full.dto.RepeatModifier;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
import me.obtalor.radio.full.extract.StationExtract;
import me.obtalor.radio.full.fragments.player.TitleParse;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.util.Optional;

import org.joda.time.Duration;
import org.joda.time.DateTime;

public final class PlayerDebugActivity
  extends Activity
{
  /**
   * Property metadata handed to each view delegate. Getters index it as 0 start, 1 state, 2 score,
   * 3 id and 4 addSchedule, so this order must match those getters.
   */
  static final KProperty[] delegatedProperties = { (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerDebugActivity.class), "start", "getStart()Landroid/widget/Button;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerDebugActivity.class), "state", "getState()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerDebugActivity.class), "score", "getScore()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerDebugActivity.class), "id", "getId()Landroid/widget/TextView;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerDebugActivity.class), "addSchedule", "getAddSchedule()Landroid/widget/Button;")) };
  public static final Companion Companion = new Companion();
  /**
   * Preference key holding the id of the station chosen by the last search. A value of -1 means no
   * station is remembered.
   */
  private static String KEY_LAST_PLAYED = "last_played";
  private static final int PLAYER_TIMEOUT = 5000;
  /**
   * Written by start on the background thread: the sorted station list with the whitelisted
   * stations copied to its front.
   */
  public List<StationExtract> extract;
  /**
   * Assigned in onCreate. start reads it, so it must be set before any search runs.
   */
  public SharedPreferences prefs;
  /**
   * Set on the UI thread by each probe and read by addSchedule as the station for the new
   * schedule. It stays 0 until a probe has run.
   */
  private long currentId;
  /**
   * Each view is looked up lazily on its first getter call, so getters only work after
   * setContentView.
   */
  private final ReadOnlyProperty startView = ButterKnifeKt.bindView(this, R.id.start);
  private final ReadOnlyProperty stateView = ButterKnifeKt.bindView(this, R.id.state);
  private final ReadOnlyProperty scoreView = ButterKnifeKt.bindView(this, R.id.score);
  private final ReadOnlyProperty idView = ButterKnifeKt.bindView(this, R.id.id);
  private final ReadOnlyProperty addScheduleView = ButterKnifeKt.bindView(this, R.id.addSchedule);
  /**
   * Station ids that start places ahead of the sorted list so they are probed first.
   */
  private final List<Long> whiteList = CollectionsKt.listOf(new Long[] { Long.valueOf(10083L), Long.valueOf(5260L), Long.valueOf(359L) });
  
  // Replaces all existing recording schedules with a single daily one for the current station
  private final void addSchedule()
  {
    UriHelper uriFactory = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
    ProviderCompartment database = CupboardFactory.cupboard().withContext(this);
    // Loads every stored schedule and deletes each one by id before the new one is added.
    List<RecordingScheduleBean> existing = database.query(uriFactory.getUri(RecordingScheduleBean.class), RecordingScheduleBean.class).list();
    for (RecordingScheduleBean existingBean : existing) {
      database.delete(uriFactory.getUri(RecordingScheduleBean.class), new RecordingScheduleBean(existingBean._id));
    }
    // The schedule starts a short offset from now, using the same Duration.standardMinutes(3) value as its
    // length.
    DateTime start = DateTime.now().plus(Duration.standardMinutes(3));
    long stationId = this.currentId;
    Duration duration = Duration.standardMinutes(3);
    RepeatMode mode = RepeatMode.DAILY;
    List<RepeatModifier> baseItems = RepeatMode.DAILY.getBaseItems(this);
    RepeatInfo repeatInfo = new RepeatInfo(true, mode, null, baseItems);
    // The DTO needs an id to build the bean. Clearing _id afterwards makes put insert a new row
    // rather than overwrite one with id 1.
    RecordingScheduleBean bean = new RecordingScheduleDTO(1L, true, stationId, start, duration, repeatInfo).toBean();
    bean._id = null;
    CupboardFactory.cupboard().withContext(this).put(uriFactory.getUri(RecordingScheduleBean.class), bean);
    // Tells observers of the schedule URI that the data changed so they can reload.
    getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGSCHEDULE(), null);
  }
  
  private final void runTask()
  {
    // The emitted value is ignored; it only triggers start on the io scheduler, which keeps the
    // blocking probes and sleeps off the main thread.
    Observable.just(new Optional<String>("res")).doOnNext(new Consumer<Optional<String>>()
    {
      @Override
      public final void accept(Optional<String> optional) throws InterruptedException
      {
        start(PlayerDebugActivity.this);
      }
    }).subscribeOn(Schedulers.io()).subscribe();
  }
  
  private final void start(final Context context) throws InterruptedException
  {
    // Filter with All(true), serialised to JSON and passed as the selection argument of the
    // stations query.
    FilterConfig config = FilterConfig.Companion.empty();
    config.setAll(new FilterConfig.All(true));
    Cursor cursor = getContentResolver().query(StationContentProvider.Companion.getSTATIONS(), null, config.toJson(), null, null);
    // Stations with an icon first, then by descending id
    this.extract = CollectionsKt.toMutableList((Collection<StationExtract>)CollectionsKt.sortedWith(StationExtract.Companion.extract(cursor), new Comparator<StationExtract>()
    {
      @Override
      public final int compare(StationExtract first, StationExtract second)
      {
        // The arguments are swapped to give descending order, and having an icon adds 10,000,000.
        // For example, id 500 with an icon ranks as 10,000,500, ahead of id 9,000 without one.
        return ComparisonsKt.compareValues(Long.valueOf(second.getId() + (second.getIconLink() != null ? 10000000 : 0)), Long.valueOf(first.getId() + (first.getIconLink() != null ? 10000000 : 0)));
      }
    }));
    // Whitelisted stations are tried first
    List<StationExtract> whiteListed = new ArrayList<>();
    for (StationExtract station : this.extract) {
      if (whiteList.contains(station.getId())) {
        whiteListed.add(station);
      }
    }
    // Inserting at index 0 keeps the whitelisted stations in their sorted order. They also remain
    // at their later positions.
    this.extract.addAll(0, whiteListed);
    long lastPlayed = this.prefs.getLong(Companion.getKEY_LAST_PLAYED(), -1L);
    // If a remembered station exists and its probe finishes, the search is skipped; otherwise
    // candidates are probed.
    if (lastPlayed == -1L || !testStation(lastPlayed).isFinished())
    {
      // At most the first 50 stations are probed. Each probe can poll for about 5 s, so the worst
      // case is roughly 250 s of polling.
      List<StationExtract> candidates = this.extract.subList(0, Math.min(this.extract.size(), 50));
      final ArrayList<StationInfo> results = new ArrayList<>();
      for (StationExtract candidate : candidates)
      {
        StationInfo info = testStation(candidate.getId());
        results.add(info);
        // Stops at the first fully working station, which scores 1.
        if (info.isFinished()) {
          break;
        }
      }
      // Ascending sort by score puts the best result at index 0. Collections.sort is stable, so
      // ties keep probe order.
      Collections.sort(results);
      runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          // Even the best-scoring result must report playing; otherwise the error state is shown
          // and the remembered id is reset to -1.
          if (results.size() != 0 && results.get(0).getDoesPlay())
          {
            Long stationId = results.get(0).getStationId();
            MusicService.Companion.startTrack(context, stationId);
            getState().setText(PlayerState.PLAYING.toString());
            getScore().setText(String.valueOf(results.get(0).score()));
            // commit writes synchronously, so the id is stored before the next search reads it.
            getPrefs().edit().putLong(Companion.getKEY_LAST_PLAYED(), stationId).commit();
          }
          else
          {
            getState().setText(PlayerState.ERROR.toString());
            getPrefs().edit().putLong(Companion.getKEY_LAST_PLAYED(), -1L).commit();
          }
        }
      });
      return;
    }
    // The remembered station passed its probe and was already started by testStation, so only the
    // labels are updated, with a fixed score of 1.
    runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        getState().setText(PlayerState.PLAYING.toString());
        getScore().setText("1");
      }
    });
  }
  
  // Plays the station and polls the player state for up to 50 * 100 ms
  private final StationInfo testStation(final Long stationId) throws InterruptedException
  {
    // Posted to the UI thread, so the id label and currentId may update after polling has begun.
    runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        TextView idText = getId();
        idText.setText(stationId != null ? String.valueOf(stationId.longValue()) : null);
        setCurrentId(stationId);
      }
    });
    StationInfo info = new StationInfo(stationId);
    MusicService.Companion.startTrack(this, stationId);
    int i = 0;
    while (i < 50)
    {
      // Each poll overwrites doesPlay and hasSong from AppState. hasParseableSong is only
      // rewritten while a song id and a title are present, so an earlier result can persist.
      info.setDoesPlay(AppState.INSTANCE.getState() == PlayerState.PLAYING);
      info.setHasSong(AppState.INSTANCE.getSongId().getValue() != null);
      if ((info.getHasSong()) && (AppState.INSTANCE.getTitle().getValue() != null)) {
        info.setHasParseableSong(TitleParse.Companion.parse(AppState.INSTANCE.getTitle().getValue()).isSuccess());
      }
      if (info.isFinished()) {
        break;
      }
      // 50 polls at 100 ms each give about 5 s before a partial result is returned.
      Thread.sleep(100L);
      i += 1;
    }
    return info;
  }
  
  public final Button getAddSchedule()
  {
    return (Button)addScheduleView.getValue(this, delegatedProperties[4]);
  }
  
  public final TextView getId()
  {
    return (TextView)idView.getValue(this, delegatedProperties[3]);
  }
  
  public final SharedPreferences getPrefs()
  {
    return this.prefs;
  }
  
  public final TextView getScore()
  {
    return (TextView)scoreView.getValue(this, delegatedProperties[2]);
  }
  
  public final Button getStart()
  {
    return (Button)startView.getValue(this, delegatedProperties[0]);
  }
  
  public final TextView getState()
  {
    return (TextView)stateView.getValue(this, delegatedProperties[1]);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout comes from the R class of another package.
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.player_debug);
    getStart().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        runTask();
      }
    });
    // Clicks are dispatched only after onCreate returns, so prefs is set before start can read it.
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    getAddSchedule().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        addSchedule();
      }
    });
  }
  
  public final void setCurrentId(long currentId)
  {
    this.currentId = currentId;
  }
  
  /**
   * Result of probing one station, ordered by its score.
   */
  private static final class StationInfo
    implements Comparable<StationInfo>
  {
    private boolean doesPlay;
    private boolean hasParseableSong;
    private boolean hasSong;
    private final Long stationId;
    
    public StationInfo(Long stationId)
    {
      this.stationId = stationId;
    }
    
    @Override
    public int compareTo(StationInfo stationInfo)
    {
      // Ascending order, so lower (better) scores sort first.
      return Integer.compare(score(), stationInfo.score());
    }
    
    public final boolean getDoesPlay()
    {
      return doesPlay;
    }
    
    public final boolean getHasSong()
    {
      return hasSong;
    }
    
    public final Long getStationId()
    {
      return stationId;
    }
    
    public final boolean isFinished()
    {
      // True only when the station plays, has a song id and its title parsed.
      return (doesPlay) && (hasSong) && (hasParseableSong);
    }
    
    // Lower is better
    public final int score()
    {
      // The first set flag decides the score. A parseable song scores 1 even if doesPlay is false,
      // which is why the caller checks doesPlay separately.
      if (hasParseableSong) {
        return 1;
      }
      if (hasSong) {
        return 2;
      }
      if (doesPlay) {
        return 3;
      }
      return 4;
    }
    
    public final void setDoesPlay(boolean doesPlay)
    {
      this.doesPlay = doesPlay;
    }
    
    public final void setHasParseableSong(boolean hasParseableSong)
    {
      this.hasParseableSong = hasParseableSong;
    }
    
    public final void setHasSong(boolean hasSong)
    {
      this.hasSong = hasSong;
    }
  }
  
  /**
   * Holds the accessor for the preference key. The constructor is private, so the only instance is
   * the Companion field.
   */
  public static final class Companion
  {
    private Companion() {}
    
    private final String getKEY_LAST_PLAYED()
    {
      return PlayerDebugActivity.KEY_LAST_PLAYED;
    }
  }
}
