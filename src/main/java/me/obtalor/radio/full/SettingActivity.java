package me.obtalor.radio.full;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import c.d.b.g_2;
import c.d.b.j_2;

import me.obtalor.radio.full.fragments.RadioSettingFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

/**
 * Shows RadioSettingFragment under a toolbar used as the support action bar, and reports the
 * "settings" screen.
 */
public final class SettingActivity extends BaseActivity {

  public static final class Companion {

    private Companion() { }

    public Companion(g_2 marker) {
      this();
    }

    public final void start(Context context) {
      j_2.b(context, "context");
      context.startActivity(new Intent(context, SettingActivity.class));
    }
  }

  public static final Companion Companion = new Companion(null);
  private Toolbar toolbar;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container);
    View findViewById = findViewById(R.id.toolbar);
    j_2.a(findViewById, "findViewById<Toolbar>(R.id.toolbar)");

    this.toolbar = (Toolbar) findViewById;

    Toolbar toolbar2 = this.toolbar;
    // The field was just assigned from findViewById, so this null branch only reports a missing
    // toolbar view.
    if (toolbar2 == null) {
      j_2.b("toolbar");
    }
    // The toolbar must be set as action bar before the fragment is added so the fragment can reach
    // it.
    setSupportActionBar(toolbar2);
    // Uses the support fragment manager, unlike the sibling activities that use the platform one.
    getSupportFragmentManager().a().a(R.id.container, (android.support.v4.a.j_2)new RadioSettingFragment()).c();
    AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker((Context)this), "settings");
  }



}
