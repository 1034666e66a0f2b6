/*
 * MIDlet entry point that hands game work to static members of Sprite. The constructor registers
 * this midlet and builds the game canvas, startApp shows the stored screen and resumes play only
 * when it is that canvas, and pauseApp pauses the game. run performs Sprite's initial load,
 * counting itself in Sprite.runCount.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// ============================ Game_SPDR  class =============================
public class Game_SPDR extends MIDlet implements Runnable
{
    // MIDlet static variables
    private static GameCanvas homeScreen; 	// contains canvas for game
    private static Displayable currentScreen;

    // ========================== Game_SPDR methods =========================

    // ------------------------------- constructor  -----------------------
    public Game_SPDR()
    {
	Sprite.midlet = this;
	currentScreen = homeScreen = Sprite.createGameCanvas();
    }

    // ------------------------------ destroyApp  ---------------------
    public void destroyApp(boolean unconditional) {}

    // ------------------------------ pauseApp  ---------------------
    public void pauseApp() { Sprite.pauseGame(true); }

    // ------------------------------ startApp  ------------------------------
    public void startApp()
    {
	Displayable d;

	if ( (d = currentScreen) != null)
	{
	    // Calls setCurrent only when another screen is showing.
	    if ( Sprite.display.getCurrent() != d)
		Sprite.display.setCurrent( d);
        }

	if ( currentScreen == homeScreen)
	    Sprite.resumeGame();
    }

    // ------------------------------ run  ------------------------------
    public void run()
    {
        Sprite.runCount++;

	// Exceptions from initLoad are swallowed, so the counter decrement and the threads[0] clearing
	// below still run.
	try { Sprite.initLoad();  }
	catch (Exception ex) {}

        Sprite.runCount--;
        Sprite.threads[0] = null;
   }

    // ------------------- getPropertyOrDefault  -------------------
    public final String getPropertyOrDefault( String propertyName, String defaultValue)
    {
        String value;
        // A missing property returns defaultValue untrimmed, while a found value is trimmed, so "
        // 5 " becomes "5".
        if ( (value = getAppProperty( propertyName)) == null)
            return defaultValue;
        
        return value.trim();
    }
}
