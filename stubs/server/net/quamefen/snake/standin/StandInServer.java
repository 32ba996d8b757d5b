// Stand-in for the game's portal and game server together: both on 127.0.0.1, on ports chosen at start.
package net.quamefen.snake.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quamefen.snake.client.mobile.MobileGameSerializer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.service.Async;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;
import net.quamefen.snake.game.service.PortalService;

/**
 * POST /service/serve takes a serialized FServiceCall of PortalService and answers 200 with the
 * serialized result, or with an FServiceError; the session rides in a cookie. POST /logMobileError
 * logs its query. The client finds the portal through TestMarkerFile.tst (writePortalUrlFile).
 */
public class StandInServer {
    public static final String SESSION_COOKIE = "session";

    public final GameServer game;
    public final StandInPortal portal;
    private final PortalData data;
    private final JavaSerializer serializer = MobileGameSerializer.get();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Starts both servers; port 0 takes any free port. The accounts live in usersFile. */
    public StandInServer(int port, File usersFile) throws IOException, InterruptedException {
        data = new PortalData();
        game = new GameServer(data);
        game.begin();
        portal = new StandInPortal(data, game, usersFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/service/serve", this::serve);
        http.createContext("/logMobileError", this::logError);
        http.setExecutor(executor);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Writes the portal override the client reads, TestMarkerFile.tst, into the app's external files folder. */
    public File writePortalUrlFile(File externalFilesDir) throws IOException {
        File file = new File(externalFilesDir, "TestMarkerFile.tst");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), url(), StandardCharsets.UTF_8);
        return file;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        executor.shutdownNow();
        game.end();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (!SharedConfig.isAssigned()) {
            SharedConfig.assign(data.config);
        }
        portal.session = session(exchange.getRequestHeaders().getFirst("Cookie"));
        portal.openedSession = null;
        FServiceCall call = null;
        byte[] answer;
        try {
            String version = exchange.getRequestHeaders().getFirst("protocolVersion");
            if (version != null && !version.equals(String.valueOf(serializer.getProtocolVersion()))) {
                throw new StandInPortal.Refusal("OBSOLETE_CLIENT");
            }
            call = (FServiceCall) serializer.deserialize(exchange.getRequestBody().readAllBytes());
            answer = serializer.serialize(call(call));
        } catch (StandInPortal.Refusal e) {
            answer = serializer.serialize(new FServiceError(true, e.getMessage(), new Object[0]));
        } catch (RuntimeException e) {
            System.err.println("stand-in portal: " + call + ": " + e);
            answer = serializer.serialize(new FServiceError(false, String.valueOf(e), new Object[0]));
        }
        if (portal.openedSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + portal.openedSession + "; Path=/");
        }
        answer(exchange, answer);
    }

    /**
     * By name and number of arguments, as PortalService has overloads; a Refusal thrown by the
     * portal comes out as it is.
     */
    private Object call(FServiceCall call) {
        for (Method method : PortalService.class.getMethods()) {
            if (PortalService.class.getSimpleName().equals(call.service) && method.getName().equals(call.method)
                    && method.getParameterCount() == call.args.length) {
                try {
                    return ((Async<?>) method.invoke(portal, call.args)).result;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException("Unknown call: " + call.service + "." + call.method);
    }

    private static String session(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private void logError(HttpExchange exchange) throws IOException {
        System.err.println("stand-in portal: client error: " + exchange.getRequestURI().getRawQuery());
        answer(exchange, serializer.serialize(null));
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the users file (default target/standin-users.json), the port (default 0, any free one). */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 1 ? Integer.parseInt(args[1]) : 0,
                new File(args.length > 0 ? args[0] : "target/standin-users.json"));
        System.out.println("Portal: " + server.url() + " game: " + server.game.url());
    }
}
