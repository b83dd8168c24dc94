// Part of the backend stand-in: an uploaded file, kept in the process's temp dir and served by GET /files/<name>.
package com.ixrolio.part.time.onlinenew.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class Upload {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static File dir;

    /** The multipart part name and the file name the client gave. */
    public final String part;
    public final String originalName;
    /** The stored name under /files/, the file on disk and its absolute URL. */
    public final String name;
    public final File file;
    public final String url;

    private Upload(String part, String originalName, String name, File file, String url) {
        this.part = part;
        this.originalName = originalName;
        this.name = name;
        this.file = file;
        this.url = url;
    }

    /** Writes the bytes under a new unique name; baseUrl is "http://host/". */
    static Upload save(String part, String fileName, byte[] data, String baseUrl) throws IOException {
        String clean = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = COUNTER.incrementAndGet() + "_" + (clean.isEmpty() ? "file" : clean);
        File f = new File(dir(), name);
        Files.write(f.toPath(), data);
        f.deleteOnExit();
        return new Upload(part, fileName, name, f, baseUrl + "files/" + name);
    }

    /** The stored file of that name, or null. */
    static File find(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        File f = new File(dir(), name);
        return f.isFile() ? f : null;
    }

    static synchronized File dir() throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("stub-server-files").toFile();
            dir.deleteOnExit();
        }
        return dir;
    }
}
