/*
 * Activity that shows a new CockpitFragment in the empty container layout.
 */
package me.obtalor.radio.full;

import android.os.Bundle;
import android.view.Menu;

import kotlin.jvm.internal.DefaultConstructorMarker;

import me.obtalor.radio.full.fragments.CockpitFragment;
import me.obtalor.ui.activity.BaseActivity;

public final class CockpitActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);
        // replace, rather than add, keeps a single fragment in R.id.container. When the activity
        // is re-created, the fragment the system restored is swapped for a fresh one.
        getFragmentManager().beginTransaction().replace(R.id.container, CockpitFragment.Companion.create()).commit();
    }

    /**
     * Returning true without inflating anything means no menu items are added.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
