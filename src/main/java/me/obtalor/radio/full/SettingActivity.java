/*
 * Shows the radio settings screen below a toolbar. Callers open it through Companion.start.
 * onCreate then binds the toolbar as the support action bar, adds a RadioSettingFragment to the
 * container and reports a "settings" screen view to the app's analytics tracker.
 */
package me.obtalor.radio.full;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.fragments.RadioSettingFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

public final class SettingActivity extends BaseActivity {

  public static final class Companion {

    private Companion() { }

    /**
     * Public constructor whose marker argument is ignored; it only runs the private constructor,
     * and the static Companion field is built with null.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final void start(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      context.startActivity(new Intent(context, SettingActivity.class));
    }
  }

  public static final Companion Companion = new Companion(null);
  private Toolbar toolbar;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container);
    View toolbarView = findViewById(R.id.toolbar);
    Intrinsics.checkExpressionValueIsNotNull(toolbarView, "findViewById<Toolbar>(R.id.toolbar)");

    // The cast assumes the view with id toolbar in activity_container is a Toolbar; any other view
    // type throws ClassCastException.
    this.toolbar = (Toolbar) toolbarView;

    Toolbar toolbar = this.toolbar;
    // Guard for a field that must be set before it is read; right after the assignment above it
    // only throws if findViewById gave null.
    if (toolbar == null) {
      Intrinsics.throwUninitializedPropertyAccessException("toolbar");
    }
    setSupportActionBar(toolbar);
    getSupportFragmentManager().beginTransaction().add(R.id.container, new RadioSettingFragment()).commit();
    AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker(this), "settings");
  }



}
