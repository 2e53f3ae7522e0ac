/*
 * Casts each event to EventListener and null-checks it, so its only effect is a
 * NullPointerException when the event is null.
 */
package app.events;

import decoding.DecoderEvaluation;
import listeners.ListenerEvent;
import media.MediaFormat;

public final class SinkConsumer implements ListenerEvent {
    public final int mode;

    @Override
    public void invoke(Object event) {
        switch (mode) {
            case 0: {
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

    public SinkConsumer(EventInfo vault, final MediaFormat client, final DecoderEvaluation accountUtils, int accountType) {
        // Only the last argument is kept, as the mode; the media format and decoder values are
        // dropped.
        this.mode = accountType;
    }
}
