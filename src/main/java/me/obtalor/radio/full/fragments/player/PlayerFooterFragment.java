/*
 * Drives a player panel that can be expanded or collapsed. Its top bar shows the title, an artist
 * line and a play/pause button. Its body holds playback buttons, the station icon and name, the
 * current song with a favourite toggle, and links to song and recording lists. onViewCreated
 * builds the PlayerHandler and the click listeners. onResume subscribes to three AppState streams
 * whose values flow into updateAppView, songFavChange and songTitleView, and onPause disposes
 * those subscriptions. The public onShow and onCollaps switch the arrow icon and the top
 * play/pause button between the expanded and collapsed looks.
 */
package me.obtalor.radio.full.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import java.util.HashMap;

import me.obtalor.radio.full.RecordingListActivity;
import me.obtalor.radio.full.SongListActivity;
import me.obtalor.radio.full.extract.FullStationExtract;
import me.obtalor.radio.full.fragments.PlayerHandler;
import me.obtalor.radio.full.fragments.SongHandler;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.util.Optional;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.ui.fragment.BaseFragment;

/**
 * Calls must follow the fragment lifecycle: onViewCreated sets playerHandler before onResume
 * subscribes, and updateAppView throws while playerHandler is still unset.
 */
public final class PlayerFooterFragment extends BaseFragment {
   /**
    * Holds one KProperty per bound view in a fixed order: 0 playback controls, 1 top play/pause, 2
    * title, 3 subtitle, 4 expander, 5 bottom play/pause, 6 stop, 7 fav, 8 record, 9 content
    * container, 10 icon, 11 station name, 12 song container, 13 song fav, 14 song title, 15 song
    * artist, 16 songs link, 17 recordings link. Each getter passes the entry at its own index to
    * its delegate, so this order must stay in step with those indices.
    */
   static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "mPlaybackControls", "getMPlaybackControls()Landroid/view/ViewGroup;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "playPauseTop", "getPlayPauseTop()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "titleTop", "getTitleTop()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "subtitleTop", "getSubtitleTop()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "expander", "getExpander()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "playPauseBottom", "getPlayPauseBottom()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "stop", "getStop()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "fav", "getFav()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "record", "getRecord()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "contentContainer", "getContentContainer()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "icon", "getIcon()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "stationName", "getStationName()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "songContainer", "getSongContainer()Landroid/view/ViewGroup;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "songFav", "getSongFav()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "songTitle", "getSongTitle()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "songArtist", "getSongArtist()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "linkSongs", "getLinkSongs()Landroid/view/ViewGroup;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class), "linkRecordings", "getLinkRecordings()Landroid/view/ViewGroup;"))};
   /**
    * Each delegate binds one view id and looks the view up in the fragment's view when read, so
    * the getters are meant for use once onCreateView has returned a layout.
    */
   private final kotlin.properties.ReadOnlyProperty mPlaybackControlsDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.playback_controls);
   private final kotlin.properties.ReadOnlyProperty playPauseTopDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.play_pause);
   private final kotlin.properties.ReadOnlyProperty titleTopDelegate = kotterknife.ButterKnifeKt.bindView(this, android.support.v7.preference.R.id.title);
   private final kotlin.properties.ReadOnlyProperty subtitleTopDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.subtitle);
   private final kotlin.properties.ReadOnlyProperty expanderDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.expand);
   private final kotlin.properties.ReadOnlyProperty playPauseBottomDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.playPause2);
   private final kotlin.properties.ReadOnlyProperty stopDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.stop);
   private final kotlin.properties.ReadOnlyProperty favDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.fav);
   private final kotlin.properties.ReadOnlyProperty recordDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.record);
   private final kotlin.properties.ReadOnlyProperty contentContainerDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.contentContainer);
   private final kotlin.properties.ReadOnlyProperty iconDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.icon);
   private final kotlin.properties.ReadOnlyProperty stationNameDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.stationName);
   private final kotlin.properties.ReadOnlyProperty songContainerDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.songContainer);
   private final kotlin.properties.ReadOnlyProperty songFavDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.songFav);
   private final kotlin.properties.ReadOnlyProperty songTitleDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.songTitle);
   private final kotlin.properties.ReadOnlyProperty songArtistDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.songArtist);
   private final kotlin.properties.ReadOnlyProperty linkSongsDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.link_songs);
   private final kotlin.properties.ReadOnlyProperty linkRecordingsDelegate = kotterknife.ButterKnifeKt.bindView(this, me.obtalor.radio.full.R.id.link_recordings);
   /**
    * Assigned in onViewCreated. updateAppView forwards every player state to it and throws if it
    * is read before being set.
    */
   public PlayerHandler playerHandler;
   /**
    * Stays null until something creates it; clearFindViewByIdCache tolerates null.
    */
   private HashMap findViewCache;
   /**
    * One subscription per AppState stream: created in onResume, disposed in onPause.
    */
   private Disposable playerViewSubscription;
   private Disposable songFavSubscription;
   private Disposable songTitleSubscription;

   /**
    * Like every getter below, this returns the view from its delegate, passing the KProperty at
    * its own index in delegatedProperties (here 9).
    */
   private final View getContentContainer() {
      return (View)this.contentContainerDelegate.getValue(this, delegatedProperties[9]);
   }

   private final ImageView getExpander() {
      return (ImageView)this.expanderDelegate.getValue(this, delegatedProperties[4]);
   }

   private final ImageView getFav() {
      return (ImageView)this.favDelegate.getValue(this, delegatedProperties[7]);
   }

   private final ImageView getIcon() {
      return (ImageView)this.iconDelegate.getValue(this, delegatedProperties[10]);
   }

   private final ViewGroup getLinkRecordings() {
      return (ViewGroup)this.linkRecordingsDelegate.getValue(this, delegatedProperties[17]);
   }

   private final ViewGroup getLinkSongs() {
      return (ViewGroup)this.linkSongsDelegate.getValue(this, delegatedProperties[16]);
   }

   private final ImageView getRecord() {
      return (ImageView)this.recordDelegate.getValue(this, delegatedProperties[8]);
   }

   private final TextView getSongArtist() {
      return (TextView)this.songArtistDelegate.getValue(this, delegatedProperties[15]);
   }

   private final ViewGroup getSongContainer() {
      return (ViewGroup)this.songContainerDelegate.getValue(this, delegatedProperties[12]);
   }

   private final ImageView getSongFav() {
      return (ImageView)this.songFavDelegate.getValue(this, delegatedProperties[13]);
   }

   private final TextView getSongTitle() {
      return (TextView)this.songTitleDelegate.getValue(this, delegatedProperties[14]);
   }

   private final TextView getStationName() {
      return (TextView)this.stationNameDelegate.getValue(this, delegatedProperties[11]);
   }

   private final ImageView getStop() {
      return (ImageView)this.stopDelegate.getValue(this, delegatedProperties[6]);
   }

   private final TextView getSubtitleTop() {
      return (TextView)this.subtitleTopDelegate.getValue(this, delegatedProperties[3]);
   }

   private final TextView getTitleTop() {
      return (TextView)this.titleTopDelegate.getValue(this, delegatedProperties[2]);
   }

   /**
    * Public, like getPlayPauseTop. onViewCreated passes both of them to PlayerHandler in a single
    * array.
    */
   public final ImageView getPlayPauseBottom() {
      return (ImageView)this.playPauseBottomDelegate.getValue(this, delegatedProperties[5]);
   }

   /**
    * Called from onDestroyView, so cached views of a torn-down layout are not kept.
    */
   public void clearFindViewByIdCache() {
      if(this.findViewCache != null) {
         this.findViewCache.clear();
      }

   }

   public final ImageView getPlayPauseTop() {
      return (ImageView)this.playPauseTopDelegate.getValue(this, delegatedProperties[1]);
   }

   /**
    * Reads the station in AppState at call time and returns 1 when none is set. Click handlers
    * call this on each tap, so they use the station current at that moment. PlayerHandler only
    * receives the value seen in onViewCreated.
    */
   public final long getStationId() {
      FullStationExtract station = AppState.INSTANCE.getStation().getValue();
      long stationId;
      if(station != null) {
         stationId = station.getId();
      } else {
         stationId = 1L;
      }

      return stationId;
   }

   /**
    * Inverse of onShow. The arrow points up and the top play/pause button is visible again.
    */
   public final void onCollaps() {
      timber.log.Timber.d("onCollaps");
      this.getExpander().setImageResource(me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_keyboard_arrow_up);
      this.getPlayPauseTop().setVisibility(View.VISIBLE);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself. A null inflater makes checkParameterIsNotNull throw.
      return inflater.inflate(me.obtalor.minimalradio.genre.italo_disco.R.layout.fragment_player_footer, container, false);
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Clears cached views once the base class has finished destroying the view.
      this.clearFindViewByIdCache();
   }

   /**
    * Pairs with onResume, which stores new subscriptions in playerViewSubscription,
    * songFavSubscription and songTitleSubscription each time. The next resume overwrites these
    * fields, so this is the only place the previous ones get dispose().
    */
   public void onPause() {
      super.onPause();
      timber.log.Timber.d("onPause");
      Disposable subscription = this.playerViewSubscription;
      if(subscription != null) {
         subscription.dispose();
      }

      subscription = this.songFavSubscription;
      if(subscription != null) {
         subscription.dispose();
      }

      subscription = this.songTitleSubscription;
      if(subscription != null) {
         subscription.dispose();
      }

   }

   public void onResume() {
      super.onResume();
      timber.log.Timber.d("onResume");
      // playerViewChange and songTitleViewChange are BehaviorSubjects, so each new subscription at
      // once receives the latest value, if there is one. That redraws the panel on every resume.
      // songFavChange is typed as a plain Observable, which gives no such replay.
      io.reactivex.subjects.BehaviorSubject<AppState.PlayerView> playerViewChange = AppState.INSTANCE.getPlayerViewChange();
      // Each function reference calls the matching method on this fragment, and ConsumerAdapter
      // wraps it so RxJava can call it. The adapter requires a non-null result from invoke, which
      // the Unit.INSTANCE returned by each reference satisfies.
      PlayerFooterFragment.UpdateAppViewFunction updateFunction = new PlayerFooterFragment.UpdateAppViewFunction(this);
      Consumer updateConsumer = new ConsumerAdapter(updateFunction);
      this.playerViewSubscription = playerViewChange.subscribe(updateConsumer);
      io.reactivex.Observable<AppState.SongFavView> songFavChange = AppState.INSTANCE.getSongFavChange();
      PlayerFooterFragment.SongFavChangeFunction songFavFunction = new PlayerFooterFragment.SongFavChangeFunction(this);
      Consumer songFavConsumer = new ConsumerAdapter(songFavFunction);
      this.songFavSubscription = songFavChange.subscribe(songFavConsumer);
      io.reactivex.subjects.BehaviorSubject<Optional<AppState.SongTitleView>> songTitleViewChange = AppState.INSTANCE.getSongTitleViewChange();
      PlayerFooterFragment.SongTitleViewFunction songTitleFunction = new PlayerFooterFragment.SongTitleViewFunction(this);
      Consumer songTitleConsumer = new ConsumerAdapter(songTitleFunction);
      this.songTitleSubscription = songTitleViewChange.subscribe(songTitleConsumer);
   }

   /**
    * Inverse of onCollaps. The arrow points down and the top play/pause button is removed from
    * layout.
    */
   public final void onShow() {
      timber.log.Timber.d("onShow");
      this.getExpander().setImageResource(me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_keyboard_arrow_down);
      this.getPlayPauseTop().setVisibility(View.GONE);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Built once per view, with the station id read at this moment, both play/pause views, and
      // the stop, fav and record views. The flag value is passed as it stands.
      this.playerHandler = new PlayerHandler(this.getContextsafe(), this.getStationId(), new ImageView[]{this.getPlayPauseTop(), this.getPlayPauseBottom()}, true, this.getStop(), this.getFav(), this.getRecord());
      this.getSongFav().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clicked) {
            // The click does nothing while AppState holds no song id.
            Long songId = AppState.INSTANCE.getSongId().getValue();
            if(songId != null) {
               long songIdValue = songId.longValue();
               Context context = PlayerFooterFragment.this.getContextsafe();
               LayoutInflater inflater = PlayerFooterFragment.this.getInflater();
               (new SongHandler(context, inflater)).onToggleSongFav(songIdValue);
               // Counts as a favourite only when the stored value equals true, so both null and
               // false give false and the new value becomes true. The value is read after the
               // SongHandler call, then flipped and stored wrapped in Optional. For example, a
               // stored true becomes Optional(false).
               boolean wasFav = Intrinsics.areEqual(AppState.INSTANCE.getSongFav().getValue(), Boolean.valueOf(true));
               AppState state = AppState.INSTANCE;
               Optional<Boolean> newFav = new Optional<>(Boolean.valueOf(!wasFav));
               state.setSongFav(newFav);
            }

         }
      });
      // Consumes clicks on the content area without doing anything
      this.getContentContainer().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clicked) {
         }
      });
      this.getLinkRecordings().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clicked) {
            // The station id is read at click time, so the list opens for the station current when
            // tapped. The songs link below works the same way.
            RecordingListActivity.Companion recordingList = RecordingListActivity.Companion;
            Context context = PlayerFooterFragment.this.getContextsafe();
            long stationId = PlayerFooterFragment.this.getStationId();
            recordingList.start(context, stationId);
         }
      });
      this.getLinkSongs().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clicked) {
            SongListActivity.Companion songList = SongListActivity.Companion;
            Context context = PlayerFooterFragment.this.getContextsafe();
            long stationId = PlayerFooterFragment.this.getStationId();
            songList.start(context, stationId);
         }
      });
   }

   public final void songFavChange(AppState.SongFavView view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      // The icon and the content description both follow isFav. For a favourite, the description
      // reads "songfav - true".
      if(view.isFav()) {
         this.getSongFav().setImageResource(me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_song_full);
      } else {
         this.getSongFav().setImageResource(me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_song_empty);
      }

      this.getSongFav().setContentDescription("songfav - " + String.valueOf(view.isFav()));
   }

   public final void songTitleView(Optional<AppState.SongTitleView> view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      // An empty Optional hides the whole song block. A present value makes the block visible
      // again.
      if(view.getValue() != null) {
         this.getSongContainer().setVisibility(View.VISIBLE);
         // Parsing "Artist - Song" succeeds and gives song "Song" and artist "Artist". A title
         // like "News" has no dash, so parsing fails and the raw title is shown without an artist
         // line.
         TitleParse parse = TitleParse.Companion.parse(view.getValue().getTitle());
         if(parse.isSuccess()) {
            // Shown again here because an earlier failed parse may have hidden it.
            this.getSongArtist().setVisibility(View.VISIBLE);
            this.getSongTitle().setText(parse.getSong());
            this.getSongArtist().setText(parse.getArtist());
         } else {
            this.getSongTitle().setText(view.getValue().getTitle());
            this.getSongArtist().setVisibility(View.GONE);
         }
      } else {
         this.getSongContainer().setVisibility(View.GONE);
      }

   }

   public final void updateAppView(AppState.PlayerView view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      timber.log.Timber.d("updateAppView " + view);
      // The top texts change only while the state is active. Otherwise they keep what they last
      // showed, while the handler and station block below still update.
      if(view.getState().isActive()) {
         // A non-empty title wins over the station name. A successful parse puts the song in the
         // title line and the artist in the subtitle. A failed parse shows the raw title alone and
         // hides the subtitle.
         if(view.getTitle().getValue() != null && view.getTitle().getValue().length() != 0) {
            TitleParse parse = TitleParse.Companion.parse(view.getTitle().getValue());
            if(parse.isSuccess()) {
               this.getTitleTop().setText(parse.getSong());
               this.getSubtitleTop().setVisibility(View.VISIBLE);
               this.getSubtitleTop().setText(parse.getArtist());
            } else {
               this.getTitleTop().setText(view.getTitle().getValue());
               this.getTitleTop().setVisibility(View.VISIBLE);
               this.getSubtitleTop().setVisibility(View.GONE);
            }
         } else {
            // With a null or empty title, the station name is shown instead. If no station is
            // known either, the top texts stay unchanged.
            FullStationExtract station = view.getStation().getValue();
            if(station != null) {
               this.getTitleTop().setText(station.getName());
               this.getSubtitleTop().setVisibility(View.GONE);
            }
         }
      }

      // Copied to a local and checked, so a call before onViewCreated throws
      // UninitializedPropertyAccessException instead of reaching playerUpdate with null.
      PlayerHandler playerHandler = this.playerHandler;
      if(playerHandler == null) {
         Intrinsics.throwUninitializedPropertyAccessException("playerHandler");
      }

      // Runs for every emitted view, whether its state is active or not.
      playerHandler.playerUpdate(view);
      // The icon and station name refresh on each emission that carries a station. An emission
      // without one leaves the last values on screen.
      if(view.getStation().getValue() != null) {
         ResourceHelper.INSTANCE.loadIcon(this.getContextsafe(), view.getStation().getValue(), this.getIcon());
         this.getStationName().setText(view.getStation().getValue().getName());
      }

   }

   /**
    * Function1 that forwards each argument to updateAppView on the fragment given as receiver,
    * with arity 1 for its single parameter. getName, getOwner and getSignature describe that
    * target for Kotlin reflection and must match its name and parameter type.
    */
   private static final class UpdateAppViewFunction extends FunctionReference implements kotlin.jvm.functions.Function1 {
      UpdateAppViewFunction(PlayerFooterFragment fragment) {
         super(1, fragment);
      }

      public final String getName() {
         return "updateAppView";
      }

      public final KDeclarationContainer getOwner() {
         return Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class);
      }

      public final String getSignature() {
         return "updateAppView(Lme/obtalor/radio/full/state/AppState$PlayerView;)V";
      }

      /**
       * Entry point that ConsumerAdapter calls. It casts the untyped value, so a value of another
       * type throws ClassCastException. It returns Unit.INSTANCE so the adapter's non-null check
       * passes.
       */
      public Object invoke(Object value) {
         this.invoke((AppState.PlayerView)value);
         return Unit.INSTANCE;
      }

      public final void invoke(AppState.PlayerView playerView) {
         ((PlayerFooterFragment)this.receiver).updateAppView(playerView);
      }
   }

   /**
    * Same pattern as UpdateAppViewFunction, forwarding SongFavView values to songFavChange.
    */
   private static final class SongFavChangeFunction extends FunctionReference implements kotlin.jvm.functions.Function1 {
      SongFavChangeFunction(PlayerFooterFragment fragment) {
         super(1, fragment);
      }

      public final String getName() {
         return "songFavChange";
      }

      public final KDeclarationContainer getOwner() {
         return Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class);
      }

      public final String getSignature() {
         return "songFavChange(Lme/obtalor/radio/full/state/AppState$SongFavView;)V";
      }

      public Object invoke(Object value) {
         this.invoke((AppState.SongFavView)value);
         return Unit.INSTANCE;
      }

      public final void invoke(AppState.SongFavView songFavView) {
         ((PlayerFooterFragment)this.receiver).songFavChange(songFavView);
      }
   }

   /**
    * Same pattern, forwarding Optional song titles to songTitleView. The signature names the raw
    * Optional type, because generic arguments are erased.
    */
   private static final class SongTitleViewFunction extends FunctionReference implements kotlin.jvm.functions.Function1 {
      SongTitleViewFunction(PlayerFooterFragment fragment) {
         super(1, fragment);
      }

      public final String getName() {
         return "songTitleView";
      }

      public final KDeclarationContainer getOwner() {
         return Reflection.getOrCreateKotlinClass(PlayerFooterFragment.class);
      }

      public final String getSignature() {
         return "songTitleView(Lme/obtalor/radio/full/util/Optional;)V";
      }

      public Object invoke(Object value) {
         // Only the Optional itself is checked at runtime. Its contents are first treated as a
         // SongTitleView when songTitleView reads them.
         this.invoke((Optional<AppState.SongTitleView>)value);
         return Unit.INSTANCE;
      }

      public final void invoke(Optional<AppState.SongTitleView> songTitleView) {
         ((PlayerFooterFragment)this.receiver).songTitleView(songTitleView);
      }
   }
}
