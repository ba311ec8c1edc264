/*
 * Supplies grouped arrays of emoji names. getData returns rows whose last entry is made by
 * wrapping each name from emojiNames in square brackets through bracketNames. The static block
 * turns the two character arrays into maps used as membership sets.
 */
package me.garlenex.ui.im.emoji;

import java.util.HashMap;

class EmojiData {
    /**
     * Built in the static initializer from charSetA; each char maps to true, so the map serves as
     * a set for membership lookups.
     */
    private final static HashMap<Character, Boolean> charSetAIndex;
    private final static char[] charSetA = new char[]{};
    private final static HashMap<Character, Boolean> charSetBIndex;
    private final static char[] charSetB = new char[]{};

    private static final String[] blankNames1 = new String[] {
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", ""
    };
    private static final String[] blankNames2 = new String[] {
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", ""
    };

    static {
        // Sized to the array length so inserting the chars needs no rehash. The arrays must
        // already be set when this block runs, and their declaration order above the block ensures
        // that.
        charSetAIndex = new HashMap<>(charSetA.length);
        charSetBIndex = new HashMap<>(charSetB.length);
        for (char c : charSetA) {
            charSetAIndex.put(c, true);
        }
        for (char c : charSetB) {
            charSetBIndex.put(c, true);
        }
    }
    /**
     * The pipe is escaped because split takes a regex, where a bare | would split between every
     * character; "Smile|Lovely" yields {"Smile", "Lovely"}.
     */
    public final static String emojiNames[] = "Smile|Lovely|Daze|Terrify|Laugh|Angry|Shrunken|Trick|Tears|Oops|Pooh-pooh|Love|Disappointed|Sob|Yawn|Tongue|Grin|Shh|Rich|Quarrel|Surprise|Curious|Surrender|Strike|Hit|Enjoy|Provoke|Afraid|Sleep|Sweat|Toasted|Shocked|Pig|Dizzy|Bye|Poop|Cake|Goodnight|Son|ThumbsUp|ThumbsDown|Shake|Stop|Cheers|Heart|Heartbreak|Alarm|Dagger|Bomb|Smiling|Dazzler|Drivel|Grimace|kissed|Kissing|Lol|Masks|Panic|Fear|Mad|Tricky|Disharge|Cool|Scream|Stupid|Grinning|Speechless|Oh|Sleepy|Tear|Strabismus|Facepalm|Fire|Lips|Alien|Ok|Fist|Clap|Muscle|Yeah|Thank|Eye|Mouth|Zzz|Party|Sing|Videocorder|Camera|Telephone|Pistol|Cigarette|Medicine|Diamond|Gift|Ring|Bikini|Ghost|Demon|Like|kiss|Chicken|Pig-head|Dog|Rose|Cactus|Rocket|Run|Balloon|Shears|Perspire|Right|Wrong|Enrage|Eggplant|Ice cream|Fries|Apple|Strawberry|Watermelon|Banana|Pastry|Trophy|Money|Star|Zero|One|Two|Three|Four|Five|Six|Seven|Eight|Nine|Ten|Lightning|Stars|Forbidden|Caveat".split("\\|");

    /**
     * Returns null, not an empty array, for null or empty input; otherwise it returns a new array
     * in the same order, so "Smile" becomes "[Smile]".
     */
    public static String[] bracketNames(String[] emojiNames) {
        String[] newNames = null;
        if (emojiNames != null && emojiNames.length > 0) {
            newNames = new String[emojiNames.length];
            for (int i = 0; i < emojiNames.length; i++) {
                StringBuilder builderTitle = new StringBuilder();
                builderTitle.append("[");
                builderTitle.append(emojiNames[i]);
                builderTitle.append("]");
                newNames[i] = builderTitle.toString();
            }
        }
        return newNames;
    }



    /**
     * A fresh bracketed array is built on each call, while the first two rows are the shared
     * static arrays, so a caller that changes those rows changes what later calls return.
     */
    public static String[][] getData() {
        String[] preLoadedEmoji = bracketNames(emojiNames);
        String[][] data = new String[][]{
                blankNames1,
                blankNames2,
                preLoadedEmoji
        };

        return data;
    }


}
