/*
 * Wraps an event channel for video-player events, named from a fixed base plus an optional suffix
 * and encoded with the MessagesKt codec; setStreamHandler adapts a handler or clears it.
 */
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoEventsEventChannel {
   private final EventChannel channel;

   public VideoEventsEventChannel(BinaryMessenger binaryMessenger, String messageChannelSuffix) {
      // A non-empty suffix is joined with a dot, so "abc" gives a name ending "videoEvents.abc";
      // an empty suffix leaves the base name unchanged.
      String separatedMessageChannelSuffix = messageChannelSuffix.length() > 0 ? "." + messageChannelSuffix : "";
      this.channel = new EventChannel(binaryMessenger, "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents" + separatedMessageChannelSuffix, MessagesKt.getMessagesPigeonMethodCodec());
   }

   // Default-argument constructor: bit 2 of the mask means the suffix was omitted.
   public VideoEventsEventChannel(BinaryMessenger binaryMessenger, String messageChannelSuffix, int mask, DefaultConstructorMarker constructorMarker) {
      this(binaryMessenger, (mask & 2) != 0 ? "" : messageChannelSuffix);
   }

   public final void setStreamHandler(VideoEventsStreamHandler handler) {
      MessagesPigeonStreamHandler streamHandler;
      // A null handler is passed through as null instead of being wrapped.
      if (handler != null) {
         streamHandler = new MessagesPigeonStreamHandler<>(handler);
      } else {
         streamHandler = null;
      }

      this.channel.setStreamHandler(streamHandler);
   }
}
