package me.obtalor.radio.full.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.d.a.a_2;
import c.d.b.g_2;
import c.d.b.j_2;
import c.h_2;

import i.a.a.b_2;

import me.obtalor.radio.full.R;

@SuppressWarnings("unused")
public final class SectionHandler implements b_2.b_3 {
    private final String title;
    private final a_2<h_2> callback;

    public SectionHandler(final String title, final a_2<h_2> callback) {
        j_2.b(title, "title");

        this.title = title;
        this.callback = callback;
    }

    /**
     * When bit 2 of the mask is set, callback is replaced by null, which hides the action icon.
     */
    public SectionHandler(String title, a_2 callback, int mask, g_2 marker) {
        this(title, (mask & 2) != 0 ? (a_2<h_2>) null : callback);
    }

    public final a_2<h_2> getCallback() {
        return this.callback;
    }

    public void onInflateComplete(View view, ViewGroup parent) {
        j_2.b(view, "view");

        View titleView = view.findViewById(android.support.v7.preference.R.id.title);
        j_2.a(titleView, "view.findViewById<TextView>(R.id.title)");
        TextView t = (TextView) titleView;
        t.setText((CharSequence) title);
        ImageView action = (ImageView) view.
                findViewById(R.id.action);
        // Only a non-null callback gives the action icon a click listener. Without one the icon is
        // hidden with GONE so it takes no space.
        if (this.callback != null) {


            action.setOnClickListener((new View.OnClickListener() {
                public final void onClick(View it) {
                    SectionHandler.this.getCallback().invoke();
                }
            }));
        } else {
            j_2.a(action, "action");
            action.setVisibility(View.GONE);

        }
    }
}
