/* Receives the listen and cancel calls of the video-events channel; callers subclass it. */
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.EventChannel;

public abstract class VideoEventsStreamHandler {
   public abstract void onListen(Object arguments, EventChannel.EventSink sink);

   public abstract void onCancel(Object arguments);
}
