/*
 * Drives the main menu with extra JAD attributes and checks the upsell and demo items. It looks at
 * each item's text, the screens reached, and the way back to the main menu (state 22).
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: the JAD's upsell and demo items. */
public class ExtrasTest {
    @Test
    public void upsellShowsItsTextOrOpensItsUrlAndExits() throws Exception {
        GameDriver game = GameDriver.toMenu("ms-upSellUrl: http://localhost/", "ms-upSell: 1");
        assertEquals(game.text(0x198), ((String[]) game.get("Sprite", "mainMenu"))[0]);
        game.menu(0);
        game.await(52);
        game.paint();
        game.press(GameDriver.RIGHT_SOFT);
        game.await(22);

        game = GameDriver.toMenu("ms-upSellUrl: http://localhost/", "ms-upSell: 2");
        game.menu(0);
        // With upsell type 2 the item opens the URL and the MIDlet stops, so the test sleeps
        // instead of waiting for a state.
        Thread.sleep(500);
        assertEquals("http://localhost/", game.get("Sprite", "platformUrl"));
        assertFalse(game.running());
    }

    @Test
    public void demoOffersBuyingAndOneRaceThenEnds() throws Exception {
        GameDriver game = GameDriver.toMenu("ms-demoUrl: http://localhost/", "ms-demoMode: 1");
        String[] menu = (String[]) game.get("Sprite", "mainMenu");
        assertTrue(menu[0].startsWith(game.text(0x19b)) && menu[1].startsWith(game.text(0x19c)));
        game.menu(0);
        game.await(58);
        game.paint();
        game.press(GameDriver.RIGHT_SOFT);
        game.await(22);
        game.menu(1);
        game.await(55);
        game.paint();
        game.press(GameDriver.FIRE);
        game.await(41);
        assertEquals(0, game.getInt("Sprite", "menuMode"));
        game.press(GameDriver.FIRE);
        game.await(43);
        game.press(GameDriver.FIRE);
        game.await(101);
        // The key stays down for the whole drive, which runs race ticks until finish switches to
        // state 44.
        game.hold(GameDriver.UP);
        game.drive(5000);
        game.await(44);
        game.press(GameDriver.FIRE);
        game.await(56);
        game.paint();
        game.press(GameDriver.RIGHT_SOFT);
        game.await(22);
    }
}
