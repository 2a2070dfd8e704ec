/*
 * Shared static screen height and width, both 0 until assigned.
 */
package unnamed;

public class GlobalState {
    public static int screenHeight;

    public static int screenWidth = 0;
}
