/*
 * Runs one race on a fixed loop of waypoints. loadNext is called again and again while
 * loadProgress climbs from 0 to 9, and its last step builds the racers and calls init and
 * startRace. After that, update moves the clock, racers, collisions and laps on once per tick, and
 * paint draws the same state around the player. loadTrack points the static PathActor.map at this
 * race, which is how every Racer reads waypoints, speeds, headings and bisectors. finish records
 * the results and switches to state 44, and unload later drops the images and buffers.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The race: three laps of a closed loop of waypoints, seen from above around the player. It is
 * built in ten loading steps (loadNext), driven by update and drawn by paint, and ends on the
 * results screen (state 44).
 */
public class RaceState {
    /** Laps of a race. */
    public static final int LAPS = 3;

    /** Half the road's width, in pixels. */
    public static final int ROAD_HALF = 64;

    /** Waypoints of the two tracks in pixels (x, y pairs); waypoint 0 is the start and finish. */
    private static final int[][] tracks = {
        { 0, 0, 0, -350, 120, -470, 300, -470, 480, -470, 600, -350, 600, 0, 600, 350, 480, 470,
          300, 470, 120, 470, 0, 350 },
        { 0, 0, 0, -400, 150, -550, 450, -550, 600, -400, 600, -100, 450, 50, 450, 250, 600, 400,
          600, 550, 450, 700, 150, 700, 0, 550, 0, 300 } };

    /** Speed of each waypoint of the two tracks, in pixels per tick. */
    private static final int[][] trackSpeeds = {
        { 16, 11, 11, 16, 11, 11, 16, 11, 11, 16, 11, 11 },
        { 16, 11, 11, 12, 11, 10, 10, 10, 10, 11, 11, 11, 11, 16 } };

    /** The player's racer; the menus set its car, gear and stats before loading. */
    public static Racer player = new Racer(null);

    /** Loading step that loadNext does next, 0..9. */
    public static int loadProgress;

    /** Set when a career race was passed, until the results screen is left. */
    public boolean unlockPending;

    /** Car that raced. */
    public int carId;

    /** The player's place at the finish. */
    public int position;

    /** Total race time. */
    public String resultText;

    /** Best lap time. */
    public String resultDetail;

    /** Grade 0..3 (C, B, A, S). */
    public int grade;

    /** Frame counter of the title screen's blinking text. */
    public int blinkCounter;

    /** Clock when the race was last entered or ticked. */
    public long resumeTime;

    /** Time spent in the pause menu. */
    public long pausedTime;

    /** Waypoints in pixels << 10; the last entry repeats waypoint 0. */
    public int[][] waypoints;

    /** Speed of each waypoint in pixels per tick. */
    public int[] speeds;

    /** Entries in waypoints, the closing one included. */
    public int pathLength;

    /** Bearing of the road arriving at each waypoint. */
    public int[] headings;

    /** Bearing of the road through each waypoint, halfway between the bearings in and out. */
    public int[] bisectors;

    /** Left and right road edge at each waypoint, in pixels: x, y, x, y. */
    private int[][] edges;

    /** Image ids of the cars, and the images. */
    private int[] carIds;
    private Sprite[] carImages;

    /** The player first, then the opponents. */
    private Racer[] racers;

    /** Race time, best lap and the time the current lap started, in milliseconds. */
    private long raceTime;
    private long bestLap;
    private long lapStart;

    /** Laps the player has done. */
    private int laps;

    /** Whether the player was hit in this race. */
    private boolean playerHit;

