package me.obtalor.radio.full.rx;

import android.app.FragmentManager;

import b.a.k;
import b.a.m;

import c.d.a.a_2;
import c.d.a.b_2;

import org.a.a.h_2;

final class PickDurationSubscriber implements m<h_2> {
    final h_2 value;
    final FragmentManager fm;

    PickDurationSubscriber(h_2 value, FragmentManager fm) {
        this.value = value;
        this.fm = fm;
    }

    @Override
    public final void subscribe(k<h_2> emitter) {
        // Seeds the dialog with value.a() and shows it under the tag "picker".
        RxPicker.MyDurationPickerDialog.Companion.create((b_2)(new PickDurationSetFunction(emitter)), (a_2)(new PickDurationCancelFunction(emitter)), this.value.a()).show(this.fm, "picker");
    }
}
