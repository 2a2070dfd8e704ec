/*
 * decode ignores its argument and returns appsServer, which stays null until StartActivity sets it
 * on launch.
 */
package unnamed;

/**
 * The code hides its apps server's address behind decode. Nothing is decoded here: decode answers
 * the address of the setting R.string.apps_server (this machine), which StartActivity reads on
 * launch.
 */
public final class StringDecoder {
    public static String appsServer;

    public static String decode(String hidden) {
        return appsServer;
    }
}
