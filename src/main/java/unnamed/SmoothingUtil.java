/*
 * Low-pass filters readings in place: each output value moves 20% of the way toward its input, so
 * 10 toward 20 gives 12. A null output returns the input array itself.
 */
package unnamed;

public class SmoothingUtil {
    static final float ALPHA = 0.2f;

    public static float[] smoothValues(float[] input, float[] output) {
        if (output != null) {
            for (int i = 0; i < input.length; i++) {
                output[i] = output[i] + ALPHA * (input[i] - output[i]);
            }
            return output;
        } else {
            return input;
        }
    }
}
