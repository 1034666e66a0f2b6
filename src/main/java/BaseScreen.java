/**
 * Common base class holding shared layout values.
 */
public abstract class BaseScreen {
    /** Screen height used for layout. */
    public static int screenHeight = 320;

}
