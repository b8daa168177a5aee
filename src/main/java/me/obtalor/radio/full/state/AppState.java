/*
 * Holds the player's shared state in one singleton. Each value lives in a static field paired with
 * a BehaviorSubject, and its setter writes the field first, then emits on the subject and logs the
 * change. Derived streams are built during class initialization from those subjects: titles become
 * SongTitleView values, song-favourite flags become SongFavView values, and state changes become
 * StateView values. All seven core subjects are also combined into a throttled PlayerView subject.
 * Because every setter stores before it emits, operators that call the getters during an emission
 * read the new value.
 */
package me.obtalor.radio.full.state;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function7;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.extract.FullStationExtract;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.players.StreamInfo;
import me.obtalor.radio.full.util.Optional;

import timber.log.Timber;

/**
 * Every instance method reads or writes static fields, so INSTANCE is the handle that callers and
 * the stream lambdas below use.
 */
public final class AppState {
   // Singleton
   static public final AppState INSTANCE = new AppState();
   /**
    * Private so that outside code goes through INSTANCE; it does no work because all state is
    * static.
    */
   private AppState() {
   }

   //
   // State
   //

   private static PlayerState state = PlayerState.IDLE;
   /**
    * Starts at IDLE, the same as the field, so a new subscriber at once receives the current
    * player state.
    */
   private static final BehaviorSubject<PlayerState> State = BehaviorSubject.
               createDefault(PlayerState.IDLE);

   public final PlayerState getState() {
      return state;
   }

   /**
    * Stores first, then emits: StateViewChange and the PlayerView combination react to this
    * emission, and their distinctUntilChanged steps drop a state equal to the previous one.
    */
   public final void setState(PlayerState value) {
      state = value;
      State.onNext(state);
      Timber.d("change state " + state);
   }

   //
   // Station
   //

   private static Optional<FullStationExtract> station = Optional.Companion.empty();
   /**
    * Starts from the same empty Optional as the field, so the getter and the subject agree before
    * any station is set.
    */
   private static final BehaviorSubject<Optional<FullStationExtract>> Station =
         BehaviorSubject.createDefault(station);

   public final Optional<FullStationExtract> getStation() {
      return station;
   }

   /**
    * The station's favourite flag is pushed before the station itself, so IsFav and then Station
    * each emit. For an empty station, or one whose isFav() is false, the flag becomes
    * Optional(false). Because the PlayerView stream throttles, both emissions usually collapse
    * into one view. value must not be null, since getValue() is called on it.
    */
   public final void setStation(Optional<FullStationExtract> value) {
      station = value;
      setFav(new Optional<>(value.getValue() != null && value.getValue().isFav()));
      Station.onNext(value);
      Timber.d("change station " + value);
   }

   //
   // Info
   //

   private static Optional<StreamInfo> info = Optional.Companion.empty();
   private static final BehaviorSubject<Optional<StreamInfo>> Info = BehaviorSubject
         .createDefault(info);

   /**
    * Info is private and read only by the PlayerView combination, so this emission reaches
    * observers only through PlayerViewChange.
    */
   public final void setInfo(Optional<StreamInfo> value) {
      info = value;
      Info.onNext(value);
      Timber.d("change info " + value);
   }

   //
   // RecordingId
   //

   private static Optional<Long> recordingId = Optional.Companion.empty();
   private static final BehaviorSubject<Optional<Long>> RecordingId = BehaviorSubject
         .createDefault(recordingId);

   public final Optional<Long> getRecordingId() {
      return recordingId;
   }

   public final void setRecordingId(Optional<Long> value) {
      recordingId = value;
      RecordingId.onNext(value);
      Timber.d("change recordingId " + value);
   }

   //
   // Title
   //

   private static Optional<String> title = Optional.Companion.empty();
   private static final BehaviorSubject<Optional<String>> Title =
         BehaviorSubject.createDefault(title);

   public final Optional<String> getTitle() {
      return title;
   }

   /**
    * This emission drives SongTitleSub, which turns a present title into a SongTitleView for the
    * current station, and it also feeds the PlayerView combination.
    */
   public final void setTitle(Optional<String> value) {
      title = value;
      Title.onNext(title);
      Timber.d("change title " + value);
   }

