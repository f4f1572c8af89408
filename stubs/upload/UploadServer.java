import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Stand-in for the app's API server, which cannot be had here: it takes the image upload
 * (UPLOADIMG). Run `java stubs/upload/UploadServer.java <port>`, with the app's "settings"
 * api_host at http://127.0.0.1:<port>/. Images are saved under imgupload/.
 */
public class UploadServer {
    static final String FOLDER = "https://adminapi.coursehub.example/Public/imgupload/";
    static final Path DIR = Paths.get("imgupload");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/Public/uploadimg", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = ("{\"data\":\"" + FOLDER + save(form) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    /** Saves the image of the form's "base64" data URL; gives its file name, or "" when nothing decodes. */
    static String save(String form) {
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length < 2 || !field[0].equals("base64")) {
                continue;
            }
            String url = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            int start = url.indexOf(";base64,");
            if (!url.startsWith("data:") || start < 0) {
                return "";
            }
            try {
                byte[] data = Base64.getMimeDecoder().decode(url.substring(start + 8));
                if (data.length == 0) {
                    return "";
                }
                String mime = url.substring(5, start);
                String name = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)))
                        .substring(0, 32) + "." + mime.substring(mime.indexOf('/') + 1);
                Files.createDirectories(DIR);
                Files.write(DIR.resolve(name), data);
                return name;
            } catch (IllegalArgumentException | IOException | NoSuchAlgorithmException e) {
                return "";
            }
        }
        return "";
    }
}
