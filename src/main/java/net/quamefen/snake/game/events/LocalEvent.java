package net.quamefen.snake.game.events;

import java.util.Map;

/**
 * An event the client records while offline (one JSON line each) and sends to the portal later.
 */
public class LocalEvent {
    public String eventId;
    public String type;
    public long timestamp;
    public Map<String, Object> data;

    public LocalEvent() {
    }

    public LocalEvent(String eventId, String type, long timestamp, Map<String, Object> data) {
        this.eventId = eventId;
        this.type = type;
        this.timestamp = timestamp;
        this.data = data;
    }
}
