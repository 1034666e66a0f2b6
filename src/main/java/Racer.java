/**
 * One car of the race, the player's or an opponent's. It drives towards a point beside its next
 * waypoint, distance pixels to the right of the road's middle. Fields of PathActor used here:
 * counter = laps done, state = ticks left in the air, timer = ticks since a hit.
 */
public class Racer extends PathActor {
    /** Car number (index into the car tables). */
    public int carId;

    /** Gear kit number (index into the gear tables). */
    public int gearId;

    /** Top speed of the car itself. */
    public int baseStat;

    /** Top speed used in the race. */
    public int stat;

    /** Pixels left to the next waypoint, along the road. */
    public int remaining;

    public Racer(SpriteAnimation source) {
        super(source);
    }

    /**
     * @return ticks a jump of this racer's gear lasts
     */
    public int jumpTicks() {
        // Gear 0's jump stat of 40 gives 6 + 4 = 10 ticks.
        return 6 + Strings.gearStats[gearId * 4 + 1] / 10;
    }

    /**
     * @return how far the racer has come: laps, waypoints, then pixels
     */
    public int progress() {
        int n = map.pathLength - 1;
        // Each whole waypoint counts 4096, and remaining is subtracted within the current segment.
        // No segment on either track exceeds 400 pixels, so the order holds. pathIndex 0 means
        // heading back to waypoint 0 before the lap is counted, so it counts as n. With n = 12,
        // one lap, pathIndex 5 and 300 pixels left: (12 + 5) * 4096 - 300 = 69332.
        return (counter * n + (pathIndex == 0 ? n : pathIndex)) * 4096 - remaining;
    }

    /**
     * Drives one tick: the player by the keys held, an opponent at its waypoint speed.
     */
    public void update() {
        if (!active) {
            // Hit: spins and slows, and drives again after about a second.
            speed -= speed >> 3;
            if (++timer > 11) {
                timer = 0;
                reset();
            }
        } else if (this == RaceState.player) {
            int gear = gearId * 4;
            // + binds before <<, so top is (stat + gear speed / 25) in fixed point: stat 10 with
            // gear 0 (speed 30) gives 11 << 10.
            int top = stat + Strings.gearStats[gear] / 25 << 10;
            int keys = Sprite.pendingKeys;
            if ((keys & 256) != 0) {
                // Gear 0's acceleration of 40 adds (60 << 10) / 100 = 614 per tick.
                speed += (Strings.gearStats[gear + 3] + 20 << 10) / 100;
            } else if ((keys & 128) != 0) {
                speed -= 1536;
            } else {
                speed -= 256;
            }
            // In the air the racer cannot steer or start another jump, and its top speed is not
            // halved off the road.
            if (state > 0) {
                state--;
            } else {
                int step = stepSize * (50 + Strings.gearStats[gear + 2]) / 50;
                if ((keys & 64) != 0) {
                    // distance stays within 96 pixels either side of the middle, 32 beyond each
                    // edge; past 64 pixels the top speed is halved.
                    distance = Math.max(distance - step, -(RaceState.ROAD_HALF + 32) << 10);
                } else if ((keys & 32) != 0) {
                    distance = Math.min(distance + step, RaceState.ROAD_HALF + 32 << 10);
                }
                if (Sprite.isKeyPressed(16)) {
                    state = jumpTicks();
                }
                if (Math.abs(distance) > RaceState.ROAD_HALF << 10) {
                    top >>= 1;
                }
            }
            if (speed > top) {
                // Above top, speed drops by at most 1536 a tick, so leaving the road slows the car
                // gradually.
                speed = Math.max(top, speed - 1536);
            }
            if (speed < 0) {
                speed = 0;
            }
        } else {
            int target = Math.min(map.speeds[pathIndex], stat) << 10;
            // Opponents gain 512 a tick until they reach the lower of the waypoint's speed and
            // their stat, are then held at it, and get the nextSigned term added on every tick.
            speed = (speed < target ? speed + 512 : target) + FixedMath.nextSigned(512);
        }
        sprite.tick();
        move();
    }

    /**
     * Moves speed pixels towards the point beside the next waypoint; on reaching it, heads for
     * the one after, counting a lap at waypoint 0.
     */
    private void move() {
        int[] waypoint = map.waypoints[pathIndex];
        int across = map.bisectors[pathIndex];
        // The target lies distance pixels across the road along the bisector, the same direction
        // loadTrack uses for the edges.
        int targetX = waypoint[0] + (distance >> 10) * FixedMath.cos(across);
        int targetY = waypoint[1] + (distance >> 10) * FixedMath.sin(across);
        angle = FixedMath.angleBetween(posX, posY, targetX, targetY);
        posX += speed * FixedMath.sin(angle) >> 10;
        posY -= speed * FixedMath.cos(angle) >> 10;
        int along = map.headings[pathIndex];
        // Dot product of the vector to the target with the road's arriving direction. It gives how
        // far ahead the target still lies along the road, in fixed point, and turns negative once
        // the target is passed.
        int left = ((targetX - posX) >> 10) * FixedMath.sin(along) - ((targetY - posY) >> 10) * FixedMath.cos(along);
        remaining = left >> 10;
        // The waypoint counts as reached when this tick's step would overshoot it or it is already
        // behind.
        if (left < speed) {
            int limit = map.speeds[pathIndex] << 10;
            if (this == RaceState.player && speed > limit) {
                // Too fast through a bend: thrown to its outside.
                int turn = map.turnAt(pathIndex);
                // A right turn (positive) pushes the player left and a left turn pushes it right.
                // Being 2048 over the limit moves it 12 pixels.
                distance += turn > 0 ? -(speed - limit) * 6 : turn < 0 ? (speed - limit) * 6 : 0;
            }
            if (pathIndex == 0) {
                counter++;
            }
            pathIndex = nextIndex(pathIndex);
        }
        drawX = posX >> 10;
        // Half the height lower because drawFrame anchors at the bottom centre, which centres the
        // car on its position.
        drawY = (posY >> 10) + (sprite.getHeight() >> 1);
    }
}
