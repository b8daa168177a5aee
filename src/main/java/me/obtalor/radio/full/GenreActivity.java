/*
 * Activity that hosts GenreFragment in the empty container layout and sends a "genreList" screen
 * event through the app tracker. Companion.start is the entry point: it checks that the context is
 * not null and starts this activity without extras.
 */
package me.obtalor.radio.full;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.fragments.GenreFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

public final class GenreActivity extends BaseActivity {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, GenreActivity.class));
        }
    }

    public static final Companion Companion;

    static {
        // Companion is created in a static initializer, so Companion.start can be called before
        // any GenreActivity exists.
        Companion = new Companion(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        GenreFragment.Companion companion = GenreFragment.Companion;
        // The fragment is built from the base context, and the check below throws if that context
        // is null.
        Context baseContext = getBaseContext();
        Intrinsics.checkExpressionValueIsNotNull(baseContext, "baseContext");
        transaction.replace(R.id.container, companion.create(baseContext)).commit();
        // This runs in every onCreate, so a re-creation after a configuration change sends the
        // screen event again.
        AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker(this), "genreList");
    }
}
