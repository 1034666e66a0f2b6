import javax.microedition.lcdui.Graphics;

/**
 * Base class for a game entity that follows a race path.
 * Handles placement along waypoints, sprite animation,
 * hit reaction, and frame rendering.
 */
public class PathActor extends BaseScreen {
    /** Shared race map data providing waypoints and speeds. */
    public static RaceState map;

    /** Current behavioral state of the actor. */
    public int state;

    /** Whether the actor is active in the simulation. */
    public boolean active = true;

    /** Current world X position. */
    public int posX;

    /** Current world Y position. */
    public int posY;

    /** Movement speed along the path in fixed-point (10 fractional bits). */
    public int speed;

    /** Current heading angle in degrees. */
    public int angle;

    /** Step size derived from the sprite width, in fixed-point. */
    public int stepSize;

    /** Offset from the current waypoint in fixed-point (10 fractional bits). */
    public int distance;

    public int counter;

    /** Current index of the path waypoint the actor is heading for. */
    public int pathIndex;

    public int timer;

    /** Draw position X, added to the camera offset when rendering. */
    public int drawX;

    /** Draw position Y, added to the camera offset when rendering. */
    public int drawY;

    /** Sprite animation used to render this actor. */
    public SpriteAnimation sprite;

    /**
     * Constructs a PathActor, copying its sprite from the source and computing
     * the step size from the sprite width.
     * A null source creates a sprite-less actor.
     * 
     * @param source sprite source to clone, or null for no sprite
     */
    public PathActor(SpriteAnimation source) {
        if (source != null) {
            sprite = new SpriteAnimation(source);
            
            // Step size in fixed-point: ((width << 15) / 180 * 2) / 3
            int stepUnits = (source.getWidth() << 5 << 10) / 180;
            // Worked example: a 36-pixel-wide sprite gives (36 << 15) / 180 = 6553, then 6553 * 2
            // / 3 = 4368. Each division truncates, so reordering the shifts and divisions changes
            // the result.
            stepSize = (stepUnits << 1) / 3;
        }
        // Runs in both branches. With no sprite, reset returns at once, so active keeps its
        // initializer value of true.
        reset();
    }

    /**
     * Resets the actor to its default state prior to re-use.
     * Restores the initial sprite animation and marks the actor active.
     */
    public void reset() {
        // Without a sprite, neither the animation nor the active flag is touched.
        if (sprite == null) {
            return;
        }
        sprite.setAnimation(0, 1);
        active = true;
    }

    /**
     * Per-frame logic hook. No-op in the base class.
     */
    public void update() {
    }

    /**
     * Per-frame rendering hook. No-op in the base class.
     */
    public void render() {
    }

    /**
     * Places the actor on the segment between the specified waypoint and the
     * preceding one. Computes the world position and heading angle.
     *
     * @param waypointIndex target waypoint index
     * @param offset        offset from the waypoint along the segment direction
     */
    public void placeOnPath(int waypointIndex, int offset) {
        pathIndex = waypointIndex;
        // Stored with 10 fractional bits, so an offset of 3 becomes 3072.
        distance = offset << 10;
        // pathIndex must be a valid index into map.speeds and map.waypoints; no range check is
        // made.
        speed = map.speeds[pathIndex] << 10;

        // The heading runs from the preceding waypoint towards the target, so for index 0 it comes
        // from the wrapped index.
        int prev = prevIndex(pathIndex);
        angle = FixedMath.angleBetween(
            map.waypoints[prev][0], map.waypoints[prev][1],
            map.waypoints[pathIndex][0], map.waypoints[pathIndex][1]
        );
        // The offset term carries the 1024 scale of the table cosine and sine, as the waypoints
        // do (the race keeps them with 10 fractional bits).
        posX = map.waypoints[pathIndex][0] + offset * FixedMath.cos(angle);
        posY = map.waypoints[pathIndex][1] + offset * FixedMath.sin(angle);
    }

    /**
     * Returns the previous waypoint index, wrapping to the end of the path when
     * traversing backward from index 0 to maintain a closed loop.
     *
     * @param currentIndex current waypoint index
     * @return previous waypoint index, or map.pathLength-2 if wrapping
     */
    public static int prevIndex(int currentIndex) {
        int prev = currentIndex - 1;
        // Together with nextIndex, this keeps indices in 0..pathLength-2, so the final waypoint
        // entry is never returned. With pathLength 10, prevIndex(0) is 8.
        return prev < 0 ? map.pathLength - 2 : prev;
    }

    /**
     * Returns the next waypoint index, wrapping to the beginning of the path when
     * traversing forward from the end to maintain a closed loop.
     *
     * @param currentIndex current waypoint index
     * @return next waypoint index, or 0 if wrapping
     */
    public static int nextIndex(int currentIndex) {
        int next = currentIndex + 1;
        // With pathLength 10, nextIndex(8) is 0.
        return next >= map.pathLength - 1 ? 0 : next;
    }

    /**
     * Renders the actor anchored at its feet at (drawX + x, drawY + y).
     * No-op if the actor has no sprite.
     *
     * @param g graphics context
     * @param x camera X offset
     * @param y camera Y offset
     */
    public void draw(Graphics g, int x, int y) {
        if (sprite == null) {
            return;
        }
        int drawPosX = drawX + x;
        int drawPosY = drawY + y;
        // The point (drawPosX, drawPosY) is the bottom centre: a 24x32 sprite at (100, 200) is
        // drawn with its top-left at (88, 168).
        int offsetX = drawPosX - (sprite.getWidth() >> 1);
        int offsetY = drawPosY - sprite.getHeight();
        sprite.draw(g, offsetX, offsetY);
    }

    /**
     * Renders the current frame with the given rotation, anchored at
     * bottom center (anchor 33) at (drawX + x, drawY + y).
     * No-op if the actor has no sprite.
     *
     * @param g        graphics context
     * @param x        camera X offset
     * @param y        camera Y offset
     * @param rotation rotation to apply to the frame
     */
    public void drawFrame(Graphics g, int x, int y, int rotation) {
        if (sprite == null) {
            return;
        }
        int frameIndex = sprite.currentFrame();
        Sprite frame = sprite.frames[frameIndex];
        // Any nonzero flip value on the frame is passed as a vertical flip.
        boolean flipVertical = frame.flip != 0;
        frame.setRotation(rotation, flipVertical);
        frame.drawAnchored(g, drawX + x, drawY + y, 33);
    }

    /**
     * Triggers the hit animation: sets sprite to animation 1
     * and marks the actor inactive.
     *
     * @param attacker   reference to the hitting actor
     * @param hitPosX    hit position X
     * @param hitPosY    hit position Y
     * @param side       side/angle of impact
     * @param impactSpeed relative speed at impact
     */
    public void onHit(PathActor attacker, int hitPosX, int hitPosY, int side, int impactSpeed) {
        // Unlike draw and drawFrame, there is no sprite null check, so this needs an actor
        // constructed with a sprite. The attacker, position, side and speed arguments are not used
        // here.
        sprite.setAnimation(1, 1);
        active = false;
    }
}
