import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-point math, trigonometry lookup tables, random numbers
 * and triangle drawing helpers.
 */
public final class FixedMath extends BaseScreen {
    /** Shared random number generator. */
    private static Random random = new Random();

    /** Sine lookup table, one entry per degree, values scaled by 1024. */
    private static short[] sinTable;

    /** Angle lookup table in degrees over a 20x20 grid of coordinate ratios. */
    private static byte[] atanTable;

    /** Current fixed-point precision in bits. */
    private static int shift = 0;

    /** Mask for the fractional bits at the current precision. */
    private static int mask = 0;

    /** 180 / PI at the current precision (radians to degrees factor). */
    private static int piFixed;

    /** Decimal scale, set to 10^4 during static initialization. */
    private static int scale;

    /** Fixed-point 1.0 at the current precision. */
    private static int one;

    /*
     * Constants scaled to the current precision: coefA is PI,
     * coefB..coefE are the polynomial terms used by initAtan.
     */
    private static int coefA;
    private static int coefB;
    private static int coefC;
    private static int coefD;
    private static int coefE;

    /**
     * Series constants, scaled by setPrecision into scaledSeries.
     */
    private static final int[] baseSeries = new int[] { 43690, 26214, 18724, 14563, 11916, 10036, 9698 };

    /** Precision-scaled copy of baseSeries. */
    private static int[] scaledSeries;

    /**
     * Term constants, scaled by setPrecision into scaledTerms.
     */
    private static final int[] baseTerms = new int[] { 10922, -182, 4 };

    /** Precision-scaled copy of baseTerms. */
    private static int[] scaledTerms;

    static {
        // Both arrays must exist before setPrecision runs, because it writes into them.
        scaledSeries = new int[baseSeries.length];
        scaledTerms = new int[baseTerms.length];

        int fourZeros = 1;
        for (int i = 0; i < 4; i++) {
            fourZeros *= 10;
        }
        scale = fourZeros;

        // Default precision is 13 bits. initAtan later switches to 10 and leaves it there, so
        // divFixed, mulFixed and sqrt work at 10 bits afterwards.
        setPrecision(13);
    }

    /**
     * Generates a random integer in the signed range (-bound, +bound).
     *
     * @param bound upper bound (must be non-zero)
     * @return random integer in (-bound, +bound)
     */
    public static int nextSigned(int bound) {
        // The remainder keeps the sign of nextInt, so bound 5 yields -4..4. A bound of 0 throws
        // ArithmeticException.
        return random.nextInt() % bound;
    }

    /**
     * Generates a random integer in the range [0, bound).
     *
     * @param bound upper bound (must be non-zero)
     * @return random non-negative integer in [0, bound)
     */
    public static int nextPositive(int bound) {
        // Bound 5 yields 0..4.
        return Math.abs(random.nextInt() % bound);
    }

    /**
     * Draws two triangles forming a quadrilateral between two horizontal edges.
     *
     * @param g graphics context
     * @param x1p top vertex 1 X in pixels
     * @param x2p top vertex 2 X in pixels
     * @param y1p top edge Y in pixels
     * @param x3p bottom vertex 1 X in pixels
     * @param x4p bottom vertex 2 X in pixels
     * @param y2p bottom edge Y in pixels
     */
    public static void fillTriStrip(Graphics g, int x1p, int x2p, int y1p, int x3p, int x4p, int y2p) {
        // The two triangles share the edge from top vertex 2 to bottom vertex 1, so the vertices
        // must follow that order to cover the quadrilateral without a gap.
        fillTri(g, x1p, y1p, x2p, y1p, x3p, y2p);
        fillTri(g, x2p, y1p, x3p, y2p, x4p, y2p);
    }

