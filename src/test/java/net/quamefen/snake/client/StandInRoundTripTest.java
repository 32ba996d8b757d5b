package net.quamefen.snake.client;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import host.StandInProcess;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FEnterPortal;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.command.StartUpdate;
import net.quamefen.snake.game.service.FServiceError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The client's side of a portal call and of a game socket, through Services, against the server stand-in. */
public class StandInRoundTripTest {
    /**
     * Shared by the whole class: started once before the tests and stopped once after them.
     */
    static StandInProcess server;
    /**
     * Success and error callbacks both add their argument here. JUnit builds a new test object per
     * test method, so results never carry over between tests.
     */
    final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void start() throws Exception {
        // Started before the platform is built, because TestPlatform's constructor writes its
        // override file through Gdx.files.
        HeadlessGdx.start();
        server = new StandInProcess(new File(HeadlessGdx.dir, "users.json"), new File(HeadlessGdx.dir));
        Platform.init(new TestPlatform(HeadlessGdx.dir, server.portalUrl));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private Object next() throws InterruptedException {
        // Waits at most 10 seconds. A missing answer comes back as null and fails the assertion,
        // so the test does not hang.
        Object o = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(o);
        return o;
    }

    @Test
    public void callsRoundTripAndTheGameSocketConnects() throws Exception {
        HeadlessGdx.run(() -> Services.portal.enterMobile(null, null, null).handle(got::add));
        FEnterPortal enter = (FEnterPortal) next();
        assertNull(enter.session);
        assertNotNull(enter.sharedConfig.value);
        HeadlessGdx.run(() -> SharedConfig.assign(enter.sharedConfig));
        // The error handler also feeds the queue, so the expected SESSION_EXPIRED failure is read
        // like any other answer.
        HeadlessGdx.run(() -> Services.portal.requestUser().handle(got::add, e -> got.add(e)));
        assertTrue(((FServiceError) next()).isKnown("SESSION_EXPIRED"));
        HeadlessGdx.run(() -> Services.portal.loginOrRegisterAndroidDevice(null, "x", null).handle(got::add));
        assertNotNull(((FEnterPortalSession) next()).userProfile.userId);
        HeadlessGdx.run(() -> Services.portal.getNextAd(PlatformType.ANDROID).handle(got::add, e -> got.add(e)));
        assertFalse(((FAdImpression) next()).sources.isEmpty());
        HeadlessGdx.run(() -> Services.portal.enterMobile(null, enter.i18.signature, enter.sharedConfig.signature).handle(got::add));
        FEnterPortal again = (FEnterPortal) next();
        assertNotNull("the session cookie came back", again.session);
        assertNull("an unchanged config is not sent again", again.sharedConfig);

        HeadlessGdx.run(() -> Services.portal.startPlay("local-1", false, "Tester", (byte) 1, null, null, null, 0, false, "").handle(got::add));
        FEnterGame game = (FEnterGame) next();
        // The connection result, each message and a "closed" marker all share the queue, so the
        // first item read here must be the result.
        HeadlessGdx.run(() -> Services.connectGame(game.serverWsUrl, game.gameTicket, got::add, got::add, () -> got.add("closed")));
        assertEquals(ConnectionResult.OK, next());
        HeadlessGdx.run(() -> Services.game.enter(enter.sharedConfig.signature));
        Object message = next();
        // Messages before StartUpdate are skipped. If StartUpdate never arrives, next() fails
        // after its timeout.
        while (!(message instanceof StartUpdate)) {
            message = next();
        }
        // Closes the game socket before the class teardown stops the server.
        HeadlessGdx.run(Services::disconnectGame);
    }
}
