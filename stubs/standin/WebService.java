/*
 * Stands in for the app maker's web service (api.GetData.BaseInterfaceApi: POST <server>/api/<name>,
 * JSON in, plain text or JSON out) and for its download folder (GET <server>/Download/..., served
 * from stubs/data/Download: App/android.txt = newest app version, App/feature.txt = a title line and
 * its new features, App/sms.txt = version of the bank SMS templates).
 * It keeps what it is sent in memory; bank SMS templates (stubs/data/bank-sms.json) and notices
 * (stubs/data/notices.json) are read from their files on each request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebService {

    /** Every SMS it was asked to send ({MobileNo, Message, Key}), oldest first. */
    public static final List<JsonObject> sentSms = new CopyOnWriteArrayList<>();
    /** Customers by CustomerID, web users (with their ID and TrackingCode), feedback, SMS patterns (with ID). */
    public static final List<JsonObject> customers = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> webUsers = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> feedBacks = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> smsPatterns = new CopyOnWriteArrayList<>();

    private final File data;
    private final Random random = new Random();

    WebService(File data) {
        this.data = data;
    }

    void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            StandIn.replyText(exchange, 400, "bad JSON: " + e.getMessage());
            return;
        }
        switch (name) {
            case "SendSms":
                sentSms.add(request);
                System.out.println("SMS to " + text(request, "MobileNo") + ": " + text(request, "Message"));
                StandIn.replyText(exchange, 200, "OK");
                break;
            case "saveCustomer":
                JsonObject customer = object(request, "customer");
                String customerId = text(customer, "CustomerID");
                customers.removeIf(c -> customerId != null && customerId.equals(text(c, "CustomerID")));
                customers.add(customer);
                StandIn.replyText(exchange, 200, "OK");
                break;
            case "SaveWebUser":
                JsonObject webUser = object(request, "webuser").deepCopy();
                synchronized (webUsers) {
                    webUser.addProperty("ID", webUsers.size() + 1);
                    webUser.addProperty("TrackingCode", String.valueOf(100000 + random.nextInt(900000)));
                    webUsers.add(webUser);
                }
                StandIn.replyText(exchange, 200, text(webUser, "ID"));
                break;
            case "GetIdentityWebUser":
                String webUserId = text(request, "WebUserId");
                for (JsonObject user : webUsers)
                    if (text(user, "ID").equals(webUserId)) {
                        StandIn.replyText(exchange, 200, text(user, "TrackingCode"));
                        return;
                    }
                StandIn.replyText(exchange, 404, "no web user " + webUserId);
                break;
            case "saveFeedBack":
                feedBacks.add(object(request, "feedback"));
                StandIn.replyText(exchange, 200, "OK");
                break;
            case "SaveSmsPattern":
                JsonObject pattern = object(request, "pattern").deepCopy();
                synchronized (smsPatterns) {
                    pattern.addProperty("ID", smsPatterns.size() + 1);
                    smsPatterns.add(pattern);
                }
                StandIn.replyText(exchange, 200, text(pattern, "ID"));
                break;
            case "GetBankSmsInfo":
                long after = request.has("ID") && !request.get("ID").isJsonNull() ? request.get("ID").getAsLong() : 0;
                JsonArray templates = new JsonArray();
                for (JsonElement template : load("bank-sms.json"))
                    if (template.getAsJsonObject().get("ID").getAsLong() > after)
                        templates.add(template);
                StandIn.replyJson(exchange, 200, templates.toString());
                break;
            case "SendNotify":
                StandIn.replyJson(exchange, 200, String.valueOf(newestNotice(exchange, request)));
                break;
            default:
                StandIn.replyText(exchange, 404, "no endpoint " + name);
        }
    }

    /**
     * The newest notice of the kind asked for (banner or not) above the last one the customer has
     * (LastNoticeId), or null. Icon links without a host point at this server.
     */
    private JsonObject newestNotice(HttpExchange exchange, JsonObject request) throws IOException {
        boolean banner = request.has("IsBanner") && request.get("IsBanner").getAsBoolean();
        long lastId = request.has("LastNoticeId") && !request.get("LastNoticeId").isJsonNull() ? request.get("LastNoticeId").getAsLong() : 0;
        JsonObject newest = null;
        for (JsonElement element : load("notices.json")) {
            JsonObject notice = element.getAsJsonObject();
            long id = notice.get("ID").getAsLong();
            if (notice.get("Banner").getAsBoolean() == banner && id > lastId && (newest == null || id > newest.get("ID").getAsLong()))
                newest = notice;
        }
        if (newest == null)
            return null;
        JsonObject notify = newest.deepCopy();
        notify.remove("Banner");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        for (String icon : new String[]{"Icon", "BigIcon"}) {
            String link = text(notify, icon);
            if (link != null && !link.isEmpty() && !link.startsWith("http"))
                notify.addProperty(icon, host + link);
        }
        return notify;
    }

    void download(HttpExchange exchange) throws IOException {
        File file = new File(data, exchange.getRequestURI().getPath());
        if (file.isFile())
            StandIn.reply(exchange, 200, file.getName().endsWith(".txt") ? "text/plain; charset=utf-8" : null, Files.readAllBytes(file.toPath()));
        else
            StandIn.replyText(exchange, 404, "not found");
    }

    private JsonArray load(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }

    private static JsonObject object(JsonObject json, String member) {
        JsonElement element = json.get(member);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject json, String member) {
        JsonElement element = json.get(member);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
