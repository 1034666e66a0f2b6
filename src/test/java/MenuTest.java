/*
 * Drives the game through GameDriver from the main menu and checks that each menu item's screen
 * opens and closes, that options and a progress reset are stored, and that exit asks before
 * quitting. Each test builds its own driver. A second driver made with start(false) reads what the
 * first one stored, so the first must finish its changes before the reload.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 6 and 11 to 13: the main menu, options, help, about and exit. */
public class MenuTest {
    @Test
    public void everyMainMenuItemOpensItsScreenAndComesBack() throws Exception {
        GameDriver game = GameDriver.toMenu();
        // screens[i] is the state that menu item i must reach; the back key returns every screen
        // to state 22, so each pass of the loop starts from the menu again.
        int[] screens = { 41, 41, 40, 27, 28, 29, 50 };
        for (int item = 0; item < screens.length; item++) {
            game.menu(item);
            game.await(screens[item]);
            game.paint();
            // Items 0 to 2 open screens whose menuMode equals the item index, so item 1 reaches
            // the same state 41 as item 0 and differs only in mode.
            if (item < 3) {
                assertEquals(item, game.getInt("Sprite", "menuMode"));
            } else if (item == 4 || item == 5) {
                assertTrue(game.getInt("Sprite", "totalLines") > 2);
            }
            game.press(GameDriver.RIGHT_SOFT);
            game.await(22);
        }
        assertEquals("1.0.0", game.get("Sprite", "version"));
    }

    @Test
    public void optionsAreSavedAndResetClearsProgress() throws Exception {
        GameDriver game = GameDriver.toMenu();
        // Unlocks the second car first, so the reset below has progress to clear.
        game.set("Sprite", "carUnlocked", new byte[] { 1, 1, 0, 0, 0, 0, 0 });
        game.menu(3);
        game.await(27);
        // DOWN then RIGHT switches vibration off; the later reload proves the change was stored.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.RIGHT);
        assertFalse((Boolean) game.get("SoundPlayer", "vibrateEnabled"));
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.LEFT);
        game.press(GameDriver.FIRE);
        assertTrue((Boolean) game.get("Sprite", "confirmOpen"));
        // By the time the confirm dialog is open, the second car's unlock flag already reads 0.
        assertEquals(0, game.at("Sprite", "carUnlocked", 1));
        game.press(GameDriver.FIRE);
        game.press(GameDriver.RIGHT_SOFT);
        game.await(22);

        // A fresh start without the first-run notice loads the stored data, so both the vibration
        // setting and the cleared unlock must come back as left.
        GameDriver again = GameDriver.start(false);
        again.skipToMenu();
        assertFalse((Boolean) again.get("SoundPlayer", "vibrateEnabled"));
        assertEquals(0, again.at("Sprite", "carUnlocked", 1));
    }

    @Test
    public void exitAsksAndQuitsOnYes() throws Exception {
        GameDriver game = GameDriver.toMenu();
        game.menu(6);
        game.await(50);
        // FIRE on the untouched exit dialog goes back to the menu, so yes has to be chosen with
        // LEFT first.
        game.press(GameDriver.FIRE);
        game.await(22);
        game.menu(6);
        game.press(GameDriver.LEFT);
        game.press(GameDriver.FIRE);
        // The sleep gives the quit time to take effect before running() is checked.
        Thread.sleep(500);
        assertFalse(game.running());
    }
}
