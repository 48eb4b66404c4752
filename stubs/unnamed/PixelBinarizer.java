/* Stand-in name for ZXing's HybridBinarizer (final, so it is held). */
package unnamed;

import com.google.zxing.common.HybridBinarizer;

public final class PixelBinarizer {
    final HybridBinarizer binarizer;

    public PixelBinarizer(PixelSource source) {
        this.binarizer = new HybridBinarizer(source.source);
    }
}
