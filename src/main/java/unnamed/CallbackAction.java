/*
 * A zero-argument Kotlin function that hands its stored Signal to whatever SignalHandler the
 * shared ObjectRef holds when invoked, then returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class CallbackAction extends Lambda implements Function0 {
    public final Ref.ObjectRef ownerHolder;
    public final Signal callbackArgument;

    public CallbackAction(Ref.ObjectRef owner, Signal callbackArgument) {
        super(0);
        this.ownerHolder = owner;
        this.callbackArgument = callbackArgument;
    }

    @Override
    public final Object invoke() {
        ((SignalHandler) this.ownerHolder.element).handle(callbackArgument);
        return Unit.INSTANCE;
    }
}
