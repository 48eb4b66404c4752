/* The codec that the video player's generated channels encode their messages with. */
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.MethodCodec;

public final class MessagesKt {
   private static final MethodCodec MessagesPigeonMethodCodec = new MethodCodec();

   private MessagesKt() {
   }

   public static final MethodCodec getMessagesPigeonMethodCodec() {
      return MessagesPigeonMethodCodec;
   }
}
