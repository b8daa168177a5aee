/*
 * Shows a list of recordings, optionally scoped to one id, by placing a RecordingListFragment in a
 * container layout. onCreate reads the id from saved state first, then from the launching intent,
 * and uses null if neither has it. onSaveInstanceState writes the id back under the same key so it
 * survives recreation. Companion.start builds the intent and adds the id extra only when one is
 * given.
 */
package me.obtalor.radio.full;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotterknife.ButterKnifeKt;
import me.obtalor.radio.full.fragments.RecordingListFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

public final class RecordingListActivity extends BaseActivity {
   /**
    * Looks up the toolbar view by id the first time it is read; delegatedProperties[0] is the
    * property passed to getValue.
    */
   private final ReadOnlyProperty toolbarDelegate = ButterKnifeKt.bindView(this, R.id.toolbar);
   /**
    * Null means no id was supplied, and the fragment is then created with null.
    */
   private Long currentId;
   static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordingListActivity.class), "toolbar", "getToolbar()Landroid/support/v7/widget/Toolbar;"))};
   private static String KEY_ID = "id";
   public static final RecordingListActivity.Companion Companion = new RecordingListActivity.Companion(null);

   public final Toolbar getToolbar() {
      return (Toolbar)this.toolbarDelegate.getValue(this, delegatedProperties[0]);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container);
      this.setSupportActionBar(this.getToolbar());
      // Saved state comes before the intent, so a recreated activity uses the id it saved even
      // though the original intent is still present.
      if (savedInstanceState != null && savedInstanceState.containsKey(Companion.getKEY_ID())) {
         this.currentId = savedInstanceState.getLong(Companion.getKEY_ID());
      } else if (this.getIntent() != null && this.getIntent().hasExtra(Companion.getKEY_ID())) {
         // hasExtra has just confirmed the key, so the -1 default is used only if the extra is not
         // stored as a long.
         this.currentId = this.getIntent().getLongExtra(Companion.getKEY_ID(), -1L);
      } else {
         this.currentId = null;
      }

      // This runs on every creation, so replace drops any fragment already in R.id.container
      // instead of stacking a second one.
      this.getFragmentManager().beginTransaction()
            .replace(R.id.container, RecordingListFragment.Companion.create(this.currentId)).commit();
      AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker(this), "recordingList");
   }

   protected void onSaveInstanceState(Bundle outState) {
      Intrinsics.checkParameterIsNotNull(outState, "outState");
      // Nothing is saved for a null id, so after recreation onCreate falls back to the intent
      // extra or null.
      if (this.currentId != null) {
         String key = Companion.getKEY_ID();
         Long currentId = this.currentId;
         if (currentId == null) {
            Intrinsics.throwNpe();
         }

         outState.putLong(key, currentId);
      }

      super.onSaveInstanceState(outState);
   }

   public static final class Companion {
      public final String getKEY_ID() {
         return RecordingListActivity.KEY_ID;
      }

      public final void start(Context context, Long id) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intent intent = new Intent(context, RecordingListActivity.class);
         // A null id adds no extra, which makes onCreate set currentId to null.
         if (id != null) {
            intent.putExtra(this.getKEY_ID(), id.longValue());
         }

         context.startActivity(intent);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