    /**
     * Does one of the ten loading steps: tables, track, the seven car images, then the racers
     * and the start.
     */
    public void loadNext() {
        // This method only reads loadProgress and never advances it. Steps 2 to 8 fall to default
        // and fill carImages[0..6], so step 9 can rely on every image being loaded and on carIds
        // having been read in step 1.
        switch (loadProgress) {
        case 0:
            FixedMath.initSineTable();
            FixedMath.initAtan();
            break;
        case 1:
            loadTrack(Sprite.tempTrack);
            carIds = Sprite.readIntArray(621806013);
            // One slot per id read here; step 9 uses this length as the number of cars to cycle
            // through.
            carImages = new Sprite[carIds.length];
            break;
        case 9:
            int biggest = 0;
            for (int i = 0; i < carImages.length; i++) {
                biggest = Math.max(biggest, carImages[i].width * carImages[i].height);
            }
            // Both buffers are sized once, for the largest car image, so any car fits. The scaled
            // one holds 9/4 of that area, which is (3/2) squared, and 1536 / 1024 (the jump scale
            // paint reaches at mid-jump) is 3/2.
            Sprite.pixels = new int[biggest];
            Sprite.scaledPixels = new int[biggest * 9 / 4];
            // Mode 3 races alone, mode 4 against one opponent, and every other mode against three.
            int opponents = Sprite.menuMode == 3 ? 0 : Sprite.menuMode == 4 ? 1 : 3;
            racers = new Racer[opponents + 1];
            for (int i = 0; i <= opponents; i++) {
                // Cars follow the player's car round the table, and each opponent has one less
                // stat. With player car 5, stat 14 and seven images, the racers are cars 5, 6, 0
                // and 1 at stats 14, 13, 12 and 11.
                int car = (player.carId + i) % carImages.length;
                Racer racer = new Racer(new SpriteAnimation(carImages[car]));
                racer.carId = car;
                racer.stat = player.stat - i;
                racers[i] = racer;
            }
            racers[0].gearId = player.gearId;
            // The static player becomes racers[0], the racer that has an animation; car and stat
            // were already copied in the loop. From here on, every comparison with
            // RaceState.player sees this object.
            player = racers[0];
            carId = player.carId;
            init();
            startRace();
            break;
        default:
            carImages[loadProgress - 2] = new Sprite(Sprite.loadResource(carIds[loadProgress - 2]));
            break;
        }
    }

    /**
     * Builds track number track: waypoints, speeds, bearings and road edges.
     */
    private void loadTrack(int track) {
        // Set first, so that racers, which read the track through PathActor.map, see this race's
        // tables.
        PathActor.map = this;
        int[] points = tracks[track];
        int n = points.length / 2;
        // With n waypoints there are n + 1 entries, and the last one is built from i % n = 0
        // again. Track 0 has 24 numbers, so n = 12 and pathLength = 13. Coordinates are shifted
        // left by 10, the fixed-point form racer positions use.
        pathLength = n + 1;
        waypoints = new int[pathLength][];
        for (int i = 0; i < pathLength; i++) {
            waypoints[i] = new int[] { points[i % n * 2] << 10, points[i % n * 2 + 1] << 10 };
        }
        // The table itself is shared, not copied, with one entry per waypoint (12 and 14 for the
        // two tracks).
        speeds = trackSpeeds[track];
        headings = new int[n];
        bisectors = new int[n];
        edges = new int[n][];
        for (int i = 0; i < n; i++) {
            int[] before = waypoints[PathActor.prevIndex(i)];
            // Bearing from the previous waypoint to this one. Because movement adds sin to x and
            // subtracts cos from y, bearing 0 points up the screen and 90 points right.
            headings[i] = FixedMath.angleBetween(before[0], before[1], waypoints[i][0], waypoints[i][1]);
        }
        for (int i = 0; i < n; i++) {
            // Adding half the turn gives the bearing through the corner: arriving at 90 and
            // leaving at 180 is a turn of 90, so the bisector is 135. The +360 keeps the sum
            // non-negative before the modulo.
            bisectors[i] = (headings[i] + turnAt(i) / 2 + 360) % 360;
            // (cos, sin) of a bearing is square to the travel direction (sin, -cos) and points to
            // its right. So each edges entry holds the left edge first, then the right edge, each
            // 64 pixels from the middle.
            int acrossX = ROAD_HALF * FixedMath.cos(bisectors[i]) >> 10;
            int acrossY = ROAD_HALF * FixedMath.sin(bisectors[i]) >> 10;
            int x = waypoints[i][0] >> 10;
            int y = waypoints[i][1] >> 10;
            edges[i] = new int[] { x - acrossX, y - acrossY, x + acrossX, y + acrossY };
        }
    }

    /**
     * @return the road's turn at waypoint i in degrees, -180..179, clockwise (right) positive
     */
    public int turnAt(int i) {
        // Adding 540 before the modulo keeps the value positive and puts the result in -180..179.
        // Going from 350 to 10 gives (10 - 350 + 540) % 360 - 180 = 20, a right turn of 20 rather
        // than -340.
        return (headings[PathActor.nextIndex(i)] - headings[i] + 540) % 360 - 180;
    }

