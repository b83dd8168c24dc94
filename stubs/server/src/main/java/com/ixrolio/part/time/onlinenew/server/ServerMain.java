// Part of the backend stand-in: starts the HTTP server (API by POST, uploaded files by GET /files/<name>).
package com.ixrolio.part.time.onlinenew.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServerMain {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private ServerMain(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    public static void main(String[] args) {
        ServerMain s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in listening on " + s.url());
    }

    /** Starts a server with an empty store; port 0 takes any free port. */
    public static ServerMain start(int port) {
        Store store = new Store();
        Router router = new Router(store);
        AccountApi.register(router);
        CompanyApi.register(router);
        AreaApi.register(router);
        WalletApi.register(router);
        PayPwdApi.register(router);
        JobApi.register(router);
        ProfileApi.register(router);
        HomeApi.register(router);
        ApplyApi.register(router);
        CompanyJobApi.register(router);
        EmployApi.register(router);
        UserJobApi.register(router);
        ContractApi.register(router);
        SocialApi.register(router);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            http.setExecutor(pool);
            http.createContext("/", router);
            http.createContext("/files/", ServerMain::serveFile);
            http.createContext("/news/", ServerMain::serveNews);
            http.createContext("/salary/", ex -> UserJobApi.serveSlip(store, ex));
            http.start();
            return new ServerMain(http, pool, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app should use, "http://127.0.0.1:<port>/". */
    public String url() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The server's state: users, SMS sent, album... */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The banners' pages and images, kept with the server's data files under news/. */
    private static void serveNews(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/news/".length());
        byte[] out;
        try (InputStream in = name.contains("/") ? null : ServerMain.class.getResourceAsStream("/news/" + name)) {
            out = in == null ? null : in.readAllBytes();
        }
        String type = out == null ? "text/plain" : name.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
        if (out == null) out = "not found".getBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = "GET".equalsIgnoreCase(ex.getRequestMethod()) ? Upload.find(path.substring("/files/".length())) : null;
        byte[] out = f == null ? "not found".getBytes() : Files.readAllBytes(f.toPath());
        String type = f == null ? null : URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : f == null ? "text/plain" : "application/octet-stream");
        ex.sendResponseHeaders(f == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
