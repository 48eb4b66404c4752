/* Stand-in name for ZXing's DecodeHintType: the two hints the project's code passes. */
package unnamed;

import com.google.zxing.DecodeHintType;

public final class HintType {
    public static final DecodeHintType TRY_HARDER = DecodeHintType.TRY_HARDER;
    public static final DecodeHintType CHARACTER_SET = DecodeHintType.CHARACTER_SET;

    private HintType() {
    }
}
