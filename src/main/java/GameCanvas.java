/*
 * A full-screen canvas that forwards each platform callback to static methods on Sprite: hide and
 * show pause and resume the game, key presses and releases go to Sprite.onKey, run drives the game
 * loop, and paint and commands are handed on as they arrive. Taps in two small bottom-corner boxes
 * are turned into the key codes -21 and -22, so they take the same route as real keys.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    public GameCanvas() {
       this.setFullScreenMode(true);
    }

    public final void hideNotify() {
        // Pauses only while Sprite.ignoreNotify is false; showNotify resumes under the same
        // condition, so the two calls stay paired.
        if (!Sprite.ignoreNotify) {
            Sprite.pauseGame(true);
        }
    }

    public final void showNotify() {
        if (!Sprite.ignoreNotify) {
            Sprite.resumeGame();
        }
    }

    public final void keyPressed(int keyCode) {
        // In state 61 these two key codes also set a pending action, and they still reach
        // onKey below.
        if (Sprite.currentState == 61) {
            if (keyCode == -21) {
                Sprite.pendingAction = 1;
            } else if (keyCode == -22) {
                Sprite.pendingAction = 2;
            }
        }

        // Key code -8 is dropped on both press and release, so it never reaches onKey.
        if (keyCode == -8) {
            return;
        } else {
            Sprite.onKey(keyCode, true);
            return;
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCode == -8) {
            return;
        } else {
            Sprite.onKey(keyCode, false);
            return;
        }
    }

    public final void run() {
        Sprite.runGameLoop();
    }

    public final void paint(Graphics g) {
        Sprite.paintGame(g);
    }

    public final void commandAction(Command command, Displayable displayable) {
        Sprite.handleCommand(command);
    }

    public final void sizeChanged(int width, int height) {
        // A height smaller than Sprite.screenHeight reasserts full-screen mode instead of adopting
        // the size; any other size is passed on.
        if (height < Sprite.screenHeight) {
            this.setFullScreenMode(true);
        } else {
            Sprite.setScreenSize(width, height);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Taps with x 1..29 and y 301..319 press -21, and x 211..239 in the same rows press -22;
        // for example, (15, 310) presses -21.
        if (x <= 0 || x >= 30 || y >= 320 || y <= 300) {
            if (x > 210 && x < 240 && y < 320 && y > 300) {
                this.keyPressed(-22);
                return;
            }
        } else {
            this.keyPressed(-21);
        }
    }

    protected final void pointerReleased(int x, int y) {
        // Uses the same boxes as pointerPressed, so each tap's release matches its press.
        if (x <= 0 || x >= 30 || y >= 320 || y <= 300) {
            if (x > 210 && x < 240 && y < 320 && y > 300) {
                this.keyReleased(-22);
                return;
            }
        } else {
            this.keyReleased(-21);
        }

    }
}
