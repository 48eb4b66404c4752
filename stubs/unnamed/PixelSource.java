/* Stand-in name for ZXing's RGBLuminanceSource (final, so it is held). */
package unnamed;

import com.google.zxing.RGBLuminanceSource;

public final class PixelSource {
    final RGBLuminanceSource source;

    public PixelSource(int width, int height, int[] pixels) {
        this.source = new RGBLuminanceSource(width, height, pixels);
    }
}
