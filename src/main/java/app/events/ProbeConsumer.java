/*
 * Casts each event to EventListener and null-checks it, and does nothing more, whatever the mode.
 */
package app.events;

import listeners.ListenerEvent;

public final class ProbeConsumer implements ListenerEvent {
    public final int mode;

    public ProbeConsumer(int index, EventInfo eventInfo, boolean flag) {
        // This constructor ignores its arguments and always sets mode 1.
        this.mode = 1;
    }

    @Override
    public void invoke(Object event) {
        // All three branches do the same thing: a null event throws a NullPointerException from
        // getClass().
        switch (mode) {
            case 0: {
                EventListener listener = (EventListener) event;
                listener.getClass();
                return;
            }
            case 1: {
                EventListener listener = (EventListener) event;
                listener.getClass();
                return;
            }
            default:
                EventListener otherListener = (EventListener) event;
                otherListener.getClass();
                break;
        }
    }

    public ProbeConsumer(EventInfo eventVault, boolean isActive, int accountType, int resolvedName) {
        // The mode comes from the last argument, and the other arguments are not kept.
        this.mode = resolvedName;
    }
}
