/*
 * Starts the game fresh in MicroEmulator through GameDriver and checks the boot: the tables read
 * into Sprite, the sound question, the main menu and its music. It also checks how two JAD
 * attributes change that path.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 2 to 5: boot, language list, sound question and intro up to the main menu. */
public class BootTest {
    @Test
    public void bootReadsTablesAsksForSoundAndPlaysMenuMusic() throws Exception {
        GameDriver game = GameDriver.start(true);
        // The same touch toMenu uses to get past the first screen.
        game.touch(15, 310);
        game.await(6);
        game.paint();
        assertArrayEquals(new String[] { "zh" }, (String[]) game.get("Sprite", "localeKeys"));
        assertEquals(0x11, game.at("Sprite", "localeArchives", 0));
        assertEquals("1.0.0", game.get("Sprite", "version"));
        assertEquals(-6, game.getInt("Sprite", "leftKey"));
        assertEquals("\u662f", game.text(0x1de));
        game.press(GameDriver.FIRE);
        // Answering with fire turns sound on; the no-settings case below ends with sound off and
        // no music.
        assertTrue((Boolean) game.get("SoundPlayer", "enabled"));
        game.skipToMenu();
        assertNull(((Object[]) game.get("Sprite", "threads"))[0]);
        assertEquals(0, game.getInt("Sprite", "runCount"));
        assertEquals(7, ((String[]) game.get("Sprite", "mainMenu")).length);
        assertEquals(722272515, game.getInt("SoundPlayer", "currentSound"));
        assertTrue((Boolean) game.get("SoundPlayer", "playing"));
    }

    @Test
    public void noSettingsSkipsTheSoundQuestionWithSoundOff() throws Exception {
        GameDriver game = GameDriver.start(true, "Glu-No-Settings: true");
        game.touch(15, 310);
        game.skipToMenu();
        assertFalse((Boolean) game.get("SoundPlayer", "enabled"));
        assertEquals(0, game.getInt("SoundPlayer", "currentSound"));
    }

    @Test
    public void multiLocaleShowsTheLanguageList() throws Exception {
        GameDriver game = GameDriver.start(true, "Glu-Locale: multi");
        game.touch(15, 310);
        game.await(4);
        game.paint();
        // -1 means no language chosen yet; fire picks the first entry.
        assertEquals(-1, game.getInt("Sprite", "localeIndex"));
        game.press(GameDriver.FIRE);
        game.await(6);
        assertEquals(0, game.getInt("Sprite", "localeIndex"));
        assertEquals("\u5f00\u542f\u58f0\u97f3?", game.text(0x1ea));
    }
}
