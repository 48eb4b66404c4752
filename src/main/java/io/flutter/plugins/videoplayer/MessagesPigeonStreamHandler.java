/*
 * Adapts a VideoEventsStreamHandler to the event channel's stream-handler type; T is the type of
 * the events that the handler sends.
 */
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.EventChannel;

public final class MessagesPigeonStreamHandler<T> implements EventChannel.StreamHandler {
   private final VideoEventsStreamHandler wrapper;

   public MessagesPigeonStreamHandler(VideoEventsStreamHandler wrapper) {
      this.wrapper = wrapper;
   }

   public void onListen(Object arguments, EventChannel.EventSink events) {
      this.wrapper.onListen(arguments, events);
   }

   public void onCancel(Object arguments) {
      this.wrapper.onCancel(arguments);
   }
}
