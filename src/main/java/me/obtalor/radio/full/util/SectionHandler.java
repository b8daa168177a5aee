/*
 * Binds a section header row in a joined RecyclerView layout. When the row has been inflated it
 * sets the title text, then either wires clicks on the action image to the callback or hides that
 * image when no callback was given. The title must not be null, while the callback may be null.
 */
package me.obtalor.radio.full.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import su.j2e.rvjoiner.JoinableLayout;

import me.obtalor.radio.full.R;

@SuppressWarnings("unused")
public final class SectionHandler implements JoinableLayout.Callback {
    private final String title;
    private final Function0<Unit> callback;

    public SectionHandler(final String title, final Function0<Unit> callback) {
        Intrinsics.checkParameterIsNotNull(title, "title");

        this.title = title;
        this.callback = callback;
    }

    /**
     * Kotlin default-argument bridge: when bit 2 of mask is set, the passed callback is ignored
     * and null is used, so the action icon will be hidden.
     */
    public SectionHandler(String title, Function0 callback, int mask, DefaultConstructorMarker marker) {
        this(title, (mask & 2) != 0 ? (Function0<Unit>) null : callback);
    }

    public final Function0<Unit> getCallback() {
        return this.callback;
    }

    public void onInflateComplete(View view, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(view, "view");

        // The title id comes from the support preference library's R, not the app's R, so the
        // inflated layout must use that id.
        View titleView = view.findViewById(android.support.v7.preference.R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "view.findViewById<TextView>(R.id.title)");
        TextView titleText = (TextView) titleView;
        titleText.setText(title);
        // Unlike the title lookup, this one is not null-checked before the click branch uses it.
        ImageView action = (ImageView) view.
                findViewById(R.id.action);
        if (this.callback != null) {


            action.setOnClickListener((new View.OnClickListener() {
                public final void onClick(View it) {
                    // Reads the callback through the getter at click time; the field is final, so
                    // it is still the non-null value tested above.
                    SectionHandler.this.getCallback().invoke();
                }
            }));
        } else {
            Intrinsics.checkExpressionValueIsNotNull(action, "action");
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the header.
            action.setVisibility(View.GONE);

        }
    }
}
