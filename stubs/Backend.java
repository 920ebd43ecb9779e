// Stand-in for the app's backend (RetrofitServiceInteface.url), which can't be reached from here:
// serves its four calls under /customer on 127.0.0.1. Start: java stubs/Backend.java <port> <customers file>,
// a line a customer: mobile, token, then that customer's notifications, tab-separated.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {
    public static final String PATH = "/customer";

    static class Customer {
        String token;
        String deviceToken;
        String session;
        List<String> notifications;
        List<String> questions = new ArrayList<>();
    }

    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Customer> sessions = new HashMap<>();
    private final HttpServer server;

    public Backend(int port, List<String> lines) throws IOException {
        for (String line : lines) {
            String[] fields = line.split("\t");
            Customer customer = new Customer();
            customer.token = fields[1];
            customer.notifications = Arrays.asList(fields).subList(2, fields.length);
            customers.put(fields[0], customer);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH + "/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new Backend(Integer.parseInt(args[0]), Files.readAllLines(Paths.get(args[1])));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public String deviceToken(String mobile) {
        return customers.get(mobile).deviceToken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        int status = 200;
        String answer;
        Customer customer = sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
        if (call.equals("POST /login")) {
            customer = customers.get(form.get("mobile"));
            if (customer == null || !customer.token.equals(form.get("token"))) {
                status = 403;
                answer = message("Wrong mobile number or token");
            } else {
                sessions.remove(customer.session);
                customer.session = UUID.randomUUID().toString();
                customer.deviceToken = form.get("device_token");
                sessions.put(customer.session, customer);
                answer = "{\"mobile\":" + quote(form.get("mobile")) + ",\"token\":" + quote(customer.session) + "}";
            }
        } else if (customer == null) {
            status = 403;
            answer = message("Please sign in");
        } else if (call.equals("POST /question") && form.containsKey("question")) {
            customer.questions.add(form.get("question"));
            answer = message("Question sent");
        } else if (call.equals("GET /question")) {
            answer = list("question", "question", customer.questions);
        } else if (call.equals("GET /notification")) {
            answer = list("notifications", "message", customer.notifications);
        } else {
            status = 400;
            answer = message("Unknown call " + call);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String message(String text) {
        return "{\"message\":" + quote(text) + "}";
    }

    private static String list(String name, String field, List<String> values) {
        List<String> items = new ArrayList<>();
        for (String value : values) {
            items.add("{\"" + field + "\":" + quote(value) + "}");
        }
        return "{\"" + name + "\":[" + String.join(",", items) + "]}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
