/*
 * Holds an actor's two frames, its image and a mirrored copy, and steps through a frame sequence
 * for each animation. The first constructor builds the frames. The copy constructor shares that
 * frames array but keeps its own animation, step and speed, which start at 0, so a copy shows
 * frame 0 until setAnimation is called. tick advances the step, and currentFrame reads it modulo
 * the sequence length.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Animated frames of one actor, made from its image: frame 0 is the image, frame 1 its mirror.
 * Animation 0 (driving) shows frame 0; animation 1 (hit) wobbles between the two.
 */
public class SpriteAnimation {
    /** Frame sequence of each animation. */
    private static final int[][] sequences = { { 0 }, { 1, 0 } };

    /** Frames shared by every copy of this animation. */
    public Sprite[] frames;

    /** Current animation. */
    private int animation;

    /** Steps taken in the current animation. */
    private int step;

    /** Steps taken per tick. */
    private int speed;

    /**
     * Builds the frames from an image.
     *
     * @param image the actor's image
     */
    public SpriteAnimation(Sprite image) {
        // The second frame covers the whole image and is mirrored through flip.
        frames = new Sprite[] { image, new Sprite(image, 0, 0, image.width, image.height) };
        frames[1].flip = 1;
    }

    /**
     * Makes an animation with the frames of the source and its own position in them.
     *
     * @param source animation to copy
     */
    public SpriteAnimation(SpriteAnimation source) {
        frames = source.frames;
    }

    public int getWidth() {
        return frames[0].width;
    }

    public int getHeight() {
        return frames[0].height;
    }

    /**
     * Starts an animation at its first frame.
     *
     * @param animation animation number
     * @param speed     frames advanced per tick
     */
    public void setAnimation(int animation, int speed) {
        this.animation = animation;
        this.speed = speed;
        step = 0;
    }

    /**
     * Advances the animation by one tick; the sequence repeats.
     */
    public void tick() {
        step += speed;
    }

    /**
     * @return index in frames of the frame shown now
     */
    public int currentFrame() {
        int[] sequence = sequences[animation];
        // With animation 1 at speed 1, steps 0, 1, 2 and 3 show frames 1, 0, 1 and 0; animation 0
        // always shows frame 0.
        return sequence[step % sequence.length];
    }

    /**
     * Draws the current frame with its top-left corner at (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        frames[currentFrame()].draw(g, x, y);
    }
}
