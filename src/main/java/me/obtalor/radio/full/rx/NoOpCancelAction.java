package me.obtalor.radio.full.rx;

import c.d.a.a_2;
import c.d.b.k;
import c.h_2;

/**
 * Default cancel action so a dialog without one can be cancelled without failing.
 */
final class NoOpCancelAction extends k implements a_2 {
    public static final NoOpCancelAction INSTANCE = new NoOpCancelAction();

    NoOpCancelAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        this.handleCancel();
        return h_2.a;
    }

    public final void handleCancel() {
    }
}