    /**
     * Draws an RGB pixel array as an image at the given position and size.
     * Uses drawRGB with alpha enabled.
     *
     * @param g graphics context
     * @param pixels packed ARGB pixel array
     * @param x X position in pixels
     * @param y Y position in pixels
     * @param width image width in pixels
     * @param height image height in pixels
     */
    public static void drawImage(Graphics g, Object pixels, int x, int y, int width, int height) {
        // pixels must be an int[] holding width * height values, with rows packed at a scan length
        // equal to width.
        g.drawRGB((int[]) pixels, 0, width, x, y, width, height, true);
    }

    /**
     * Draws two filled triangles covering the quadrilateral of four vertices given in order
     * around it: (v0, v1, v2) and (v0, v2, v3).
     *
     * @param g graphics context
     * @param topLeftX vertex 0 X in pixels
     * @param topLeftY vertex 0 Y in pixels
     * @param topRightX vertex 1 X in pixels
     * @param topRightY vertex 1 Y in pixels
     * @param bottomRightX  vertex 2 X in pixels
     * @param bottomRightY  vertex 2 Y in pixels
     * @param bottomLeftX vertex 3 X in pixels
     * @param bottomLeftY vertex 3 Y in pixels
     */
    public static void fillTwoTriangles(Graphics g, int topLeftX, int topLeftY, int topRightX, int topRightY,
            int bottomRightX, int bottomRightY, int bottomLeftX, int bottomLeftY) {
        fillTri(g, topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY);
        fillTri(g, topLeftX, topLeftY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
    }

    /**
     * Draws a single filled triangle using integer pixel coordinates.
     *
     * @param g graphics context
     * @param x1p vertex 1 X in pixels
     * @param y1p vertex 1 Y in pixels
     * @param x2p vertex 2 X in pixels
     * @param y2p vertex 2 Y in pixels
     * @param x3p vertex 3 X in pixels
     * @param y3p vertex 3 Y in pixels
     */
    public static void fillTri(Graphics g, int x1p, int y1p, int x2p, int y2p, int x3p, int y3p) {
        g.fillTriangle(x1p, y1p, x2p, y2p, x3p, y3p);
    }

    /**
     * Builds the 360-entry sine table (values scaled by 1024, range -1024..1024)
     * with an iterative approximation.
     * Must be called before {@link #sin(int)} or {@link #cos(int)}.
     */
    public static void initSineTable() {
        sinTable = new short[360];
        int r = 58368;  // 1024 * 57
        int accumulator = 0;
        // Fills 0..90 degrees by a step recurrence. Each integer division truncates, so the
        // entries are approximations.
        for(int i = 0; i <= 90; i++) {
            int s = accumulator / 57;
            sinTable[i] = (short)s;
            r -= s;
            accumulator += r / 57;
        }

        // Mirrors around 90 to fill 91..180; i = 90 copies entry 0 into entry 180.
        for(int i = 1; i <= 90; i++) {
            sinTable[i + 90] = sinTable[90 - i];
        }

        // Negates 1..179 into 181..359, completing all 360 entries.
        for(int i = 1; i < 180; i++) {
            sinTable[i + 180] = (short)(-sinTable[i]);
        }
    }

    /**
     * Table-lookup sine.
     *
     * @param angle angle in degrees (wraps around 360)
     * @return sine value scaled by 1024
     */
    public static int sin(int angle) {
        // The remainder keeps the sign, so a negative one needs 360 added: -90 reads entry 270,
        // and a whole number of turns, such as -720, reads entry 0.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        return sinTable[angle];
    }

    /**
     * Table-lookup cosine (sin shifted by 90 degrees).
     *
     * @param angle angle in degrees (wraps around 360)
     * @return cosine value scaled by 1024
     */
    public static int cos(int angle) {
        // cos(a) reads the sine entry for a + 90, so cos(0) is sinTable[90].
        return sin(angle + 90);
    }

    /**
     * Generates the atan lookup table (20x20 grid) in degrees.
     * Must be called before {@link #angleBetween(int, int, int, int)}.
     */
    public static void initAtan() {
        // The precision change is global and outlasts this method; the shift by 10 below depends
        // on it.
        setPrecision(10);
        atanTable = new byte[400];
        int i = 0;

        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                // Ratio (x + 1) / (y + 1) with 10 fractional bits: x = 0, y = 1 gives 512, that is
                // 0.5.
                int ratio = (x + 1 << 10) / (y + 1);

                int negative = 0;
                // ratio / sqrt(1 + ratio^2) is the sine of the angle whose tangent is ratio.
                int q = divFixed(ratio, sqrt(one + mulFixed(ratio, ratio)));

                if (q < 0) {
                    negative = 1;
                    q = -q;
                }

                int root = sqrt(one - q);

                q = mulFixed(mulFixed(mulFixed(coefB, q) + coefC, q) - coefD, q) + coefE;
                // pi/2 minus sqrt(1 - q) times a cubic in q approximates the arcsine of q in
                // radians, so the entry ends up near atan((x + 1) / (y + 1)).
                q = (coefA / 2) - mulFixed(root, q);

                if (negative != 0) {
                    q = -q;
                }

                // piFixed converts radians to degrees. 5 is added before the 10 fractional bits
                // are dropped, and results of 0..90 fit in a byte.
                int round = mulFixed(q, piFixed) + 5;
                // Entry x * 20 + y matches the gridX * 20 + gridY lookup in angleBetween.
                atanTable[i++] = (byte) (round >> 10);
            }
        }
    }

    /**
     * Sets the fixed-point precision and recalculates all derived coefficients.
     * Scales all polynomial coefficients and series terms to the given precision.
     *
     * @param precision fixed-point precision in bits (0-13)
     */
    private static void setPrecision(int precision) {
        // An out-of-range precision is ignored, and every derived value keeps its previous
        // setting.
        if (precision > 13 || precision < 0) {
            return;
        }
        shift = precision;

        // Constants are stored with 16 fractional bits and shifted down: at precision 10, coefA is
        // 205887 >> 6 = 3216.
        coefA = 205887 >> (16 - precision);
        one = 1 << precision;
        coefB = -1228 >> (16 - precision);
        coefC = 4866 >> (16 - precision);
        coefD = 13901 >> (16 - precision);
        coefE = 102939 >> (16 - precision);

        for (int i = 0; i < baseSeries.length; i++) {
            scaledSeries[i] = baseSeries[i] >> (16 - precision);
        }
        for (int i = 0; i < baseTerms.length; i++) {
            scaledTerms[i] = baseTerms[i] >> (16 - precision);
        }

        mask = one - 1;
        // At precision 10 this is divFixed(184320, 3216) = 58688, about 57.3 with 10 fractional
        // bits.
        piFixed = divFixed(180 << shift, coefA);
    }

    /**
     * Fixed-point division: (num << shift) / den.
     * Handles signs and division by zero.
     *
     * @param num numerator
     * @param den denominator
     * @return fixed-point quotient
     */
    private static int divFixed(int num, int den) {
        // A zero numerator returns 0 even when the denominator is 0.
        if (num == 0) {
            return 0;
        }
        if (den == 0) {
            if (num < 0) {
                // Integer.MIN_VALUE + 1 equals -Integer.MAX_VALUE, so both signs saturate at the
                // same magnitude.
                return Integer.MIN_VALUE + 1;
            }
            return Integer.MAX_VALUE;
        }

        int numNegative = 0;
        int denNegative = 0;
        int shift0 = 0;
        int shift1 = 0;

        if (num < 0) {
            numNegative = 1;
            num = -num;
        }
        if (den < 0) {
            denNegative = 1;
            den = -den;
        }

        // Moves the numerator's highest set bit up to bit 30, giving the most quotient precision
        // without reaching the sign bit.
        for (; (num & 1 << 30 - shift0) == 0; ++shift0) {
        }
        // Drops only trailing zero bits of the denominator, which loses nothing.
        for (; (den & 1 << shift1) == 0; ++shift1) {
        }

        // Restores the scale: the quotient already carries 2^(shift0 + shift1), and shift more
        // bits are wanted. For 184320 / 3216 at 10 bits, shift0 is 13, shift1 is 4, and the
        // quotient 7512186 is shifted right by 7.
        int finalShift = shift - (shift0 + shift1);
        int result = (num << shift0) / (den >> shift1);

        if (finalShift > 0) {
            result <<= finalShift;
        } else {
            result >>= -finalShift;
        }
        if ((numNegative ^ denNegative) == 1) {
            result = -result;
        }

        return result;
    }

    /**
     * Fixed-point multiplication using split integer/fraction parts.
     * (x * y) in fixed-point with proper shifting.
     *
     * @param x first operand
     * @param y second operand
     * @return fixed-point product
     */
    private static int mulFixed(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }

        int xNegative = 0;
        int yNegative = 0;

        // Signs are removed first, so the shifts and masks below act on magnitudes.
        if (x < 0) {
            xNegative = 1;
            x = -x;
        }
        if (y < 0) {
            yNegative = 1;
            y = -y;
        }

        // Splitting into integer and fraction parts keeps each partial product below the full 2 *
        // shift bit width. At 10 bits, 1.5 * 2.0 is 1536 times 2048, giving 2048 + 1024 = 3072,
        // that is 3.0.
        int result = ((x >> shift) * (y >> shift) << shift)
                + (x & mask) * (y >> shift)
                + (x >> shift) * (y & mask)
                + ((x & mask) * (y & mask) >> shift);

        if ((xNegative ^ yNegative) == 1) {
            result = -result;
        }

        return result;
    }

    /**
     * Fixed-point square root via Newton-Raphson (8 iterations),
     * starting from (x + 1) / 2.
     *
     * @param x input value in fixed-point
     * @return sqrt(x) in fixed-point
     */
    private static int sqrt(int x) {
        // The guess starts at (x + 1.0) / 2 in fixed point and runs a fixed 8 rounds with no
        // convergence test.
        int guess = (x + one) >> 1;

        for (int i = 0; i < 8; i++) {
            guess = (guess + divFixed(x, guess)) >> 1;
        }

        return guess;
    }

    /**
     * Computes the angle in degrees (0-359) between two points using the atan lookup table.
     *
     * @param x1 first point X
     * @param y1 first point Y
     * @param x2 second point X
     * @param y2 second point Y
     * @return angle in degrees
     */
    public static int angleBetween(int x1, int y1, int x2, int y2) {
        int dxPositive = 1; 
        int dyPositive = 1;

        // The differences point from the second point to the first.
        int dx = x1 - x2;
        int dy = y1 - y2;

        int gridX;
        int gridY;

        // Identical points fall into this branch and return 0.
        if (dx == 0) {
            if (dy >= 0) {
                return 0;
            }
            return 180;
        }
        if (dy == 0) {
            if (dx >= 0) {
                return 270;
            }
            return 90;
        }
        if (dy < 0) {
            dyPositive = 0;
        }
        if (dx < 0) {
            dxPositive = 0;
        }

        dx = Math.abs(dx);
        dy = Math.abs(dy);

        // Both differences are nonzero here, so each scaled value is 0..19 and the lookup stays
        // inside the 400 entries: dx 3 and dy 1 scale to 15 and 5.
        int sum = dx + dy;
        dx = 20 * dx / sum;
        dy = 20 * dy / sum;

        // Quadrant bases: dx < 0 with dy > 0 adds to 0, both negative to 90, dx > 0 with dy < 0 to
        // 180, and both positive to 270. The 90 and 270 cases swap the grid coordinates.
        if (dxPositive == 0 && dyPositive != 0) {
            gridX = dx;
            gridY = dy;
            return atanTable[gridX * 20 + gridY];
        }
        if (dxPositive == 0) {
            gridX = dy;
            gridY = dx;
            return 90 + atanTable[gridX * 20 + gridY];
        }
        if (dyPositive == 0) {
            gridX = dx;
            gridY = dy;
            return 180 + atanTable[gridX * 20 + gridY];
        }
        gridX = dy;
        gridY = dx;

        return 270 + atanTable[gridX * 20 + gridY];
    }
}
