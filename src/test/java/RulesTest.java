/*
 * Checks the race's rules on one shared game that is booted once and reused by every test. Each
 * test takes the monitor of game.midlet, so the game loop cannot run while it resets the race with
 * init and startRace. It then steps update by hand, which fixes the number of ticks each check
 * sees. The pause test instead lets go of the lock so the real loop and clock run while keys are
 * pressed.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.Test;

/** The race's rules, in a quick race on the first track: laps and places, contact, road and bends, jump, pause. */
public class RulesTest {
    private static GameDriver game;

    @BeforeClass
    public static void boot() throws Exception {
        game = GameDriver.toMenu();
    }

    /** Gets to a race; tests put it back on the start line (restart) while they hold off the game loop. */
    private static Object freshRace() throws Exception {
        // A finished race, in state 44, is rerun from the after-race menu; any state other than a
        // running race (101) starts a new quick race; a running race is reused as it stands.
        if (game.state() == 44) {
            game.press(GameDriver.FIRE);
            game.await(51);
            game.press(GameDriver.DOWN);
            game.press(GameDriver.FIRE);
            game.await(101);
        } else if (game.state() != 101) {
            game.startRace(1, false);
        }
        return game.race();
    }

    /**
     * init is called before startRace, and both run on the racing object, so the race again begins
     * from the start line.
     */
    private static void restart(Object race) throws Exception {
        game.call(race, "init");
        game.call(race, "startRace");
    }

    private static Object racer(Object race, int index) throws Exception {
        return Array.get(game.get(race, "racers"), index);
    }

