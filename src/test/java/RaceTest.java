/*
 * Plays whole races through GameDriver with UP held and checks what each ending leads to: career
 * unlocks and their storage, the after-race menu of a quick race, the last-car ending and the one-
 * and two-racer extra modes. The tests reach into the race object from game.race(). Entries 1 to 3
 * of its racers array are the opponents the tests slow down or give a head start. Races end in
 * state 44, and FIRE then walks through the screens that follow.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.Test;

/** Jobs 7 to 10: career, quick race, the extra modes and the race with its pause menu; then the race's rules. */
public class RaceTest {
    @Test
    public void passedCareerRaceUnlocksNextCarAndGearAndIsSaved() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.startRace(0, true);
        game.hold(GameDriver.UP);
        // The short drive and paint draw the race once while it is running; the long drive then
        // runs it to the finish.
        game.drive(50);
        game.paint();
        game.drive(5000);
        game.await(44);
        game.paint();
        Object race = game.race();
        int position = game.getInt(race, "position");
        assertTrue(position <= 3);
        // grade is 4 minus the place, so 1st gives grade 3 and 3rd gives grade 1; only places 1 to
        // 3 unlock the next car.
        assertEquals(position, 4 - game.getInt(race, "grade"));
        assertTrue((Boolean) game.get(race, "unlockPending"));
        assertEquals(1, game.at("Sprite", "carUnlocked", 1));
        assertEquals(1, game.at("Sprite", "gearUnlocked", 1));
        assertEquals(1, game.at("Sprite", "carEquipped", 0));
        // The grade earned with car 0 is stored as that car's icon index.
        assertEquals(game.getInt(race, "grade"), game.at("Sprite", "carIconIdx", 0));
        assertEquals(1, game.getInt("Sprite", "selectedCar"));
        // After a pass, FIRE leads through states 46 and 45 before the car screen 43, and the car
        // cursor then rests on the newly unlocked car 1.
        game.press(GameDriver.FIRE);
        game.await(46);
        game.paint();
        game.press(GameDriver.FIRE);
        game.await(45);
        game.paint();
        game.press(GameDriver.FIRE);
        game.await(43);
        game.paint();
        assertEquals(1, game.getInt("Sprite", "carCursor"));

        // Reloading from storage shows the unlock and the car choice were saved.
        GameDriver again = GameDriver.start(false);
        again.skipToMenu();
        assertEquals(1, again.at("Sprite", "carUnlocked", 1));
        assertEquals(1, again.getInt("Sprite", "selectedCar"));
    }

    @Test
    public void lostCareerRaceKeepsTheNextCarLocked() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.startRace(0, true);
        Object racers = game.get(game.race(), "racers");
        // Opponents start with a counter of 2, the lap count RulesTest checks, so they finish
        // first and the player comes 4th.
        for (int i = 1; i < 4; i++) {
            game.set(Array.get(racers, i), "counter", 2);
        }
        game.hold(GameDriver.UP);
        game.drive(5000);
        game.await(44);
        assertEquals(4, game.getInt(game.race(), "position"));
        // Fourth place gives grade 4 - 4 = 0, and rankNames[0] is "C".
        assertEquals("C", ((String[]) game.get("Sprite", "rankNames"))[game.getInt(game.race(), "grade")]);
        assertEquals(0, game.at("Sprite", "carUnlocked", 1));
        // Without an unlock, FIRE goes straight from the result to the car screen, and the cursor
        // stays on car 0.
        game.press(GameDriver.FIRE);
        game.await(43);
        assertEquals(0, game.getInt("Sprite", "carCursor"));
    }

    @Test
    public void quickRaceEndsInTheAfterRaceMenuAndRacesAgain() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.startRace(1, false);
        assertEquals(4, Array.getLength(game.get(game.race(), "racers")));
        game.hold(GameDriver.UP);
        game.drive(5000);
        game.await(44);
        String total = (String) game.get(game.race(), "resultText");
        String best = (String) game.get(game.race(), "resultDetail");
        // Both times use the minutes:seconds.hundredths form, and the best time must not sort
        // after the total under string comparison.
        assertTrue(total.matches("\\d+:\\d\\d\\.\\d\\d") && best.compareTo(total) <= 0);
        assertFalse((Boolean) game.get(game.race(), "unlockPending"));
        game.press(GameDriver.FIRE);
        game.await(51);
        game.paint();
        // The second entry of the after-race menu starts the race again.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.await(101);
    }

    @Test
    public void passingWithTheLastCarCompletesTheCareer() throws Exception {
        GameDriver game = GameDriver.toMenu();
        // Every car is unlocked and index 6, the last of seven, is chosen.
        game.set("Sprite", "carUnlocked", new byte[] { 1, 1, 1, 1, 1, 1, 1 });
        game.set("Sprite", "selectedCar", 6);
        game.startRace(0, true);
        assertEquals(6, game.getInt(game.player(), "carId"));
        Object racers = game.get(game.race(), "racers");
        for (int i = 1; i < 4; i++) {
            // With stat at 1 the opponents are slow; RulesTest derives top speed from stat. The
            // longer drive still gives the last car time to finish.
            game.set(Array.get(racers, i), "stat", 1);
        }
        game.hold(GameDriver.UP);
        game.drive(20000);
        game.await(44);
        assertEquals(1, game.getInt(game.race(), "position"));
        game.press(GameDriver.FIRE);
        // Winning with the last car shows state 48, then FIRE returns to the menu with no unlock
        // screens.
        game.await(48);
        game.paint();
        game.press(GameDriver.FIRE);
        game.await(22);
    }

    @Test
    public void extraModesRaceAloneOrAgainstOne() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.startRace(2, false);
        assertEquals(3, game.getInt("Sprite", "menuMode"));
        // Mode 3 races the player alone, so the result can only be 1st.
        assertEquals(1, Array.getLength(game.get(game.race(), "racers")));
        game.hold(GameDriver.UP);
        game.drive(5000);
        game.await(44);
        assertEquals(1, game.getInt(game.race(), "position"));
        game.press(GameDriver.FIRE);
        game.await(51);
        // The third after-race entry leads back to the menu.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.await(22);
        game.menu(2);
        // RIGHT on the mode screen moves from mode 3 to mode 4, which races against one opponent,
        // giving two racers.
        game.press(GameDriver.RIGHT);
        game.press(GameDriver.FIRE);
        game.await(41);
        assertEquals(4, game.getInt("Sprite", "menuMode"));
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        game.await(101);
        assertEquals(2, Array.getLength(game.get(game.race(), "racers")));
    }
}
