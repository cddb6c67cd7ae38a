/*
 * Serves files from a fresh temporary folder through a ContentServer on port 80, storing each
 * under folder/host/path so one server answers for many hosts. The constructor also installs a
 * JVM-wide URL handler that opens https URLs as http with the same host, port and path, so https
 * fetches reach this server.
 */
package de.raltatia.whatsinthefoto;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

/**
 * Test helper: the stand-in content server on port 80 of this machine, which the code's *.example
 * hosts resolve to (src/test/resources/hosts); https URLs are opened over http on the same path.
 */
public final class ContentHosts {

    private final File folder;
    private final ContentServer server;

    public ContentHosts() throws IOException {
        try {
            // Returning null for other protocols leaves their default handlers in place. A URL
            // with no port keeps -1, which http opens on its default port 80.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // one factory per JVM: an earlier test class installed it
        }
        folder = Files.createTempDirectory("content").toFile();
        server = new ContentServer(folder, 80).start();
    }

    public ContentHosts put(String host, String path, byte[] data) throws IOException {
        File file = new File(new File(folder, host), path);
        // Missing host and path folders are created, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return this;
    }

    public ContentHosts put(String host, String path, String text) throws IOException {
        return put(host, path, text.getBytes(StandardCharsets.UTF_8));
    }

    public void remove(String host, String path) {
        // The delete result is ignored, so removing a file that is not there does nothing.
        new File(new File(folder, host), path).delete();
    }

    public void stop() {
        server.stop();
    }
}
