/*
 * Binds a player screen's image buttons to playback, stop, favourite and recording actions, and
 * repaints them from player state. The constructor attaches click listeners to every play/pause
 * view and to whichever of stop, favourite and record were given, then builds the four actions
 * those listeners call. Clicks go through AppState to MusicService, FavHelper, a stop dialog or
 * the shop. playerUpdate works the other way: given a PlayerView snapshot, it sets icons,
 * animations, visibility and tags, but only when isCurrent reports this handler's station as
 * loaded; any other handler resets its play/pause buttons to play.
 */
package me.obtalor.radio.full.fragments;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.afollestad.materialdialogs.MaterialDialog;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.IapManager;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.ShopActivity;
import me.obtalor.radio.full.extract.FullStationExtract;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.players.StreamInfo;
import me.obtalor.radio.full.players.StreamType;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.util.FavHelper;

public final class PlayerHandler {
   private final Context context;
   private final long stationId;
   /**
    * Every view in this array gets the same click action and the same icon; an empty array is
    * accepted and simply leaves nothing to update.
    */
   private final ImageView[] playPause;
   /**
    * When true, isCurrent skips the station id comparison, so this handler treats whatever is
    * loaded as its own.
    */
   private final boolean forceCurrent;
   /**
    * The stop, fav and record views are optional; a null one gets no listener and is skipped
    * during updates.
    */
   private final ImageView stop;
   private final ImageView fav;
   private final ImageView record;
   /**
    * The four actions below are assigned at the end of the constructor, after the click listeners
    * are attached; the listeners read these fields only when clicked, so they see the assigned
    * values.
    */
   private final Function0<Object> mPlaybackButtonListener;
   private final Function0<MaterialDialog> stopListener;
   private final Function0<Unit> favListener;
   private final Function0<Unit> recordListener;

   public final Context getContext() {
      return this.context;
   }

   public final long getStationId() {
      return this.stationId;
   }

   public final ImageView getRecord() {
      return this.record;
   }

   // Default-argument constructor: each set bit in mask selects the default for one optional parameter.
   public PlayerHandler(
      Context context,
      long stationId,
      ImageView[] playPause,
      boolean forceCurrent,
      ImageView stop,
      ImageView fav,
      ImageView record,
      int mask,
      DefaultConstructorMarker marker
   ) {
      // Example: mask 48 (16 + 32) passes null for stop and fav while keeping the given
      // forceCurrent and record.
      this(context, stationId, playPause,
         (mask & 8) != 0 ? false : forceCurrent,
         (mask & 16) != 0 ? null : stop,
         (mask & 32) != 0 ? null : fav,
         (mask & 64) != 0 ? null : record);
   }

   public PlayerHandler(Context context, long stationId, ImageView[] playPause, boolean forceCurrent, ImageView stop, ImageView fav, ImageView record) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(playPause, "playPause");
      this.context = context;
      this.stationId = stationId;
      this.playPause = playPause;
      this.forceCurrent = forceCurrent;
      this.stop = stop;
      this.fav = fav;
      this.record = record;
      Object[] buttons = this.playPause;
      int count = buttons.length;

