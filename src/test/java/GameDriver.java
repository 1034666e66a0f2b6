/*
 * Test helper that starts the game in MicroEmulator's headless runner and drives it from JUnit.
 * start prepares a JAD and the record stores, runs the emulator on a daemon thread and waits for
 * the game's display. The key and touch methods call the current canvas's handlers, and await and
 * skipToMenu poll Sprite.currentState. get, set and call reach private and static members by
 * reflection up the superclass chain. paint, text and drive hold the MIDlet's lock while they call
 * into the game.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless mode from target/classes, with file record stores
 * under user.home, presses its keys and reads its state. The game's classes live in the
 * emulator's class loader, so they are reached by reflection.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final MIDlet midlet;

    private GameDriver(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Starts the MIDlet with the JAD's attributes plus the given lines; a fresh start first
     * deletes the record stores.
     */
    static GameDriver start(boolean fresh, String... extraJadLines) throws Exception {
        File stores = new File(System.getProperty("user.home"), ".microemulator");
        File[] suites = stores.listFiles();
        // Only files inside each suite folder are deleted and the folders stay; a start that is
        // not fresh leaves them untouched.
        for (int i = 0; fresh && suites != null && i < suites.length; i++) {
            for (File file : suites[i].listFiles()) {
                file.delete();
            }
        }
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // The base JAD is read from the jad system property, and the extra lines are appended
        // after it.
        out.write(new String(Files.readAllBytes(new File(System.getProperty("jad")).toPath()), "UTF-8"));
        for (String line : extraJadLines) {
            out.write(line + "\n");
        }
        out.close();
        final String[] args = { "--rms", "file", "--appclasspath", "target/classes", "Game_SPDR", "--propertiesjad", jad.getPath() };
        // Remembered so that a MIDlet left running by an earlier test is not taken for the new
        // one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Thread thread = new Thread(() -> Headless.main(args));
        // A daemon thread, so the emulator never keeps the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            // The game counts as ready only once the new Game_SPDR MIDlet has something on its
            // display; polling gives up after 20 seconds.
            if (midlet != null && midlet != before && midlet.getClass().getName().equals("Game_SPDR")
                    && Display.getDisplay(midlet).getCurrent() != null) {
                return new GameDriver(midlet);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** Starts with empty record stores and goes through the notice, the sound question (yes) and the intro to the main menu. */
    static GameDriver toMenu(String... extraJadLines) throws Exception {
        GameDriver game = start(true, extraJadLines);
        game.touch(15, 310);
        game.skipToMenu();
        return game;
    }

    /** Presses fire until the main menu shows. */
    void skipToMenu() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (state() != 22) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stuck in state " + state());
            }
            // In these states fire is not pressed; the loop only waits them out.
            if (state() == 60 || state() == 2 || state() == 3 || state() == 5 || state() == 12) {
                Thread.sleep(50);
            } else {
                press(FIRE);
            }
        }
    }

    Class<?> type(String name) throws Exception {
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    /** A static field of a game class (owner is its name) or a field of a game object. */
    Object get(Object owner, String field) throws Exception {
        // A String owner names a class, so the field is read statically with a null instance.
        return field(owner, field).get(owner instanceof String ? null : owner);
    }

    void set(Object owner, String field, Object value) throws Exception {
        field(owner, field).set(owner instanceof String ? null : owner, value);
    }

    int getInt(Object owner, String field) throws Exception {
        return ((Number) get(owner, field)).intValue();
    }

    /** An element of an array field, as an int. */
    int at(Object owner, String field, int index) throws Exception {
        return ((Number) Array.get(get(owner, field), index)).intValue();
    }

    private Field field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof String ? type((String) owner) : owner.getClass();
        // getDeclaredField sees only one class, so the search climbs the superclasses; this is how
        // fields a Racer inherits from PathActor are found.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    Object call(Object owner, String method, Object... args) throws Exception {
        Class<?> type = owner instanceof String ? type((String) owner) : owner.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Methods are matched by name and argument count only, and the first match wins.
                // Int arguments arrive boxed, and invoke unboxes them.
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    int state() throws Exception {
        return getInt("Sprite", "currentState");
    }

    /** Waits until the game is in the state. */
    void await(int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state() + " instead of " + state);
            }
            Thread.sleep(20);
        }
    }

    Object canvas() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases a key, and gives the game loop time to see it. */
    void press(int key) throws Exception {
        hold(key);
        // keyPressed and keyReleased are looked up as public methods, while the pointer handlers
        // go through call, which also finds non-public ones.
        canvas().getClass().getMethod("keyReleased", int.class).invoke(canvas(), key);
        Thread.sleep(250);
    }

    /** Presses a key and keeps it down. */
    void hold(int key) throws Exception {
        canvas().getClass().getMethod("keyPressed", int.class).invoke(canvas(), key);
    }

    /** Touches the screen at (x, y). */
    void touch(int x, int y) throws Exception {
        call(canvas(), "pointerPressed", x, y);
        call(canvas(), "pointerReleased", x, y);
        Thread.sleep(250);
    }

    /** Selects main-menu item number index. */
    void menu(int index) throws Exception {
        // Moves only downwards, one press per step, each with press's 250 ms wait.
        while (getInt("Sprite", "cursor") != index) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** The string of a text id, read the game's way (under the game's lock, as the archive reader is shared). */
    String text(int index) throws Exception {
        synchronized (midlet) {
            return (String) call("Sprite", "getString", 570359808 + index);
        }
    }

    Object race() throws Exception {
        return get("Sprite", "race");
    }

    Object player() throws Exception {
        return get("RaceState", "player");
    }

    /** Runs race ticks, as state 101 does, until the race ends or the ticks run out. */
    void drive(int ticks) throws Exception {
        Object race = race();
        synchronized (midlet) {
            // The lock is held across all ticks, and the loop stops as soon as finish moves the
            // game out of state 101.
            for (int i = 0; i < ticks && state() == 101; i++) {
                call(race, "update");
            }
        }
    }

    /** From the main menu: mode item, track, (gear and car for other modes), and loading, to the race. */
    void startRace(int menuItem, boolean career) throws Exception {
        menu(menuItem);
        if (!career && state() == 40) {
            press(FIRE);
        }
        await(41);
        press(FIRE);
        if (!career) {
            await(42);
            press(FIRE);
        }
        await(43);
        press(FIRE);
        await(101);
    }

    /** Paints the current screen off-screen, as the canvas does, and fails on an exception in the painting. */
    void paint() throws Exception {
        Graphics g = Image.createImage(240, 320).getGraphics();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Anything the painting writes to System.err, such as a printed exception, is captured
        // here and fails the assertion below; the real stream is restored in finally.
        System.setErr(new PrintStream(log, true));
        try {
            synchronized (midlet) {
                set("Sprite", "pushed", true);
                call("Sprite", "paintGame", g);
            }
        } finally {
            System.setErr(err);
        }
        assertEquals("state " + state(), "", log.toString());
    }

    boolean running() {
        // True only while this MIDlet is still the emulator's current one.
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }
}
