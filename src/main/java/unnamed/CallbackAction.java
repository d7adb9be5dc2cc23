package unnamed;

import kotlin.Unit;

public final class CallbackAction extends LambdaBase implements ZeroArgFunction {
    public final ObjectHolder ownerHolder;
    public final Signal callbackArgument;

    public CallbackAction(ObjectHolder owner, Signal callbackArgument) {
        super(0);
        this.ownerHolder = owner;
        this.callbackArgument = callbackArgument;
    }

    @Override
    public final Object invoke() {
        ((SignalHandler) this.ownerHolder.value).handle(callbackArgument);
        return Unit.INSTANCE;
    }
}
