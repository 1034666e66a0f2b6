/**
 * Static tables of the menus and the race: gear and car names, car and gear stats, the career
 * rules and the title of each menu mode.
 */
public final class Strings {
    /** Names of the six gear kits. */
    public static final String[] gearNameList = { "\u6807\u51c6\u5957\u4ef6", "\u8f7b\u91cf\u5957\u4ef6", "\u5f39\u7c27\u5957\u4ef6", "\u6293\u5730\u5957\u4ef6", "\u6da1\u8f6e\u5957\u4ef6", "\u51a0\u519b\u5957\u4ef6" };

    /** Names of the seven cars. */
    public static final String[] carNameList = { "\u84dd\u9e1f", "\u65cb\u98ce", "\u96f7\u9706", "\u730e\u8c79", "\u6d41\u661f", "\u70c8\u7130", "\u738b\u8005" };

    /** Top speed of each car, in pixels per frame. */
    public static final int[] carStats = { 10, 11, 12, 13, 14, 15, 16 };

    /** Title string id of each menu mode: career, quick race, more modes and the two extra modes. */
    public static final int[] modeTitleIds = { 570360210, 570360211, 570360212, 570360213, 570360214 };

    /** Label of a required place, indexed by the place. */
    public static final String[] placeLabels = { "", "\u7b2c1\u540d", "\u524d2\u540d", "\u524d3\u540d" };

    /** Place needed to pass the career race with each car. */
    public static final int[] requiredPlaces = { 3, 3, 2, 2, 2, 1, 1 };

    /** Gear g's speed, jump, handling and acceleration (0..100) are entries 4g to 4g + 3. */
    public static final int[] gearStats = { 30, 40, 30, 40, 40, 50, 45, 50, 50, 60, 55, 60, 60, 70, 65, 70, 70, 80, 75, 80, 80, 90, 85, 95 };

    /** Gear unlocked by passing the career race with each car. */
    public static final int[] rewardGears = { 1, 2, 3, 4, 5, 5, 5 };
}
