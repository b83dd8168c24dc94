// Part of the backend stand-in: routes each POST on its last path segment, checks login, answers the envelope.
package com.ixrolio.part.time.onlinenew.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public final class Router implements HttpHandler {
    private static final class Route {
        final String name;
        final boolean login;
        final Handler handler;

        Route(String name, boolean login, Handler handler) {
            this.name = name;
            this.login = login;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** Registers an endpoint; with login=true the call must carry a valid UserID and Token. */
    public void post(String name, boolean login, Handler handler) {
        routes.put(name.toLowerCase(Locale.ROOT), new Route(name, login, handler));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String name = "";
        try {
            String path = ex.getRequestURI().getPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            reply = "POST".equalsIgnoreCase(ex.getRequestMethod()) ? dispatch(ex, name) : new Reply(Reply.FAIL, "请使用POST请求", null);
        } catch (ApiError e) {
            reply = new Reply(e.state, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply("500", "服务器内部错误", null);
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + name + " -> " + reply.state + " " + reply.msg);
        byte[] out = reply.toJson().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex, String name) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Route route = routes.get(name.toLowerCase(Locale.ROOT));
        if (route == null) throw new ApiError("未知接口: " + name);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Multipart mp = null;
        JSONObject params;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            mp = Multipart.parse(body, type);
            params = json(mp.texts.getOrDefault("ParameKey", ""));
        } else {
            params = json(new String(body, StandardCharsets.UTF_8));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        List<Upload> files = new ArrayList<>();
        synchronized (store) {
            User user = null;
            if (route.login) {
                user = store.user(Call.text(params, "UserID"));
                String token = Call.text(params, "Token");
                if (user == null || user.token.isEmpty() || !user.token.equals(token)) {
                    throw new ApiError(Reply.RELOGIN, "登录已失效，请重新登录");
                }
            }
            if (mp != null) {
                for (Multipart.FilePart f : mp.files) files.add(Upload.save(f.name, f.fileName, f.data, "http://" + host + "/"));
            }
            return route.handler.handle(new Call(route.name, params, user, files, store, "http://" + host + "/"));
        }
    }

    private static JSONObject json(String text) {
        if (text.trim().isEmpty()) return new JSONObject();
        try {
            return new JSONObject(text.trim());
        } catch (Exception e) { // org.json's or Android's JSONException
            throw new ApiError("请求参数格式错误");
        }
    }
}
