/*
 * Connects to a game server over a WebSocket using nv-websocket-client. After the socket opens, an
 * optional hello message prefixed with the protocol version is sent. The server's first binary
 * message is a single byte naming a ConnectionResult, and only after OK are later binary messages
 * deserialized and delivered. Callbacks from the socket's thread are posted to the libGDX
 * application thread; failures before OK are reported as NETWORK_ERROR through onConnected, and
 * failures after it through onDisconnected.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.neovisionaries.ws.client.WebSocketException;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.GameWebSocket;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.net.TrafficMeasurer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.service.FServiceCall;

public class MobileGameWebSocket implements GameWebSocket {

    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 3000;
    private static final WebSocketFactory FACTORY = new WebSocketFactory();

    static {
        // The 5000 ms connection timeout applies to every socket made by the shared factory.
        FACTORY.setConnectionTimeout(CONNECTION_TIMEOUT);
    }

    private final String wsUrl;
    private final JavaSerializer serializer;
    private final TrafficMeasurer trafficMeasurer;
    private WebSocket webSocket;

    public MobileGameWebSocket(String wsUrl, JavaSerializer serializer, TrafficMeasurer trafficMeasurer) {
        this.wsUrl = wsUrl;
        this.serializer = serializer;
        this.trafficMeasurer = trafficMeasurer;
    }

    @Override
    public void connect(Object helloMessage, Runnable onConnectionOpened, Consumer<ConnectionResult> onConnected, Consumer<Object> onMessage, Runnable onDisconnected) {
        Debug.log("MobileGameWebSocket:connect");
        try {
            webSocket = FACTORY.createSocket(wsUrl);
        } catch (IOException e) {
            Debug.log("MobileGameWebSocket:connect:createSocketException: " + e.getMessage());
            // A socket that cannot be created is reported at once, on the caller's thread rather
            // than posted.
            onConnected.accept(ConnectionResult.NETWORK_ERROR);
            return;
        }

        webSocket.addListener(new WebSocketAdapter() {

            // Set only by the handshake byte; it decides whether a failure means a lost connection
            // or a failed connect.
            private boolean connected;

            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                Gdx.app.postRunnable(onConnectionOpened);
                if (helloMessage != null) {
                    sendWithProtocolVersion(helloMessage);
                }
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame clientCloseFrame, WebSocketFrame serverCloseFrame, boolean closedByServer) {
                Debug.log("MobileGameWebSocket:WebSocketAdapter:onDisconnected, closedByServer: " + closedByServer);
                // Only closes by the server, or a server close frame with code 1002 (protocol
                // error), are reported; a close started by this client triggers no callback.
                if (closedByServer || (serverCloseFrame != null && serverCloseFrame.getCloseCode() == 1002)) {
                    if (connected) {
                        Gdx.app.postRunnable(onDisconnected);
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onConnected.accept(ConnectionResult.NETWORK_ERROR);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(WebSocket websocket, WebSocketException cause) {
                Debug.log("MobileGameWebSocket:WebSocketAdapter:onError, cause: " + cause);
                if (connected) {
                    Gdx.app.postRunnable(onDisconnected);
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onConnected.accept(ConnectionResult.NETWORK_ERROR);
                        }
                    });
                }
            }

            @Override
            public void onBinaryMessage(WebSocket websocket, byte[] binary) {
                // Incoming traffic is counted for every message, including the handshake byte.
                trafficMeasurer.addIn(ClientTime.foregroundTime(), binary.length);
                if (connected) {
                    double start = System.currentTimeMillis();
                    Object msg = serializer.deserialize(binary);
                    double t = System.currentTimeMillis() - start;
                    // Logs only slow or large messages: over 1000 bytes, or over 5 ms to
                    // deserialize.
                    if (binary.length > 1000 || t > 5) {
                        Debug.log("deserialized: " + msg + " bytes: " + binary.length + " in: " + ((long) t) + "ms");
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onMessage.accept(msg);
                        }
                    });
                } else {
                    // The handshake reply must be exactly one byte, read as the ordinal of a
                    // ConnectionResult; any other length throws.
                    if (binary.length != 1) {
                        throw BadException.die("wrong connect response: " + binary.length);
                    }
                    ConnectionResult connectionResult = ConnectionResult.values()[binary[0]];
                    Debug.log("connectionResult: " + connectionResult);
                    connected = connectionResult == ConnectionResult.OK;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onConnected.accept(connectionResult);
                        }
                    });
                }
            }
        });
        // connect on a separate thread
        webSocket.connectAsynchronously();
    }

    private void sendWithProtocolVersion(Object message) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // The frame is a 4-byte big-endian protocol version followed by the serialized
            // message; calls sent later through send carry no such prefix.
            dos.writeInt((int) serializer.getProtocolVersion());
            serializer.createOutputStream(dos).writeObject(message);
            byte[] bytes = bos.toByteArray();
            sendBytes(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void sendBytes(byte[] bytes) {
        // A local copy is used so that close setting the field to null between the check and the
        // send cannot cause a NullPointerException; once closed, sends are dropped.
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.sendBinary(bytes);
        }
    }

    @Override
    public void close() {
        Debug.log("MobileGameWebSocket:close");
        if (webSocket != null) {
            webSocket.disconnect();
            webSocket = null;
        }
    }

    @Override
    public void send(FServiceCall call) {
        sendBytes(serializer.serialize(call));
    }
}
