package servers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the three web services that Translator calls: the iciba and youdao dictionaries
 * and the hitokoto sentence service. It listens on 127.0.0.1 and makes itself this JVM's http and
 * https proxy until close(), so Translator's URLs stay as they are; https gets a certificate for
 * the hitokoto host that the JVM is made to trust. It answers from stubs/servers/words.txt (word,
 * phonetic, part of speech, meaning: a line a sense) and stubs/servers/sentences.txt.
 */
public final class WebServices implements Closeable {
    private static final String[] PROXY_PROPERTIES =
            {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static File keyStoreFile;

    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final SSLSocketFactory serverTls;
    private final SSLSocketFactory savedClientTls = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final List<String[]> senses = new ArrayList<String[]>();
    private final List<String> sentences;
    private final Random random = new Random();

    public WebServices() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/servers/words.txt"), StandardCharsets.UTF_8))
            senses.add(line.split("\t"));
        sentences = Files.readAllLines(Paths.get("stubs/servers/sentences.txt"), StandardCharsets.UTF_8);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile());
        keyStore.load(in, PASSWORD);
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        serverTls = serverContext.getSocketFactory();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        for (int i = 0; i < PROXY_PROPERTIES.length; i++)
            System.setProperty(PROXY_PROPERTIES[i], i % 2 == 0 ? "127.0.0.1" : "" + server.getLocalPort());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Connections are taken and answered one at a time on this single thread.
                while (!server.isClosed())
                    serve();
            }
        }, "web-services");
        thread.setDaemon(true);
        thread.start();
    }

    /** A PKCS12 file with a self-signed certificate for the hitokoto host, made once by keytool. */
    private static synchronized File keyStoreFile() throws Exception {
        if (keyStoreFile == null) {
            File file = File.createTempFile("web-services", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", "changeit", "-alias", "web-services", "-keyalg", "RSA",
                    "-dname", "CN=api.sentences.example", "-ext", "SAN=dns:api.sentences.example").start();
            if (keytool.waitFor() != 0)
                throw new IllegalStateException("keytool failed");
            keyStoreFile = file;
        }
        return keyStoreFile;
    }

    /** Answers one connection: an absolute URI for http, CONNECT host:port then TLS for https. */
    private void serve() {
        try {
            Socket socket = server.accept();
            String[] request = readHead(socket.getInputStream());
            if (request[0].equals("CONNECT")) {
                String host = request[1].substring(0, request[1].lastIndexOf(':'));
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tls = (SSLSocket) serverTls.createSocket(socket, host, 443, true);
                tls.setUseClientMode(false);
                respond(tls.getOutputStream(), URI.create("https://" + host + readHead(tls.getInputStream())[1]));
                tls.close();
            } else {
                respond(socket.getOutputStream(), URI.create(request[1]));
            }
            socket.close();
        } catch (IOException e) {
            // Closed, or the client went away: nothing to answer.
        }
    }

    /** The request line split at spaces; the headers up to the blank line are read past. */
    private static String[] readHead(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
        String first = reader.readLine();
        for (String line = first; line != null && !line.isEmpty(); )
            line = reader.readLine();
        return first.split(" ");
    }

    private void respond(OutputStream out, URI uri) throws IOException {
        String body = answer(uri);
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        String head = (body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private String answer(URI uri) throws IOException {
        // Answers come only from words.txt and sentences.txt, so any word not listed there is
        // unknown here, even where the real dictionaries know it. A host other than these three
        // gets a 404.
        switch (uri.getHost()) {
            case "dict-co.iciba.com":
                return iciba(parameter(uri, "w"));
            case "fanyi.youdao.com":
                return youdao(parameter(uri, "q"));
            case "api.sentences.example":
                return sentences.get(random.nextInt(sentences.size()));
        }
        return null;
    }

    private static String parameter(URI uri, String name) throws IOException {
        for (String pair : uri.getRawQuery().split("&")) {
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    private List<String[]> sensesOf(String word) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] sense : senses) {
            if (sense[0].equals(word))
                found.add(sense);
        }
        return found;
    }

    /** <dict>: the key, a ps per phonetic, then pos and acceptation per sense. */
    private String iciba(String word) {
        Set<String> phonetics = new LinkedHashSet<String>();
        StringBuilder meanings = new StringBuilder();
        for (String[] sense : sensesOf(word)) {
            phonetics.add(sense[1]);
            meanings.append("<pos>").append(sense[2]).append("</pos><acceptation>")
                    .append(sense[3]).append("\n</acceptation>");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dict><key>")
                .append(word.replace("&", "&amp;").replace("<", "&lt;")).append("</key>");
        for (String phonetic : phonetics)
            xml.append("<ps>").append(phonetic).append("</ps>");
        return xml.append(meanings).append("</dict>").toString();
    }

    /** errorCode 0 with translation, and basic unless a phrase (no part of speech); 60 if unknown. */
    private String youdao(String word) {
        List<String[]> found = sensesOf(word);
        JSONObject json = new JSONObject(true);
        json.put("errorCode", found.isEmpty() ? 60 : 0);
        json.put("query", word);
        if (!found.isEmpty()) {
            JSONArray translation = new JSONArray();
            translation.add(found.get(0)[3]);
            json.put("translation", translation);
            JSONArray explains = new JSONArray();
            for (String[] sense : found)
                explains.add(sense[2] + " " + sense[3]);
            JSONObject basic = new JSONObject(true);
            basic.put("phonetic", found.get(0)[1]);
            basic.put("explains", explains);
            if (!found.get(0)[2].isEmpty())
                json.put("basic", basic);
        }
        return json.toJSONString();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (String property : PROXY_PROPERTIES)
            System.clearProperty(property);
        HttpsURLConnection.setDefaultSSLSocketFactory(savedClientTls);
    }
}
