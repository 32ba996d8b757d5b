package net.quamefen.snake.game.service;

/** Tag interface for all services (namely {@link DebugService} and {@link PortalService}). */
public interface Service {
}
