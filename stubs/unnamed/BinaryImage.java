/* Stand-in name for ZXing's BinaryBitmap (final, so it is held). */
package unnamed;

import com.google.zxing.BinaryBitmap;

public final class BinaryImage {
    final BinaryBitmap bitmap;

    public BinaryImage(PixelBinarizer binarizer) {
        this.bitmap = new BinaryBitmap(binarizer.binarizer);
    }
}