    /**
     * Puts the racers side by side on the start line, standing, with no laps done.
     */
    public void init() {
        for (int i = 0; i < racers.length; i++) {
            Racer racer = racers[i];
            // Racers are spread 32 pixels apart, centred on the road's middle: four racers get
            // -48, -16, 16 and 48, and a lone racer gets 0.
            racer.placeOnPath(0, (2 * i + 1 - racers.length) * 16);
            // Each racer starts heading for waypoint 1, so its lap counter rises only after a full
            // loop back to waypoint 0.
            racer.pathIndex = 1;
            racer.speed = 0;
            racer.counter = 0;
            racer.state = 0;
            racer.timer = 0;
            racer.reset();
        }
    }

    /**
     * Starts the clock and the lap count from zero.
     */
    public void startRace() {
        raceTime = 0;
        bestLap = 0;
        lapStart = 0;
        pausedTime = 0;
        laps = 0;
        playerHit = false;
        unlockPending = false;
    }

    /**
     * One tick of the race: the clock (only while racing), the racers, collisions, laps and the
     * finish.
     */
    public void update() {
        long now = System.currentTimeMillis();
        // resumeTime moves to now on every tick, so each tick adds only the time since the
        // previous one.
        raceTime += now - resumeTime;
        resumeTime = now;
        for (int i = 0; i < racers.length; i++) {
            racers[i].update();
        }
        for (int i = 0; i < racers.length; i++) {
            for (int j = i + 1; j < racers.length; j++) {
                Racer a = racers[i];
                Racer b = racers[j];
                // Positions are fixed point, so the difference is shifted down to pixels before
                // squaring; the test below then means centres closer than 28 pixels.
                int dx = a.posX - b.posX >> 10;
                int dy = a.posY - b.posY >> 10;
                // Only two racers that are both active and both on the ground (state 0) can
                // collide, so a racer in the air passes over the others.
                if (a.active && b.active && a.state == 0 && b.state == 0 && dx * dx + dy * dy < 28 * 28) {
                    // The one behind is hit.
                    Racer behind = a.progress() < b.progress() ? a : b;
                    Racer ahead = behind == a ? b : a;
                    // The hit racer gets the leader's bearing and the speed difference, which can
                    // be negative when the racer behind is faster.
                    behind.onHit(ahead, behind.posX, behind.posY, ahead.angle, ahead.speed - behind.speed);
                    if (behind == player) {
                        playerHit = true;
                        SoundPlayer.vibrate(200);
                    }
                }
            }
        }
        // counter rises only when the player reaches waypoint 0, so this block runs once per lap.
        // bestLap 0 stands for no lap yet, which is why the first lap is always taken.
        if (player.counter > laps) {
            long lap = raceTime - lapStart;
            lapStart = raceTime;
            laps = player.counter;
            if (bestLap == 0 || lap < bestLap) {
                bestLap = lap;
            }
            // Only the player's laps end the race; opponents' counters are never checked.
            if (laps == LAPS) {
                finish();
            }
        }
    }

    /**
     * @return the player's place: 1 + the racers that have come further
     */
    private int place() {
        int place = 1;
        for (int i = 1; i < racers.length; i++) {
            // The comparison is strict, so an opponent level with the player does not push it down
            // a place.
            if (racers[i].progress() > player.progress()) {
                place++;
            }
        }
        return place;
    }

    /**
     * Ends the race: results, grade, the career's unlocks, then the results screen.
     */
    private void finish() {
        position = place();
        resultText = formatTime(raceTime);
        resultDetail = formatTime(bestLap);
        // 1st gives 3 (S), 2nd 2, 3rd 1 and 4th 0. A hit takes one grade off but never goes below
        // 0, so a win with a hit is graded A.
        grade = Math.max(0, 4 - position);
        if (playerHit && grade > 0) {
            grade--;
        }
        // Only career mode (menuMode 0) unlocks anything, and only at or above the car's required
        // place: car 2 needs 2, so 1st or 2nd passes.
        if (Sprite.menuMode == 0 && position <= Strings.requiredPlaces[carId]) {
            unlockPending = true;
            Sprite.carEquipped[carId] = 1;
            // The icon keeps the best grade ever reached with this car.
            Sprite.carIconIdx[carId] = (byte) Math.max(Sprite.carIconIdx[carId], grade);
            // The last car has no successor to unlock or select.
            if (carId < Sprite.carUnlocked.length - 1) {
                Sprite.carUnlocked[carId + 1] = 1;
                Sprite.selectedCar = carId + 1;
            }
            Sprite.gearUnlocked[Strings.rewardGears[carId]] = 1;
            Sprite.saveProgress();
        }
        Sprite.changeState(44);
    }

