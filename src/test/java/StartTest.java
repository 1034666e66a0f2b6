/*
 * Starts the game on its first run, where state 61 shows the notice, and taps one of two points
 * along its lower edge. Tapping (15, 310) accepts and reaches state 6, and the next run opens at
 * 60 instead. Tapping (220, 310) stops the game.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the first-run notice, accepted once and remembered, or declined. */
public class StartTest {
    @Test
    public void acceptedNoticeIsRememberedAcrossRuns() throws Exception {
        GameDriver game = GameDriver.start(true);
        assertEquals(61, game.state());
        game.touch(15, 310);
        game.await(6);
        GameDriver again = GameDriver.start(false);
        assertEquals(60, again.state());
        again.await(6);
    }

    @Test
    public void declinedNoticeExits() throws Exception {
        GameDriver game = GameDriver.start(true);
        assertEquals(61, game.state());
        game.touch(220, 310);
        Thread.sleep(500);
        assertFalse(game.running());
    }
}
