/*
 * An immutable name and value pair; both fields are final and set only by the constructor.
 */
package unnamed;

/**
 * One header of an HTTP response, as ElevationClient hands them to a JsonResponseHandler.
 */
public class HttpHeader {

    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
