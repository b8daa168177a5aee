/*
 * Builds the Single source behind the duration picker: each subscription creates a duration dialog
 * fragment wired to the emitter through the set and cancel functions, then shows it with the
 * fragment manager.
 */
package me.obtalor.radio.full.rx;

import android.app.FragmentManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.joda.time.Duration;

final class PickDurationSubscriber implements SingleOnSubscribe<Duration> {
    /**
     * Starting value for the dialog; it must be non-null, because subscribe reads its
     * milliseconds.
     */
    final Duration value;
    final FragmentManager fm;

    PickDurationSubscriber(Duration value, FragmentManager fm) {
        this.value = value;
        this.fm = fm;
    }

    @Override
    public final void subscribe(SingleEmitter<Duration> emitter) {
        // Seeds the dialog with value.getMillis() and shows it under the tag "picker".
        RxPicker.MyDurationPickerDialog.Companion.create((Function1)(new PickDurationSetFunction(emitter)), (Function0)(new PickDurationCancelFunction(emitter)), this.value.getMillis()).show(this.fm, "picker");
    }
}