   //
   // songId
   //

   private static Optional<Long> songId = Optional.Companion.empty();
   private static final BehaviorSubject<Optional<Long>> SongId =
         BehaviorSubject.createDefault(songId);

   public final Optional<Long> getSongId() {
      return songId;
   }

   /**
    * songId is stored before setSongFav runs, so SongFavChange, which reads getSongId() while
    * handling the reset flag, pairs false with the new id. The reset is emitted before SongId
    * itself.
    */
   public final void setSongId(Optional<Long> value) {
      songId = value;
      setSongFav(new Optional<>(false));
      SongId.onNext(songId);

      Timber.d("change songId " + value);
   }

   //
   // IsFav
   //

   private static Optional<Boolean> isFav = new Optional<>(false);
   /**
    * The subject starts as an empty Optional while the field starts as Optional(false). The
    * PlayerViewChange default is built from the field, so its isFav is Optional(false).
    */
   private static final BehaviorSubject<Optional<Boolean>> IsFav =
   BehaviorSubject.createDefault(Optional.Companion.<Boolean>empty());

   public final void setFav(Optional<Boolean> value) {
      isFav = value;
      IsFav.onNext(isFav);
      Timber.d("change isFav " + value);
   }

   /**
    * Convenience overload that wraps the flag and takes the same path, including the emission.
    */
   public final void setFav(boolean value) {
      setFav(new Optional<>(value));
   }

   public final Optional<Boolean> isFav() {
      return isFav;
   }

   //
   // SongFav
   //

   private static Optional<Boolean> songFav = new Optional<>(false);
   /**
    * Starts empty, so the presence filter in SongFavChange drops the value a new subscriber
    * receives first; the field itself starts at Optional(false).
    */
   private static final BehaviorSubject<Optional<Boolean>> isSongFav =
         BehaviorSubject.createDefault(Optional.Companion.empty());

   public final Optional<Boolean> getSongFav() {
      return songFav;
   }

   /**
    * This emission drives both SongFavChange and the PlayerView combination.
    */
   public final void setSongFav(Optional<Boolean> value) {
      songFav = value;
      isSongFav.onNext(songFav);
      Timber.d("change songFav " + value);
   }

   //
   // SongTitleViewChange
   //

   static public final class SongTitleView {
      /**
       * Pairs a song title with the id of the station it played on. Equality over both lets
       * distinctUntilChanged in SongTitleSub drop a repeated title on the same station, while the
       * same title on a different station still passes.
       */
      private final String title;
      private final long stationId;

      public SongTitleView(String title, long stationId) {
         // Throws on a null title, so equals and hashCode only see non-null titles from this
         // constructor.
         Intrinsics.checkParameterIsNotNull(title, "title");
         this.title = title;
         this.stationId = stationId;
      }

      public final String getTitle() {
         return title;
      }

      public final long getStationId() {
         return stationId;
      }

      public String toString() {
         return "SongTitleView(title=" + title + ", stationId=" + stationId + ")";
      }

      /**
       * Multiplies the title hash by 31 and adds the same fold of the 64-bit id that Long.hashCode
       * uses: for stationId 5 the high half is 0, so the id part is 5 ^ 0 = 5.
       */
      public int hashCode() {
         String title = this.title;
         return (title != null ? title.hashCode() : 0) * 31
               + (int) (stationId ^ (stationId >>> 32));
      }

      public boolean equals(Object obj) {
         if (this != obj) {
            if (obj instanceof SongTitleView) {
               SongTitleView that = (SongTitleView) obj;
               if (Intrinsics.areEqual(title, that.title)) {
                  if (stationId == that.stationId) {
                     return true;
                  }
               }
            }
            return false;
         }
         return true;
      }
   }

   /**
    * Starts empty. SongTitleSub pushes each distinct title/station pair into it on the main
    * thread, and the getter hands out the subject itself.
    */
   private static final BehaviorSubject<Optional<AppState.SongTitleView>> SongTitleViewChange =
         BehaviorSubject.createDefault(Optional.Companion.empty());