      for(int i = 0; i < count; ++i) {
         ImageView button = (ImageView)buttons[i];
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               PlayerHandler.this.mPlaybackButtonListener.invoke();
            }
         });
      }

      ImageView view = this.stop;
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               PlayerHandler.this.stopListener.invoke();
            }
         });
      }

      view = this.fav;
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               PlayerHandler.this.favListener.invoke();
            }
         });
      }

      view = this.record;
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               PlayerHandler.this.recordListener.invoke();
            }
         });
      }

      // Decides what a tap on a play/pause button means. For the current station, PLAYING with
      // pause support pauses and PLAYING without it opens the stop dialog. IDLE or STOPPED starts
      // this station, PAUSED resumes, and any other state such as BUFFERING does nothing. For a
      // station that is not current, the tap starts this one.
      class PlaybackButtonListener extends Lambda<Object> implements Function0<Object> {
         PlaybackButtonListener() {
            super(0);
         }

         @Override
         public final Object invoke() {
            // Pause support is computed from the app-wide player view held in AppState, not from a
            // value passed in.
            boolean hasPause = PlayerHandler.this.hasPause(AppState.INSTANCE.getPlayerViewChange().getValue());
            Object result;
            if (PlayerHandler.this.isCurrent()) {
               PlayerState state = AppState.INSTANCE.getState();
               switch (state) {
                  case PLAYING:
                     if (hasPause) {
                        MusicService.Companion.pauseTrack(PlayerHandler.this.getContext());
                        result = Unit.INSTANCE;
                     } else {
                        // The result is the dialog shown by StopListener; the stream stops only
                        // after the user confirms in it.
                        result = PlayerHandler.this.stopListener.invoke();
                     }
                     break;
                  case IDLE:
                  case STOPPED:
                     MusicService.Companion.startTrack(PlayerHandler.this.getContext(), PlayerHandler.this.getStationId());
                     result = Unit.INSTANCE;
                     break;
                  case PAUSED:
                     MusicService.Companion.resumeTrack(PlayerHandler.this.getContext());
                     result = Unit.INSTANCE;
                     break;
                  default:
                     result = Unit.INSTANCE;
               }
            } else {
               // A tap on a station that is not loaded starts it, whatever the player is doing.
               MusicService.Companion.startTrack(PlayerHandler.this.getContext(), PlayerHandler.this.getStationId());
               result = Unit.INSTANCE;
            }

            return result;
         }
      }

      this.mPlaybackButtonListener = new PlaybackButtonListener();
      // StopListener keeps this handler so that its confirmation callback can reach
      // onStreamStopConfirmed.
      this.stopListener = new StopListener(this);
      class FavListener extends Lambda implements Function0 {
         FavListener() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.toggleFav();
            return Unit.INSTANCE;
         }

         public final void toggleFav() {
            // Does nothing until the favourite state is known; once it is, a loaded station is
            // expected and its absence goes to Intrinsics.throwNpe().
            if (AppState.INSTANCE.isFav().getValue() != null) {
               Object value = AppState.INSTANCE.isFav().getValue();
               if (value == null) {
                  Intrinsics.throwNpe();
               }

               // A favourite state of true means the tap removes the favourite. In both branches
               // the id comes from AppState's loaded station rather than from stationId, and
               // AppState is updated so that later updates show the new icon.
               if ((Boolean)value) {
                  timber.log.Timber.d("unfav");
                  Context ctx = PlayerHandler.this.getContext();
                  value = AppState.INSTANCE.getStation().getValue();
                  if (value == null) {
                     Intrinsics.throwNpe();
                  }

                  FavHelper.unFavorite(ctx, ((FullStationExtract)value).getId());
                  AppState.INSTANCE.setFav(false);
               } else {
                  timber.log.Timber.d("fav");
                  Context ctx = PlayerHandler.this.getContext();
                  value = AppState.INSTANCE.getStation().getValue();
                  if (value == null) {
                     Intrinsics.throwNpe();
                  }

                  FavHelper.favorite(ctx, ((FullStationExtract)value).getId());
                  AppState.INSTANCE.setFav(true);
               }
            }

         }
      }

      this.favListener = (Function0)(new FavListener());
      class RecordListener extends Lambda implements Function0 {
         RecordListener() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.toggleRecord();
            return Unit.INSTANCE;
         }

         /**
          * AppState's recording id decides the action: a non-null id means a recording is running
          * and the tap stops it. Otherwise the tap opens the shop when IapManager reports that
          * recording is not allowed, or starts recording.
          */
         public final void toggleRecord() {
            ImageView recordView;
            if (AppState.INSTANCE.getRecordingId().getValue() != null) {
               recordView = PlayerHandler.this.getRecord();
               if (recordView != null) {
                  recordView.setImageResource(R.drawable.ic_record);
               }

               recordView = PlayerHandler.this.getRecord();
               if (recordView != null) {
                  recordView.clearAnimation();
               }

               MusicService.Companion.stopRecord(PlayerHandler.this.getContext());
            } else if (!IapManager.INSTANCE.getCanRecord()) {
               ShopActivity.Companion.startNotEnoughRecordings(PlayerHandler.this.getContext());
            } else {
               recordView = PlayerHandler.this.getRecord();
               if (recordView != null) {
                  recordView.setImageResource(R.drawable.ic_record_active);
               }

               // Blinking indicator while recording
               AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
               // With REVERSE mode and INFINITE repeats, the alpha fades from 0 to 1 over one
               // second and back, endlessly, until clearAnimation runs in the stop branch or in
               // playerUpdate.
               animation.setDuration(1000L);
               animation.setRepeatMode(Animation.REVERSE);
               animation.setRepeatCount(Animation.INFINITE);
               recordView = PlayerHandler.this.getRecord();
               if (recordView != null) {
                  recordView.startAnimation(animation);
               }

               MusicService.Companion.startRecord(PlayerHandler.this.getContext());
            }

         }
      }

      this.recordListener = (Function0)(new RecordListener());
   }

   // True if this handler controls the station that is currently loaded (or is forced to).
   private final boolean isCurrent() {
      boolean current;
      // The labelled block lets a station mismatch exit early with false; falling through it gives
      // true.
      check: {
         if (!this.forceCurrent) {
            long id = this.getStationId();
            FullStationExtract station = AppState.INSTANCE.getStation().getValue();
            // Example: stationId 42 with loaded station 42 gives true; loaded station 7, or no
            // station loaded, gives false.
            if (station == null || id != station.getId()) {
               current = false;
               break check;
            }
         }

         current = true;
      }

      return current;
   }

   /**
    * Reached from the stop dialog's positive button; it stops the service outright rather than
    * pausing.
    */
   public final void onStreamStopConfirmed() {
      MusicService.Companion.stop(this.context);
   }

   /**
    * Pause is offered only when stream info is known, the stream type is not HLS and the state
    * equals PLAYING. Example: an HLS stream that is PLAYING gives false, so the button shows stop
    * and a tap opens the stop dialog.
    */
   public final boolean hasPause(AppState.PlayerView view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      StreamInfo info = view.getInfo().getValue();
      boolean result;
      if (info != null && info.getType() != StreamType.HLS && Intrinsics.areEqual(view.getState(), PlayerState.PLAYING)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Applies a PlayerView snapshot to the views only; it does no playback work.
    */
   public final void playerUpdate(AppState.PlayerView view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      if (this.forceCurrent) {
         timber.log.Timber.d("playerUpdate");
      }

      boolean hasPause = this.hasPause(view);
      Object[] buttons = this.playPause;
      int count = buttons.length;

      int i;
      // The content description is set on every button, including those of stations that are not
      // current, and holds the state name.
      for(i = 0; i < count; ++i) {
         ImageView button = (ImageView)buttons[i];
         String description = view.getState().toString();
         button.setContentDescription(description);
      }

      // A station that is not current shows play (below), so a list of stations shows
      // only one as active.
      if (this.isCurrent()) {
         switch(view.getState()) {
         case PLAYING:
            // When the stream can pause, the buttons show pause and the stop view is visible.
            // Otherwise the play button itself shows stop and the separate stop view is hidden,
            // since a tap there already leads to stopping.
            if (hasPause) {
               buttons = this.playPause;
               count = buttons.length;

               for(i = 0; i < count; ++i) {
                  ((ImageView)buttons[i]).setImageResource(R.drawable.ic_pause);
               }

               ImageView stopView = this.stop;
               if (stopView != null) {
                  stopView.setVisibility(View.VISIBLE);
               }
            } else {
               buttons = this.playPause;
               count = buttons.length;

               for(i = 0; i < count; ++i) {
                  ((ImageView)buttons[i]).setImageResource(R.drawable.ic_stop_black_24dp);
               }

               ImageView stopView = this.stop;
               if (stopView != null) {
                  stopView.setVisibility(View.GONE);
               }
            }
            break;
         case PAUSED:
            buttons = this.playPause;
            count = buttons.length;

            for(i = 0; i < count; ++i) {
               ((ImageView)buttons[i]).setImageResource(R.drawable.ic_play);
            }
            break;
         // Buffering shows the sync icon, which the block below also spins.
         case BUFFERING:
            buttons = this.playPause;
            count = buttons.length;

            for(i = 0; i < count; ++i) {
               ((ImageView)buttons[i]).setImageResource(R.drawable.ic_sync);
            }
            break;
         // IDLE, STOPPED and any other state show play.
         default:
            buttons = this.playPause;
            count = buttons.length;

            for(i = 0; i < count; ++i) {
               ((ImageView)buttons[i]).setImageResource(R.drawable.ic_play);
            }
         }

         if (view.getState() == PlayerState.BUFFERING) {
            // One rotation instance is shared by all buttons, so they spin in step; clearing first
            // drops any animation already on a button before the new one starts.
            Animation rotation = AnimationUtils.loadAnimation(this.context, R.anim.rotation);
            Intrinsics.checkExpressionValueIsNotNull(rotation, "a");
            rotation.setDuration(1000L);
            rotation.setInterpolator(new LinearInterpolator());
            buttons = this.playPause;
            count = buttons.length;

            for(i = 0; i < count; ++i) {
               ImageView button = (ImageView)buttons[i];
               button.clearAnimation();
               button.startAnimation(rotation);
            }
         } else {
            // Any state other than BUFFERING stops the spin.
            buttons = this.playPause;
            count = buttons.length;

            for(i = 0; i < count; ++i) {
               ((ImageView)buttons[i]).clearAnimation();
            }
         }

         ImageView favView = this.fav;
         // The favourite icon changes only when the snapshot's favourite value is present; an
         // absent value leaves the previous icon.
         if (favView != null && view.isFav().isPresent()) {
            if (view.isFav().getVal()) {
               favView.setImageResource(R.drawable.ic_favorite);
            } else {
               favView.setImageResource(R.drawable.ic_favorite_border);
            }
         }

         ImageView recordView;
         // The record view mirrors the recording id. A non-null id gives the active icon, a
         // blinking animation and tag true; a null id gives the idle icon, no animation and tag
         // false.
         if (view.getRecordingId().getValue() != null) {
            recordView = this.getRecord();
            if (recordView != null) {
               recordView.setImageResource(R.drawable.ic_record_active);
            }

            recordView = this.getRecord();
            if (recordView != null) {
               recordView.setTag(true);
            }

            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(1000L);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            recordView = this.getRecord();
            if (recordView != null) {
               recordView.startAnimation(animation);
            }
         } else {
            recordView = this.getRecord();
            if (recordView != null) {
               recordView.setImageResource(R.drawable.ic_record);
            }

            recordView = this.getRecord();
            if (recordView != null) {
               recordView.clearAnimation();
            }

            recordView = this.getRecord();
            if (recordView != null) {
               recordView.setTag(false);
            }
         }
      }
      // Each non-current handler ends with play icons and no animation on its play/pause buttons;
      // its stop, favourite and record views are left as they were.
      if (!this.isCurrent()) {
         for (ImageView button : this.playPause) {
            button.setImageResource(R.drawable.ic_play);
            button.clearAnimation();
         }
      }

   }
}