    /**
     * @return the time as m:ss.cc
     */
    private static String formatTime(long millis) {
        // Times are cut, not rounded, to hundredths: 83456 ms gives 8345, which is 1 minute, 23
        // seconds and 45 hundredths, shown as 1:23.45. Minutes are not padded.
        int hundredths = (int) (millis / 10);
        int seconds = hundredths / 100 % 60;
        int rest = hundredths % 100;
        return hundredths / 6000 + ":" + (seconds < 10 ? "0" : "") + seconds + "." + (rest < 10 ? "0" : "") + rest;
    }

    /**
     * Draws grass, the road, the start line, the racers around the player, and the lap, place
     * and time.
     */
    public void paint(Graphics g) {
        // The camera offsets put the player at (120, 190) on the 240 by 320 screen, a little below
        // the middle; every world pixel is shifted by them.
        int cameraX = 120 - (player.posX >> 10);
        int cameraY = 190 - (player.posY >> 10);
        g.setClip(0, 0, 240, 320);
        g.setColor(0x2f7d32);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x707070);
        for (int i = 0; i < edges.length; i++) {
            int[] from = edges[i];
            int[] to = edges[PathActor.nextIndex(i)];
            // Each road piece joins the left and right edge points at one waypoint to the right
            // and left points at the next. The corners go in order round the quad, so
            // fillTwoTriangles covers it whole.
            FixedMath.fillTwoTriangles(g, from[0] + cameraX, from[1] + cameraY, from[2] + cameraX, from[3] + cameraY,
                    to[2] + cameraX, to[3] + cameraY, to[0] + cameraX, to[1] + cameraY);
        }
        int[] line = edges[0];
        // The start line is a 6-pixel band across the road at waypoint 0, pushed forward along the
        // bearing the road arrives with.
        int lineX = 6 * FixedMath.sin(headings[0]) >> 10;
        int lineY = -6 * FixedMath.cos(headings[0]) >> 10;
        g.setColor(0xffffff);
        FixedMath.fillTwoTriangles(g, line[0] + cameraX, line[1] + cameraY, line[2] + cameraX, line[3] + cameraY,
                line[2] + lineX + cameraX, line[3] + lineY + cameraY, line[0] + lineX + cameraX, line[1] + lineY + cameraY);
        // Drawing runs from the last racer down, so the player, at index 0, is painted on top.
        for (int i = racers.length - 1; i >= 0; i--) {
            Racer racer = racers[i];
            if (racer.state > 0) {
                // In the air: drawn bigger towards the middle of the jump.
                int total = racer.jumpTicks();
                Sprite frame = racer.sprite.frames[0];
                // The scale is 1024 plus a parabola in the ticks left, peaking at mid-jump. For a
                // 10-tick jump, 5 ticks left gives 1024 + 2048 * 25 / 100 = 1536, and 9 or 1 left
                // gives 1208.
                frame.rescale(1024 + 2048 * racer.state * (total - racer.state) / (total * total), false);
                frame.drawCentered(g, racer.drawX + cameraX, racer.drawY + cameraY, 0);
            } else {
                // timer counts ticks since a hit, so a hit racer is drawn a quarter turn further
                // round on each tick.
                racer.drawFrame(g, cameraX, cameraY, racer.angle + racer.timer * 90);
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 20);
        g.setColor(0xffffff);
        // The lap shown is the one being driven, capped at LAPS so the finishing tick does not
        // show 4/3. Anchors 20 and 24 are top-left and top-right.
        g.drawString("\u5708 " + Math.min(player.counter + 1, LAPS) + "/" + LAPS, 4, 2, 20);
        g.drawString("\u540d\u6b21 " + place() + "/" + racers.length, 84, 2, 20);
        g.drawString(formatTime(raceTime), 236, 2, 24);
    }

    /**
     * Drops what loading built: racers, car images and the scaling buffers.
     */
    public void unload() {
        racers = null;
        carImages = null;
        Sprite.pixels = null;
        Sprite.scaledPixels = null;
        // player is racers[0], so this also drops the player's animation.
        player.sprite = null;
    }
}
