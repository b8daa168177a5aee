/*
 * Hosts the recording schedule screen: on creation it inflates an empty container layout and puts
 * a fresh RecordingScheduleFragment into the container, keeping no state of its own.
 */
package me.obtalor.radio.full;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;

import me.obtalor.radio.full.fragments.RecordingScheduleFragment;
import me.obtalor.ui.activity.BaseActivity;

public final class RecordingSchedulerActivity extends BaseActivity {

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public static final Companion Companion = new Companion(null);

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);

    RecordingScheduleFragment fragment = RecordingScheduleFragment.Companion.create();

    // Uses replace rather than add, so whatever fragment the container already holds is swapped
    // for the new one.
    getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();


  }


}
