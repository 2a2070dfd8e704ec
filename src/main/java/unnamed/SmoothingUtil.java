package unnamed;

public class SmoothingUtil {
    static final float ALPHA = 0.2f;

    /**
     * Moves each output value 20% toward its input, so 10 with input 20 becomes 12. Output is
     * changed in place and must be at least as long as input. A null output returns the input
     * array itself.
     */
    public static float[] smoothValues(float[] input, float[] output) {
        float[] last = output;

        float[] curr = input;
        if (last != null) {
            for (int i = 0; i < curr.length; i++) {
                last[i] = last[i] + ALPHA * (curr[i] - last[i]);
            }
            return last;
        } else {
            return curr;
        }
    }
}
