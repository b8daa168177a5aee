/*
 * Extends EqualizerView with a way to show its three bars frozen at uneven heights. Each
 * constructor rejects null arguments through Kotlin's Intrinsics checks, then caches the bar views
 * found by id, which staticView later scales.
 */
package me.obtalor.radio.full.views;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.R;

public final class EqView extends EqualizerView {
    private View musicBar1;
    private View musicBar2;
    private View musicBar3;
    public EqView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initViews();
    }

    public EqView(Context context, AttributeSet attrs){
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        initViews();
    }

    public EqView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        initViews();
    }

    private final void initViews(){
        // Lookups run after the superclass constructor, so a bar is found only if it is already in
        // this view's hierarchy; otherwise the field stays null.
        musicBar1 = findViewById(R.id.music_bar1);
        musicBar2 = findViewById(R.id.music_bar2);
        musicBar3 = findViewById(R.id.music_bar3);
    }

    /**
     * Scales the bars to 0.5, 0.8 and 0.3 of their height, and throws a NullPointerException if
     * any bar was not found.
     */
    public final void staticView(){
        View bar = this.musicBar1;
        if(bar == null) {
            Intrinsics.throwNpe();
        }

        bar.setScaleY(0.5F);
        bar = this.musicBar2;
        if(bar == null) {
            Intrinsics.throwNpe();
        }

        bar.setScaleY(0.8F);
        bar = this.musicBar3;
        if(bar == null) {
            Intrinsics.throwNpe();
        }

        bar.setScaleY(0.3F);
    }
}
