/*
 * Lets native code push events to Dart through a Flutter event channel. Registering the stream
 * handler stores the sink Dart supplies on listen, and success, error and endOfStream forward to
 * that sink. While no listener is attached, those calls are dropped.
 */
package app.audio;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class EventStreamHandler implements EventChannel.EventSink {
    public EventChannel.EventSink eventSink;

    public EventStreamHandler(BinaryMessenger messenger, String channel) {
        new EventChannel(messenger, channel).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                EventStreamHandler.this.eventSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                // The onCancel parameter is named o, so this clears the outer field, and the
                // forwarding methods below drop events until Dart listens again.
                eventSink = null;
            }
        });
    }

    @Override
    public void success(Object event) {
        if (eventSink != null) eventSink.success(event);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (eventSink != null) eventSink.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void endOfStream() {
        if (eventSink != null) eventSink.endOfStream();
    }
}
