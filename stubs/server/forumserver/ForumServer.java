/*
 * Stand-in for the forum server, which this machine lacks: an HTTP server on the JDK's HttpServer
 * that answers the app's ForumManager from a data file (see forum-data.txt), with sessions and
 * flags in memory. Run alone: ForumServer <port> <data file>.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ForumServer {
    public final Map<String, String> config = new HashMap<>();
    final List<String[]> users = new ArrayList<>();
    public final List<String[]> topics = new ArrayList<>();
    /** session to user name, "" for a guest */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user name/topic id */
    public final Set<String> flags = ConcurrentHashMap.newKeySet();
    final HttpServer server;

    public ForumServer(int port, Path data) throws IOException {
        for(String line : Files.readAllLines(data)) {
            String[] fields = line.split("\\|", -1);
            if(fields[0].equals("config")) {
                this.config.put(fields[1], fields[2]);
            }
            else if(fields[0].matches("user|topic")) {
                (fields[0].equals("user") ? this.users : this.topics).add(fields);
            }
        }

        this.topics.sort((a, b) -> Integer.parseInt(b[9]) - Integer.parseInt(a[9]));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ForumServer(Integer.parseInt(args[0]), Paths.get(args[1])).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for(String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }

        try {
            byte[] body = this.answer(exchange.getRequestURI().getPath().substring(1), query).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }
        catch(Exception e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(String path, Map<String, String> query) throws Exception {
        String user = this.sessions.get(query.get("session"));
        String[] named = this.user(query.get("userId"), query.getOrDefault("userName", query.get("user")));
        String name = named == null ? "" : named[2];
        Predicate<String[]> filter = topic -> true;
        if(path.equals("config")) {
            return new JSONObject(this.config).put("success", true);
        }
        else if(path.equals("login")) {
            if(!query.get("user").isEmpty() && (named == null || !named[3].equals(query.get("password")))) {
                return refuse("Wrong user name or password");
            }

            String session = UUID.randomUUID().toString();
            this.sessions.put(session, name);
            return new JSONObject().put("success", true).put("session", session).put("guest", named == null)
                    .put("canViewMembers", named != null && named[4].equals("1"));
        }
        else if(user == null) {
            return refuse("Not logged in");
        }
        else if(path.endsWith("flag")) {
            if(user.isEmpty()) {
                return refuse("Guests cannot flag topics");
            }
            else if(path.equals("flag")) {
                this.flags.add(user + "/" + query.get("topic"));
            }
            else {
                this.flags.remove(user + "/" + query.get("topic"));
            }

            return new JSONObject().put("success", true);
        }
        else if(path.equals("topics")) {
            filter = topic -> topic[2].equals(query.get("forum")) && topic[3].equals(query.get("kind"));
        }
        else if(path.equals("subscribed")) {
            filter = topic -> has(topic[7], user);
        }
        else if(path.equals("unread")) {
            filter = topic -> !has(topic[8], user);
        }
        else if(path.equals("search")) {
            filter = topic -> topic[10].toLowerCase().contains(query.get("query").toLowerCase());
        }
        else if(named == null && (path.equals("started") || path.equals("replied"))) {
            return refuse("No such user");
        }
        else if(!path.equals("timeline")) {
            filter = topic -> !path.equals("replied") && topic[5].equals(name) || !path.equals("started") && has(topic[6], name);
        }

        int size = Integer.parseInt(query.getOrDefault("size", "1000"));
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        JSONArray list = new JSONArray();
        for(String[] topic : this.topics.stream().filter(filter).skip(page * size).limit(size).collect(Collectors.toList())) {
            list.put(new JSONObject().put("id", topic[1]).put("title", topic[10]).put("hidden", topic[4].equals("1"))
                    .put("flagged", this.flags.contains(user + "/" + topic[1])));
        }

        return new JSONObject().put("success", true).put("topics", list);
    }

    private String[] user(String id, String name) {
        return this.users.stream().filter(user -> user[1].equals(id) || user[2].equals(name)).findFirst().orElse(null);
    }

    private static boolean has(String names, String name) {
        return !name.isEmpty() && Arrays.asList(names.split(",")).contains(name);
    }

    private static JSONObject refuse(String message) throws Exception {
        return new JSONObject().put("success", false).put("message", message);
    }
}
