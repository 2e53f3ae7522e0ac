/*
 * Stores an object, a float factor and a mode, and on each event either null-checks a listener or
 * passes the stored object and factor, along with the event, to kb0.a.
 */
package app.events;

import listeners.ListenerEvent;
import yads.af;
import yads.kb0;
import yads.nf1;
import yads.ye;

public final class ScaledEventConsumer implements ListenerEvent, nf1 {
    public final int mode;
    public final Object target;
    public final float factor;

    public ScaledEventConsumer(Object event, float scale, int scaleMode) {
        this.mode = scaleMode;
        this.target = event;
        this.factor = scale;
    }

    @Override
    public void invoke(Object consumer) {
        // Only mode 0 does a null check; any other mode casts the target and event and forwards
        // them.
        switch (mode) {
            case 0: {
                EventListener listener = (EventListener) consumer;
                listener.getClass();
                return;
            }
            default:
                kb0.a((ye) target, factor, (af) consumer);
        }
    }
}
