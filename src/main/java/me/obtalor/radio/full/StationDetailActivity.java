/*
 * Shows the detail screen for one station whose id arrives as a long intent extra. onCreate
 * creates a StationDetailFragment for that id, keeps it in frag and places it in the container.
 * onBackPressed hands each back press to that fragment together with a callback that runs the
 * platform's default back handling.
 */
package me.obtalor.radio.full;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import me.obtalor.radio.full.fragments.StationDetailFragment;
import me.obtalor.ui.activity.BaseActivity;

public final class StationDetailActivity extends BaseActivity {

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final String getKEY_ID() {
      return StationDetailActivity.KEY_ID;
    }

    public final void start(Context context, long stationId) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intent intent = new Intent(context, StationDetailActivity.class);
      intent.putExtra(getKEY_ID(), stationId);
      context.startActivity(intent);
    }
  }

  public static final Companion Companion;
  private static String KEY_ID = "id";
  /**
   * Assigned in onCreate; onBackPressed relies on it and throws if a back press arrives before it
   * is set.
   */
  private StationDetailFragment frag;

  static {
    Companion = new Companion(null);
    KEY_ID = "id";
  }

  // Invoked by the fragment when it does not consume the back press itself
  private final class BackPressedAction extends Lambda implements kotlin.jvm.functions.Function0 {
    BackPressedAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      // Calls the inherited onBackPressed directly, bypassing this class's override, which would
      // hand the press back to the fragment again.
      StationDetailActivity.super.onBackPressed();
      return Unit.INSTANCE;
    }
  }

  public void onBackPressed() {
    StationDetailFragment stationDetailFragment = this.frag;
    if (stationDetailFragment == null) {
      Intrinsics.throwUninitializedPropertyAccessException("frag");
    }
    stationDetailFragment.onBackPressed((kotlin.jvm.functions.Function0)new BackPressedAction());
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);
    // A missing extra yields station id 0.
    this.frag = StationDetailFragment.Companion.create(getIntent().getLongExtra(Companion.getKEY_ID(), 0));
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    StationDetailFragment stationDetailFragment = this.frag;
    if (stationDetailFragment == null) {
      Intrinsics.throwUninitializedPropertyAccessException("frag");
    }
    transaction.replace(R.id.container, stationDetailFragment).commit();
  }


}
