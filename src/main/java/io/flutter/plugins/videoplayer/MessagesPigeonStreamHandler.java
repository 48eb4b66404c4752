/*
 * Adapts a VideoEventsStreamHandler to the event channel's stream-handler type; T is the type of
 * the events that the handler sends.
 */
package io.flutter.plugins.videoplayer;

import unnamed.nx;

public final class MessagesPigeonStreamHandler<T> implements nx.StreamHandler {
   private final VideoEventsStreamHandler wrapper;

   public MessagesPigeonStreamHandler(VideoEventsStreamHandler wrapper) {
      this.wrapper = wrapper;
   }

   public void onListen(Object arguments, nx.EventSink events) {
      this.wrapper.onListen(arguments, events);
   }

   public void onCancel(Object arguments) {
      this.wrapper.onCancel(arguments);
   }
}
