/*
 * Stand-in for the apps-list server that the exit screen's two lists ask (setting apps_server,
 * path /apps). It takes the posted JSON {"Category": "..."} and answers
 * {"status":"success","result":[...]} with the apps of that category, each with app_name,
 * package_name, app_icon, app_banner, app_rate and app_download, or {"status":"no records",
 * "result":[]} when the category has none.
 *
 * Data rows (tab-separated):
 *   apps  CATEGORY  APP_NAME  PACKAGE_NAME  APP_ICON  APP_BANNER  APP_RATE  APP_DOWNLOAD
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AppsHandler implements HttpHandler {

    private static final String[] KEYS =
            {"app_name", "package_name", "app_icon", "app_banner", "app_rate", "app_download"};
    private static final Pattern CATEGORY =
            Pattern.compile("\"Category\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final StubServer server;

    AppsHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = CATEGORY.matcher(body);
        String category = m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
        StringBuilder result = new StringBuilder();
        for (String[] row : server.rows("apps")) {
            if (row[0].equals(category)) {
                result.append(result.length() == 0 ? "{" : ",{");
                for (int i = 0; i < KEYS.length; i++) {
                    result.append(i == 0 ? "" : ",").append(StubServer.quote(KEYS[i])).append(':')
                            .append(StubServer.quote(row[i + 1]));
                }
                result.append('}');
            }
        }
        String status = result.length() > 0 ? "success" : "no records";
        StubServer.reply(exchange, 200,
                "{\"status\":" + StubServer.quote(status) + ",\"result\":[" + result + "]}");
    }
}
