/*
 * Stands in for Dropbox: the API v2 calls the app's DbxClientV2 makes (POST <server>/2/files/
 * list_folder, get_metadata, delete_v2 with JSON arguments in the body; upload and download with
 * them in the Dropbox-API-Arg header), on files kept in a folder, and the sign-in page
 * (GET <server>/1/connect?k=APP_KEY&state=S), which, as if the user allowed the app, redirects to
 * db-APP_KEY://1/connect with a new access token; only tokens it issued are accepted.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Dropbox {

    /** Access tokens handed out by the sign-in page. */
    public static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final File store;

    Dropbox(File store) {
        this.store = store;
        store.mkdirs();
    }

    void connect(HttpExchange exchange) throws IOException {
        String appKey = "", state = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("k"))
                appKey = value;
            else if (kv[0].equals("state"))
                state = value;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        exchange.getResponseHeaders().set("Location", "db-" + appKey + "://1/connect?oauth_token=oauth2:&oauth_token_secret=" + token
                + "&uid=1&state=" + URLEncoder.encode(state, "UTF-8"));
        StandIn.replyText(exchange, 302, "");
    }

    void files(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            StandIn.replyJson(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
            return;
        }
        String call = exchange.getRequestURI().getPath().substring("/2/files/".length());
        String header = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        JsonObject arg = header != null ? JsonParser.parseString(header).getAsJsonObject()
                : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String path = arg.get("path").getAsString();
        File file = new File(store, path);
        switch (call) {
            case "list_folder":
                // A path naming a file gives path/not_found here, where Dropbox answers
                // path/not_folder.
                if (!file.isDirectory()) {
                    notFound(exchange, "path");
                    return;
                }
                JsonArray entries = new JsonArray();
                File[] children = file.listFiles();
                for (File child : children)
                    entries.add(metadata(child, path + "/" + child.getName()));
                JsonObject result = new JsonObject();
                result.add("entries", entries);
                result.addProperty("cursor", "0");
                // Every entry comes in one page; Dropbox may split a large folder across pages
                // with has_more true.
                result.addProperty("has_more", false);
                StandIn.replyJson(exchange, 200, result.toString());
                break;
            case "get_metadata":
                if (!file.exists())
                    notFound(exchange, "path");
                else
                    StandIn.replyJson(exchange, 200, metadata(file, path).toString());
                break;
            case "delete_v2":
                if (!file.exists()) {
                    notFound(exchange, "path_lookup");
                    return;
                }
                JsonObject deleted = new JsonObject();
                deleted.add("metadata", metadata(file, path));
                // Files.delete throws on a folder that still has entries, where Dropbox's
                // delete_v2 removes a folder together with its contents.
                Files.delete(file.toPath());
                StandIn.replyJson(exchange, 200, deleted.toString());
                break;
            case "upload":
                // Only the plain string "overwrite" counts; a mode sent as an object with a .tag
                // is treated as add here, though Dropbox accepts that form.
                boolean overwrite = arg.has("mode") && arg.get("mode").isJsonPrimitive() && arg.get("mode").getAsString().equals("overwrite");
                if (file.exists() && !overwrite) {
                    StandIn.replyJson(exchange, 409, "{\"error_summary\": \"path/conflict/file/\", \"error\": {\".tag\": \"path\", \"reason\": "
                            + "{\".tag\": \"conflict\", \"conflict\": {\".tag\": \"file\"}}, \"upload_session_id\": \"0\"}}");
                    return;
                }
                file.getParentFile().mkdirs();
                Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                StandIn.replyJson(exchange, 200, metadata(file, path).toString());
                break;
            case "download":
                // A folder gives path/not_found here, where Dropbox answers path/not_file.
                if (!file.isFile()) {
                    notFound(exchange, "path");
                    return;
                }
                exchange.getResponseHeaders().set("Dropbox-API-Result", ascii(metadata(file, path).toString()));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
                break;
            default:
                StandIn.replyText(exchange, 404, "no call " + call);
        }
    }

    /** A file's or folder's metadata as Dropbox answers it; path is as the client named it. */
    private JsonObject metadata(File file, String path) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty(".tag", file.isDirectory() ? "folder" : "file");
        metadata.addProperty("name", file.getName());
        metadata.addProperty("id", "id:" + Integer.toHexString(path.toLowerCase().hashCode()));
        metadata.addProperty("path_lower", path.toLowerCase());
        metadata.addProperty("path_display", path);
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(new Date(file.lastModified()));
            metadata.addProperty("client_modified", modified);
            metadata.addProperty("server_modified", modified);
            metadata.addProperty("rev", String.format("%09x", file.lastModified()));
            metadata.addProperty("size", file.length());
            metadata.addProperty("is_downloadable", true);
        }
        return metadata;
    }

    private static void notFound(HttpExchange exchange, String tag) throws IOException {
        StandIn.replyJson(exchange, 409, "{\"error_summary\": \"" + tag + "/not_found/\", \"error\": {\".tag\": \"" + tag + "\", \""
                + tag + "\": {\".tag\": \"not_found\"}}}");
    }

    /** HTTP headers carry ASCII only: other characters as JSON \\u escapes, as Dropbox sends them. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray())
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return sb.toString();
    }
}
