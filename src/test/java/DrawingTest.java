/*
 * Checks drawing rules without a device. Recorder, a Graphics subclass, keeps the last drawRegion
 * arguments and every filled triangle, so tests can read the transform, position and anchor
 * chosen, or ask whether a point was painted. The tests cover rounding a rotation to quarter turns
 * with mirroring, an actor's drawn position and hit animation, the road quad fill, and sine and
 * cosine wrapping.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The race's drawing rules: rotation and mirror to a transform, anchored draws, animation frames, road quads, angles. */
public class DrawingTest {
    /**
     * These are the values of the MIDP game Sprite TRANS constants, as passed to drawRegion.
     */
    static final int NONE = 0, MIRROR_ROT180 = 1, MIRROR = 2, ROT180 = 3, MIRROR_ROT270 = 4, ROT90 = 5, ROT270 = 6, MIRROR_ROT90 = 7;

    /** Keeps the last drawRegion call: transform, x, y, anchor; and the filled triangles. */
    static final class Recorder extends Graphics {
        int[] last;
        List<int[]> triangles = new ArrayList<>();

        public void drawRegion(Image image, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
            last = new int[] { transform, x, y, anchor };
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            triangles.add(new int[] { x1, y1, x2, y2, x3, y3 });
        }

        boolean filled(int x, int y) {
            for (int[] t : triangles) {
                // A point is inside when it lies on the same side of all three edges, whichever
                // way round the triangle was given. Zero counts, so points on an edge are inside.
                int a = side(t[0], t[1], t[2], t[3], x, y), b = side(t[2], t[3], t[4], t[5], x, y), c = side(t[4], t[5], t[0], t[1], x, y);
                if ((a >= 0 && b >= 0 && c >= 0) || (a <= 0 && b <= 0 && c <= 0)) {
                    return true;
                }
            }
            return false;
        }

        private static int side(int x1, int y1, int x2, int y2, int x, int y) {
            return (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
        }
    }

    private static Sprite frame() {
        Sprite image = new Sprite();
        image.width = 32;
        image.height = 48;
        return new Sprite(image, 0, 0, 32, 48);
    }

    @Test
    public void rotationInQuarterTurnsAndMirrorGiveTheTransform() {
        Sprite frame = frame();
        // Angles round to the nearest quarter turn: 40 stays 0, 50 becomes 90, 359 wraps to 0, and
        // -90 means 270.
        int[] degrees = { 0, 90, 180, 270, 359, 40, 50, -90 };
        int[] plain = { NONE, ROT90, ROT180, ROT270, NONE, NONE, ROT90, ROT270 };
        int[] mirrored = { MIRROR, MIRROR_ROT90, MIRROR_ROT180, MIRROR_ROT270 };
        Recorder g = new Recorder();
        for (int i = 0; i < degrees.length; i++) {
            frame.setRotation(degrees[i], false);
            frame.drawAnchored(g, 5, 6, Graphics.BOTTOM | Graphics.HCENTER);
            // Anchor 33 is BOTTOM (32) combined with HCENTER (1).
            assertArrayEquals(new int[] { plain[i], 5, 6, 33 }, g.last);
        }
        for (int i = 0; i < mirrored.length; i++) {
            frame.setRotation(90 * i, true);
            frame.drawAnchored(g, 0, 0, 20);
            assertEquals(mirrored[i], g.last[0]);
        }
    }

    @Test
    public void actorFrameIsDrawnAtItsPlacePlusCameraWithTheAnimationsFrame() {
        PathActor actor = new PathActor(new SpriteAnimation(frame()));
        actor.drawX = 100;
        actor.drawY = 200;
        Recorder g = new Recorder();
        actor.drawFrame(g, 10, -20, 90);
        // The camera is added to the stored place: 100 + 10 and 200 - 20.
        assertArrayEquals(new int[] { ROT90, 110, 180, 33 }, g.last);

        actor.onHit(null, 0, 0, 0, 0);
        int[] frames = new int[4];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = actor.sprite.currentFrame();
            actor.sprite.tick();
        }
        // The hit animation alternates mirrored and plain frames, starting mirrored. After four
        // ticks it is back on the mirror, which drawFrame at angle 0 shows as MIRROR.
        assertArrayEquals(new int[] { 1, 0, 1, 0 }, frames);
        actor.drawFrame(g, 0, 0, 0);
        assertEquals(MIRROR, g.last[0]);
        actor.reset();
        actor.sprite.tick();
        assertEquals(0, actor.sprite.currentFrame());
    }

    @Test
    public void aQuadGivenCornerByCornerIsFilledWhole() {
        Recorder g = new Recorder();
        FixedMath.fillTwoTriangles(g, 0, 0, 10, 0, 10, 10, 0, 10);
        // One point near each corner and one on the left side, so the two triangles together must
        // cover the whole square.
        int[][] points = { { 1, 1 }, { 9, 1 }, { 9, 9 }, { 1, 9 }, { 1, 5 } };
        for (int[] p : points) {
            assertTrue(p[0] + "," + p[1], g.filled(p[0], p[1]));
        }
    }

    @Test
    public void sineAndCosineWrapWholeTurnsBelowMinusOneTurn() {
        FixedMath.initSineTable();
        assertEquals(FixedMath.sin(0), FixedMath.sin(-720));
        assertEquals(FixedMath.cos(-90), FixedMath.cos(-810));
    }
}