    private static void tick(Object race, int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            game.call(race, "update");
        }
    }

    @Test
    public void lapsCountAtTheStartLineAndTheThirdFinishesInPlace() throws Exception {
        Object race = freshRace();
        synchronized (game.midlet) {
            restart(race);
            Object player = game.player();
            // Opponent 1 starts two laps up and finishes first, so the player must end 2nd.
            game.set(racer(race, 1), "counter", 2);
            game.set("Sprite", "pendingKeys", 256);
            int laps = 0;
            // The 5000-tick cap stops the loop if the race never ends; otherwise it stops as soon
            // as the state leaves 101.
            for (int i = 0; i < 5000 && game.state() == 101; i++) {
                tick(race, 1);
                int counter = game.getInt(player, "counter");
                // Each change of the lap count must be a step of exactly one and must happen as
                // pathIndex reaches 1, which is where the test expects the start line.
                if (counter != laps) {
                    assertEquals(laps + 1, counter);
                    assertEquals(1, game.getInt(player, "pathIndex"));
                    laps = counter;
                }
            }
            // The third lap ends the race: state 44, with the player placed 2nd behind the two-lap
            // head start.
            assertEquals(3, laps);
            assertEquals(44, game.state());
            assertEquals(2, game.getInt(race, "position"));
        }
    }

    @Test
    public void theRacerBehindIsHitOnContactAndRecoversUnlessInTheAir() throws Exception {
        Object race = freshRace();
        synchronized (game.midlet) {
            restart(race);
            Object player = game.player();
            Object other = racer(race, 1);
            // The opponent matches the player's distance and posX and sits 10 << 10 lower in posY,
            // the shifted units positions use here.
            game.set(other, "distance", game.get(player, "distance"));
            game.set(other, "posX", game.get(player, "posX"));
            game.set(other, "posY", game.getInt(player, "posY") - (10 << 10));
            // One tick with keysDown 16 leaves the player's state above zero, the value this file
            // treats as in the air, and contact then does not knock the player out.
            game.set("Sprite", "keysDown", 16);
            tick(race, 1);
            game.set("Sprite", "keysDown", 0);
            assertTrue(game.getInt(player, "state") > 0);
            assertTrue((Boolean) game.get(player, "active"));
            game.paint();

            // Back on the ground, the next tick's contact puts the player out of action while the
            // opponent stays active, and 12 ticks later the player is active again.
            game.set(player, "state", 0);
            tick(race, 1);
            assertFalse((Boolean) game.get(player, "active"));
            assertTrue((Boolean) game.get(other, "active"));
            assertTrue((Boolean) game.get(race, "playerHit"));
            tick(race, 12);
            assertTrue((Boolean) game.get(player, "active"));
        }
    }

    @Test
    public void offRoadIsSlowAndTooFastABendThrowsOutwards() throws Exception {
        Object race = freshRace();
        synchronized (game.midlet) {
            restart(race);
            Object player = game.player();
            for (int i = 1; i < 4; i++) {
                // Opponents in the air (until the next restart) touch nobody, so no contact slows the player here.
                game.set(racer(race, i), "state", 1);
            }
            // 30 / 25 is 1 in integer division and + binds tighter than <<, so top is (stat + 1)
            // << 10; a stat of 5 gives 6144.
            int top = game.getInt(player, "stat") + 30 / 25 << 10;
            game.set("Sprite", "pendingKeys", 256);
            // The test uses distance as the sideways offset from the road: 90 << 10 is off the
            // road and 0 is on it.
            game.set(player, "distance", 90 << 10);
            tick(race, 40);
            // After 40 ticks off the road the speed is at most half of top; 20 ticks back on the
            // road take it above half.
            assertTrue(game.getInt(player, "speed") <= top / 2);
            game.set(player, "distance", 0);
            tick(race, 20);
            assertTrue(game.getInt(player, "speed") > top / 2);

            // Waypoint 1 is the bend: the player is placed 20 << 10 past it in posY at speed 20 <<
            // 10, and one tick must move the path on to 2 and throw distance beyond -(30 << 10).
            int[] bend = (int[]) Array.get(game.get(race, "waypoints"), 1);
            game.set(player, "pathIndex", 1);
            game.set(player, "posX", bend[0]);
            game.set(player, "posY", bend[1] + (20 << 10));
            game.set(player, "speed", 20 << 10);
            tick(race, 1);
            assertEquals(2, game.getInt(player, "pathIndex"));
            assertTrue(game.getInt(player, "distance") < -(30 << 10));
        }
    }

    @Test
    public void pauseStopsTheClockAndTheMenuRestartsOrQuits() throws Exception {
        Object race = freshRace();
        synchronized (game.midlet) {
            // Only the restart holds the lock; the rest of the test lets the game loop and clock
            // run in real time.
            restart(race);
        }
        Thread.sleep(400);
        long before = (Long) game.get(race, "raceTime");
        game.press(GameDriver.RIGHT_SOFT);
        game.await(32);
        game.paint();
        // The 1500 ms paused must not count: with about 300 ms of running after the resume,
        // raceTime gains less than 1000.
        Thread.sleep(1500);
        game.press(GameDriver.FIRE);
        game.await(101);
        Thread.sleep(300);
        assertTrue((Long) game.get(race, "raceTime") - before < 1000);

        // Hiding and showing the canvas brings up the pause screen, state 32, without a key press.
        game.call(game.canvas(), "hideNotify");
        game.call(game.canvas(), "showNotify");
        game.await(32);
        // The second pause entry restarts the race, so the clock is back below 400 ms and the lap
        // count is 0.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.await(101);
        assertTrue((Long) game.get(race, "raceTime") < 400);
        assertEquals(0, game.getInt(game.player(), "counter"));

        game.press(GameDriver.RIGHT_SOFT);
        game.await(32);
        // The sixth pause entry asks first; the second FIRE confirms, and leaving the race sets
        // racers to null and returns to the menu.
        for (int i = 0; i < 5; i++) {
            game.press(GameDriver.DOWN);
        }
        game.press(GameDriver.FIRE);
        assertEquals("", game.get("Sprite", "dialogText"));
        game.press(GameDriver.FIRE);
        game.await(22);
        assertNull(game.get(race, "racers"));
    }
}
