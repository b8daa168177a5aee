/*
 * Opens a new station picker for each subscriber of the Single and gives the dialog that
 * subscriber's emitter, so a pick or a cancel completes the Single.
 */
package me.obtalor.radio.full.fragments;

import android.app.FragmentManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.extract.SearchStationExtract;

final class StationPickerSubscriber implements SingleOnSubscribe<SearchStationExtract> {
    final  FragmentManager fm;

    StationPickerSubscriber(FragmentManager fm) {
        this.fm = fm;
    }

    public final void subscribe(SingleEmitter<SearchStationExtract> emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        (new StationPickerDialog()).showWithCallback(this.fm, emitter);
    }
}
