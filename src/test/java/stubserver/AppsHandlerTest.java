/*
 * Starts the stub server on a fixed port with a tab-separated apps file and posts JSON category
 * requests to its /apps path, checking the exact JSON text that comes back. After the "apps" tag,
 * each line holds a category, name, package, icon, banner, rating and download count.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class AppsHandlerTest {

    /**
     * setDoOutput turns the request into a POST. The body stream is closed before the answer is
     * read, and an answer that is not 2xx would make getInputStream throw.
     */
    private static String post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18081/apps").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void answersTheAppsOfThePostedCategoryOnly() throws Exception {
        Path data = Files.createTempFile("apps", ".tsv");
        Files.writeString(data, "apps\tTools\tRuler\tx.ruler\ti\tb\t4.1\t500\n"
                + "apps\tTop Apps\tChess\tx.chess\ti\tb\t4.5\t1000\n"
                + "apps\tTools\tLevel \"A\"\tx.level\ti\tb\t3.9\t20\n");
        StubServer server = StubServer.start(18081, data);
        try {
            // Only the two "Tools" lines come back, in file order. Every value is a string, and
            // the quotes in the name are escaped with backslashes.
            assertEquals("{\"status\":\"success\",\"result\":["
                    + "{\"app_name\":\"Ruler\",\"package_name\":\"x.ruler\",\"app_icon\":\"i\",\"app_banner\":\"b\",\"app_rate\":\"4.1\",\"app_download\":\"500\"},"
                    + "{\"app_name\":\"Level \\\"A\\\"\",\"package_name\":\"x.level\",\"app_icon\":\"i\",\"app_banner\":\"b\",\"app_rate\":\"3.9\",\"app_download\":\"20\"}]}",
                    post("{\"Category\":\"Tools\"}"));
            // A category with no lines gets the "no records" status and an empty array rather than
            // an error.
            assertEquals("{\"status\":\"no records\",\"result\":[]}", post("{\"Category\":\"Games\"}"));
        } finally {
            // The server is stopped and the temp file removed even when an assertion fails, so
            // port 18081 is free for the next run.
            server.stop();
            Files.delete(data);
        }
    }
}
