/*
 * Shows the song list, optionally narrowed to one id passed by the caller. Companion.start puts
 * the id as a long extra under KEY_ID. onCreate takes the id from saved state first, then from the
 * intent, otherwise null, and builds a SongListFragment from a SongQuery carrying it.
 * onSaveInstanceState writes the id back, so a recreated activity shows the same list. The toolbar
 * is resolved through a view-binding delegate.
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
import kotlin.reflect.KProperty;

import me.obtalor.persistence.query.SongQuery;
import me.obtalor.radio.full.fragments.SongListFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

public final class SongListActivity extends BaseActivity {



  /**
   * Property metadata handed to the toolbar delegate's getValue; index 0 describes the toolbar
   * property.
   */
  static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SongListActivity.class), "toolbar", "getToolbar()Landroid/support/v7/widget/Toolbar;"))};

  /**
   * Delegate that looks up R.id.toolbar when getToolbar reads it, so getToolbar is only called
   * after setContentView has inflated the layout.
   */
  private final kotlin.properties.ReadOnlyProperty toolbarDelegate = kotterknife.ButterKnifeKt.bindView(this, R.id.toolbar);

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final String getKEY_ID() {
      return SongListActivity.KEY_ID;
    }

    public final void start(Context context, Long id) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intent intent = new Intent(context, SongListActivity.class);
      if (id != null) {
        intent.putExtra(getKEY_ID(), id.longValue());
      }
      context.startActivity(intent);
    }
  }


  /**
   * Null means no id restriction; otherwise it holds the id the list is limited to, kept across
   * recreation.
   */
  private Long currentId;



  private static String KEY_ID = "id";
  public static final Companion Companion;



  static {
    Companion = new Companion(null);
    KEY_ID = "id";


  }

  public final Toolbar getToolbar() {
    return (Toolbar) this.toolbarDelegate.getValue(this, delegatedProperties[0]);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container);
    setSupportActionBar(getToolbar());

    // Saved state is checked before the intent so a recreated activity keeps the id it stored; the
    // -1 default below cannot be returned because hasExtra was checked first.
    if (savedInstanceState != null && savedInstanceState.containsKey(Companion.getKEY_ID())) {
      this.currentId = Long.valueOf(savedInstanceState.getLong(Companion.getKEY_ID()));
    } else if (getIntent() != null && getIntent().hasExtra(Companion.getKEY_ID())) {
      this.currentId = Long.valueOf(getIntent().getLongExtra(Companion.getKEY_ID(), -1L));
    } else {
      this.currentId = null;
    }

    getFragmentManager()
            .beginTransaction()
            .replace(R.id.container, SongListFragment.Companion.create(new SongQuery(null, this.currentId, Boolean.valueOf(false), null)))
            .commit();
    AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker(this), "songList");
  }

  protected void onSaveInstanceState(Bundle outState) {
    Intrinsics.checkParameterIsNotNull(outState, "outState");
    // A null id is not stored, so on restore containsKey fails and the intent extra, if any, is
    // used instead.
    if (currentId != null) {
      outState.putLong(Companion.getKEY_ID(), currentId.longValue());
    }
    super.onSaveInstanceState(outState);
  }

}
