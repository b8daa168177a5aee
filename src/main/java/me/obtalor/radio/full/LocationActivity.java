/*
 * Activity that shows LocationListFragment for one location given by an id, a title and a code.
 * Companion.start packs these three values into intent extras. onCreate reads them from the intent
 * on a fresh start, or from the saved state on re-creation, keeps them in fields, and passes them
 * to the fragment. onSaveInstanceState writes them back under the same keys. A "locationlist"
 * screen event is sent on every onCreate.
 */
package me.obtalor.radio.full;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import me.obtalor.radio.full.fragments.LocationListFragment;
import me.obtalor.radio.full.util.AnalyticsHelperKt;
import me.obtalor.ui.activity.BaseActivity;

public final class LocationActivity extends BaseActivity {

    private long currentId;
    private String currentTitle;
    private String currentCode;
    /**
     * The same three keys name both the intent extras and the saved-state Bundle entries, so both
     * paths read and write identical names.
     */
    private static String KEY_ID = "id";
    private static String KEY_TITLE = "title";
    private static String KEY_CODE = "code";

    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The id was stored as a Serializable Long, and getLongExtra still reads it. A missing
            // or null id comes back as -1.
            this.currentId = getIntent().getLongExtra(Companion.getKEY_ID(), -1);
            String titleExtra = getIntent().getStringExtra(Companion.getKEY_TITLE());
            // The title and code extras must be present: the checks throw on null, for example
            // when the activity is started without Companion.start.
            Intrinsics.checkExpressionValueIsNotNull(titleExtra, "intent.getStringExtra(KEY_TITLE)");
            this.currentTitle = titleExtra;
            String codeExtra = getIntent().getStringExtra(Companion.getKEY_CODE());
            Intrinsics.checkExpressionValueIsNotNull(codeExtra, "intent.getStringExtra(KEY_CODE)");
            this.currentCode = codeExtra;
        } else {
            this.currentId = savedInstanceState.getLong(Companion.getKEY_ID());
            String savedTitle = savedInstanceState.getString(Companion.getKEY_TITLE());
            Intrinsics.checkExpressionValueIsNotNull(savedTitle, "savedInstanceState.getString(KEY_TITLE)");
            this.currentTitle = savedTitle;
            String savedCode = savedInstanceState.getString(Companion.getKEY_CODE());
            Intrinsics.checkExpressionValueIsNotNull(savedCode, "savedInstanceState.getString(KEY_CODE)");
            this.currentCode = savedCode;
        }
        setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_container_empty);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        LocationListFragment.Companion companion = LocationListFragment.Companion;
        long id = this.currentId;
        String title = this.currentTitle;
        // These checks throw only if a field was never set. The checks in both branches above
        // already stop a null value from reaching this point.
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentTitle");
        }
        String code = this.currentCode;
        if (code == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentCode");
        }
        transaction.replace(R.id.container, companion.create(id, title, code)).commit();
        AnalyticsHelperKt.sendScreen(FullApp.Companion.getTracker(this), "locationlist");
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        // Writes the three values under the keys onCreate reads back, before the superclass saves
        // its own state.
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        outState.putLong(Companion.getKEY_ID(), this.currentId);
        String keyTitle = Companion.getKEY_TITLE();
        String title = this.currentTitle;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentTitle");
        }
        outState.putString(keyTitle, title);
        outState.putString(Companion.getKEY_CODE(), this.currentCode);
        super.onSaveInstanceState(outState);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getKEY_ID() {
            return LocationActivity.KEY_ID;
        }

        public final String getKEY_TITLE() {
            return LocationActivity.KEY_TITLE;
        }

        public final String getKEY_CODE() {
            return LocationActivity.KEY_CODE;
        }

        /**
         * title and code are checked for null at once, so a bad call fails here rather than later
         * in onCreate. id is not checked, and a null id is read back as -1.
         */
        public final void start(Context context, Long id, String title, String code) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra(getKEY_ID(), (Serializable) id);
            intent.putExtra(getKEY_TITLE(), title);
            intent.putExtra(getKEY_CODE(), code);
            context.startActivity(intent);
        }
    }

}
