/*
 * Supplies one shared zero-argument function whose call does nothing and returns Unit; the
 * duration dialog uses it as its default cancel action.
 */
package me.obtalor.radio.full.rx;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class NoOpCancelAction extends Lambda implements Function0 {
    /**
     * A single instance is enough because the function holds no state.
     */
    public static final NoOpCancelAction INSTANCE = new NoOpCancelAction();

    NoOpCancelAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        this.handleCancel();
        return Unit.INSTANCE;
    }

    public final void handleCancel() {
    }
}
