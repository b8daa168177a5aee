package me.obtalor.radio.full;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import c.d.b.g_2;
import c.d.b.j_2;
import c.d.b.k;
import c.h_2;

import me.obtalor.radio.full.fragments.StationDetailFragment;
import me.obtalor.ui.activity.BaseActivity;

/**
 * Shows one station's details; back presses go to the fragment first.
 */
public final class StationDetailActivity extends BaseActivity {

  public static final class Companion {

    private Companion() { }

    public Companion(g_2 marker) {
      this();
    }

    public final String getKEY_ID() {
      return StationDetailActivity.KEY_ID;
    }

    public final void start(Context context, long l) {
      j_2.b(context, "context");
      Intent intent = new Intent(context, StationDetailActivity.class);
      intent.putExtra(getKEY_ID(), l);
      context.startActivity(intent);
    }
  }

  public static final Companion Companion;
  private static String KEY_ID = "id";
  private StationDetailFragment frag;

  static {
    Companion = new Companion(null);
    KEY_ID = "id";
  }

  // Invoked by the fragment when it does not consume the back press itself
  private final class BackPressedAction extends k implements c.d.a.a_2 {
    BackPressedAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      StationDetailActivity.super.onBackPressed();
      return h_2.a;
    }
  }

  public void onBackPressed() {
    StationDetailFragment stationDetailFragment = this.frag;
    if (stationDetailFragment == null) {
      j_2.b("frag");
    }
    // The fragment may consume the press; only when it calls this action does the activity close.
    stationDetailFragment.onBackPressed((c.d.a.a_2)new BackPressedAction());
  }

  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);
    // A missing id extra yields 0, which is passed on to the fragment as is.
    this.frag = StationDetailFragment.Companion.create(getIntent().getLongExtra(Companion.getKEY_ID(), 0));
    FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
    StationDetailFragment stationDetailFragment = this.frag;
    if (stationDetailFragment == null) {
      j_2.b("frag");
    }
    beginTransaction.replace(R.id.container, (Fragment) stationDetailFragment).commit();
  }


}