   public final BehaviorSubject<Optional<SongTitleView>> getSongTitleViewChange() {
      return SongTitleViewChange;
   }

   /**
    * Subscribed once during class initialization and never disposed here. On subscribe, Title
    * replays its current value, which the presence filter drops while it is empty.
    */
   private static final Disposable SongTitleSub = Title
         .doOnNext(
               new Consumer<Optional<String>>() {
                  @Override
                  public void accept(Optional<String> song) {
                     Timber.d("song title change " + song + " #1");
                  }
               }
         )
         .filter(new Predicate<Optional<String>>() {
            @Override
            public boolean test(Optional<String> title) {
               return title.isPresent();
            }
         })
         .filter(new Predicate<Optional<String>>() {
            @Override
            public boolean test(Optional<String> song) {
               // The station is read at emission time: a title set while no station is present is
               // dropped, and it is not replayed when a station is later set.
               return AppState.INSTANCE.getStation().isPresent();
            }
         })
         .map(new Function<Optional<String>, SongTitleView>() {
            @Override
            public SongTitleView apply(Optional<String> songTitle) {
               // The two filters above ensure that both the title and the station are present when
               // their values are taken here.
               return new SongTitleView(
                     songTitle.getVal(),
                     AppState.INSTANCE.getStation().getVal().getId()
               );
            }
         })
         .distinctUntilChanged()
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Consumer<SongTitleView>() {
            @Override
            public void accept(SongTitleView songTitleView) {
               AppState.INSTANCE.getSongTitleViewChange().onNext(
                     new Optional<>(songTitleView)
               );
            }
         });


   //
   // SongFavChange
   //

   static public final class SongFavView {
      /**
       * Pairs the current song id with its favourite flag. It keeps Object's equals, so
       * distinctUntilChanged in SongFavChange compares by identity and passes every newly mapped
       * value, repeats included.
       */
      private final long songId;
      private final boolean isFav;

      public SongFavView(long songId, boolean isFav) {
         this.songId = songId;
         this.isFav = isFav;
      }

      public final long getSongId() {
         return songId;
      }

      public final boolean isFav() {
         return isFav;
      }
   }

   /**
    * A cold stream: each subscriber subscribes to isSongFav and gets its current value at once. A
    * value passes only when both a song id and a flag are present, and delivery is switched to the
    * main thread.
    */
   private static final Observable<AppState.SongFavView> SongFavChange = isSongFav
         .filter(new Predicate<Optional<Boolean>>() {
            @Override
            public boolean test(Optional<Boolean> it) {
               // songId is read when the flag is emitted; setSongId stores the id before resetting
               // the flag, so the reset pairs with the new id.
               return AppState.INSTANCE.getSongId().isPresent();
            }
         })
         .filter(new Predicate<Optional<Boolean>>() {
            @Override
            public boolean test(Optional<Boolean> isFav) {
               return isFav.isPresent();
            }
         })
         .map(new Function<Optional<Boolean>, SongFavView>() {
            @Override
            public SongFavView apply(Optional<Boolean> isFav) {
               return new SongFavView(
                     AppState.INSTANCE.getSongId().getVal(),
                     isFav.getVal()
               );
            }
         })
         .distinctUntilChanged()
         .observeOn(AndroidSchedulers.mainThread());

   public final Observable<SongFavView> getSongFavChange() {
      return SongFavChange;
   }


   //
   // PlayerView
   //

   static public final class PlayerView {
      public static final Companion Companion = new Companion();
      private final PlayerState state;
      private final Optional<FullStationExtract> station;
      private final Optional<String> title;
      private final Optional<StreamInfo> info;
      private final  Optional<Long> recordingId;
      private final Optional<Boolean> isFav;
      private final Optional<Boolean> isSongFav;

      static public final class Companion {
         private Companion() {
         }
      }

      /**
       * Every component must be non-null; absence is expressed with empty Optionals instead, which
       * is how the default view is built.
       */
      public PlayerView(PlayerState state, Optional<FullStationExtract> station,
            Optional<String> title, Optional<StreamInfo> info, Optional<Long> recordingId,
            Optional<Boolean> isFav, Optional<Boolean> isSongFav) {
         Intrinsics.checkParameterIsNotNull(state, "state");
         Intrinsics.checkParameterIsNotNull(station, "station");
         Intrinsics.checkParameterIsNotNull(title, "title");
         Intrinsics.checkParameterIsNotNull(info, "info");
         Intrinsics.checkParameterIsNotNull(recordingId, "recordingId");
         Intrinsics.checkParameterIsNotNull(isFav, "isFav");
         Intrinsics.checkParameterIsNotNull(isSongFav, "isSongFav");
         this.state = state;
         this.station = station;
         this.title = title;
         this.info = info;
         this.recordingId = recordingId;
         this.isFav = isFav;
         this.isSongFav = isSongFav;
      }

      public final PlayerState getState() {
         return state;
      }

      public final Optional<FullStationExtract> getStation() {
         return station;
      }

      public final Optional<String> getTitle() {
         return title;
      }

      public final Optional<StreamInfo> getInfo() {
         return info;
      }

      public final Optional<Long> getRecordingId() {
         return recordingId;
      }

      public final Optional<Boolean> isFav() {
         return isFav;
      }

      public final Optional<Boolean> isSongFav() {
         return isSongFav;
      }

      public String toString() {
         return "PlayerView(state=" + state
               + ", station=" + station
               + ", title=" + title
               + ", info=" + info
               + ", recordingId=" + recordingId
               + ", isFav=" + isFav
               + ", isSongFav=" + isSongFav + ")";
      }

      /**
       * Each step adds the next field's hash and multiplies by 31, in declaration order; the last
       * field is only added. This matches equals, so equal views hash alike.
       */
      public int hashCode() {
         PlayerState state = this.state;
         int result = (state != null ? state.hashCode() : 0) * 31;
         Optional<FullStationExtract> station = this.station;
         result = (result + (station != null ? station.hashCode() : 0)) * 31;
         Optional<String> title = this.title;
         result = (result + (title != null ? title.hashCode() : 0)) * 31;
         Optional<StreamInfo> info = this.info;
         result = (result + (info != null ? info.hashCode() : 0)) * 31;
         Optional<Long> recordingId = this.recordingId;
         result = (result + (recordingId != null ? recordingId.hashCode() : 0)) * 31;
         Optional<Boolean> isFav = this.isFav;
         result = (result + (isFav != null ? isFav.hashCode() : 0)) * 31;
         Optional<Boolean> isSongFav = this.isSongFav;
         return result + (isSongFav != null ? isSongFav.hashCode() : 0);
      }

      /**
       * Compares all seven components; distinctUntilChanged in PlayerViewChangeSub relies on this
       * to drop a combination equal to the previous one.
       */
      public boolean equals(Object o) {
         if (this != o) {
            if (o instanceof PlayerView) {
               PlayerView that = (PlayerView) o;
               if (Intrinsics.areEqual(state, that.state)) {
                  if (Intrinsics.areEqual(station, that.station)) {
                     if (Intrinsics.areEqual(title, that.title)) {
                        if (Intrinsics.areEqual(info, that.info)) {
                           if (Intrinsics.areEqual(recordingId, that.recordingId)) {
                              if (Intrinsics.areEqual(isFav, that.isFav)) {
                                 if (Intrinsics.areEqual(isSongFav, that.isSongFav)) {
                                    return true;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
            return false;
         }
         return true;
      }
   }

   /**
    * Combiner for combineLatest. Its parameter order must match the order of the seven sources
    * passed there, since the two Optional<Boolean> flags could swap without a type error.
    */
   static private final Function7<PlayerState, Optional<FullStationExtract>,
               Optional<String>,
               Optional<StreamInfo>,
               Optional<Long>, Optional<Boolean>,
               Optional<Boolean>,
               PlayerView>
         PlayerViewConstructor =
               new Function7<PlayerState, Optional<FullStationExtract>,
                     Optional<String>,
                     Optional<StreamInfo>, Optional<Long>, Optional<Boolean>, Optional<Boolean>,
                     PlayerView>()
         {
            @Override
            public PlayerView apply(PlayerState state, Optional<FullStationExtract> station,
                  Optional<String> title, Optional<StreamInfo> info,  Optional<Long> recId,
                  Optional<Boolean> isFav, Optional<Boolean> isSongFav)
            {
               return new PlayerView(state, station, title, info, recId, isFav, isSongFav);
            }
         };

   /**
    * The default is built from the fields' initial values, so subscribers get a view before any
    * setter runs.
    */
   private static final BehaviorSubject<PlayerView> PlayerViewChange =
         BehaviorSubject.createDefault(
         new PlayerView(state, station, title, info, recordingId, isFav, songFav)
   );

   /**
    * combineLatest emits once every source has a value, and the BehaviorSubjects supply one at
    * once. skip(1) drops that first combination because PlayerViewChange already holds a default.
    * distinctUntilChanged drops a combination equal to the previous one, and throttleLast keeps
    * only the last view in each 100 ms window, so the two emissions from setStation usually yield
    * one view.
    */
   private static final Disposable PlayerViewChangeSub = Observable.combineLatest(State,
         Station,
         Title,
         Info,
         RecordingId,
         IsFav,
         isSongFav,
         PlayerViewConstructor
   )
         .skip(1L)
         .distinctUntilChanged()
         .throttleLast(100, TimeUnit.MILLISECONDS)
         .subscribeOn(Schedulers.io())
         .doOnNext(new Consumer<PlayerView>() {
            @Override
            public void accept(PlayerView it) {
               Timber.d("playerView: " + it.hashCode() + " " + it);
            }
         })
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Consumer<PlayerView>() {
                       @Override
                       public void accept(PlayerView player) {
                          PlayerViewChange.onNext(player);
                       }
                    },
                     new Consumer<Throwable>() {
                       // Errors and completion are forwarded as well, and either one terminates
                       // the subject for all of its subscribers.
                       @Override public void accept(Throwable e) {
                          PlayerViewChange.onError(e);
                       }
                     },
                     new Action() {
                        @Override public void run() {
                           PlayerViewChange.onComplete();
                        }
                     });

   /**
    * Returns the subject itself, so subscribers get the latest view at once.
    */
   public final BehaviorSubject<PlayerView> getPlayerViewChange() {
      return PlayerViewChange;
   }

   //
   // PlayerStateChange
   //

   static public final class StateView {
      /**
       * Pairs a player state with the station id current when the state changed. The id may be
       * null, and equals and hashCode cover both fields.
       */
      private final PlayerState state;
      private final Long stationId;

      public StateView(PlayerState state, Long stationId) {
         Intrinsics.checkParameterIsNotNull(state, "state");

         this.state = state;
         this.stationId = stationId;
      }

      public String toString() {
         return "StateView(state=" + state + ", stationId=" + stationId + ")";
      }

      /**
       * The state hash times 31, plus the id's hash, or 0 for a null id.
       */
      public int hashCode() {
         PlayerState state = this.state;
         int result = (state != null ? state.hashCode() : 0) * 31;
         Long stationId = this.stationId;
         return (result + (stationId != null ? stationId.hashCode() : 0));
      }

      public boolean equals(Object obj) {
         if (this != obj) {
            if (obj instanceof StateView) {
               StateView that = (StateView) obj;
               if (Intrinsics.areEqual(state, that.state)) {
                  if (Intrinsics.areEqual(stationId, that.stationId)) {
                     return true;
                  }
               }
            }
            return false;
         }
         return true;
      }
   }

   public final Observable<StateView> getStateViewChange() {
      return StateViewChange;
   }

   /**
    * A cold stream: the subject replays its current state to each new subscriber, and skip(1)
    * drops that replay, so only later changes pass. distinctUntilChanged then drops a repeat, so
    * the same state set twice in a row emits once.
    */
   private static final Observable<StateView> StateViewChange = State
         .skip(1)
         .distinctUntilChanged()
         .map(new Function<PlayerState, StateView>() {
            @Override
            public StateView apply(PlayerState state) {
               // The station id is read when the state changes, not when the station was set.
               // It is null while no station is set.
               FullStationExtract station = AppState.INSTANCE.getStation().getValue();
               Long id = station != null ? station.getId() : null;
               return new StateView(state, id);
            }
         })
         .observeOn(AndroidSchedulers.mainThread());

}
