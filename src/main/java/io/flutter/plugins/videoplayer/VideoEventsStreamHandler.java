/* Receives the listen and cancel calls of the video-events channel; callers subclass it. */
package io.flutter.plugins.videoplayer;

import unnamed.nx;

public abstract class VideoEventsStreamHandler {
   public abstract void onListen(Object arguments, nx.EventSink sink);

   public abstract void onCancel(Object arguments);
}
