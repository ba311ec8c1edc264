/*
 * Holds one shared set of option lists for profile editing: heights, weights, interest tags, blood
 * types, star signs, report reasons, and random picks among colors and image resource ids. Each
 * getter fills its field the first time it is called, or again whenever the field is null or
 * empty, then returns that same object. Most text lists come from localized strings split on "|"
 * through LocaleController. Callers therefore share and can change the returned lists. Callers
 * reach the one object through getInstance.
 */
package me.garlenex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garlenex.utils.Logger;

// 用于保存个人信息选项
public class ProfileOptions {
    /**
     * Volatile so that a thread reading this outside the lock in getInstance sees a fully built
     * object.
     */
    private static volatile ProfileOptions instance = null;

    /**
     * Reads the field once into a local and locks only when it is null, then checks again inside
     * the lock, so two racing threads still create just one instance.
     */
    public static ProfileOptions getInstance() {
        ProfileOptions localInstance = instance;
        if (localInstance == null) {
            synchronized (ProfileOptions.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ProfileOptions();
                }
            }
        }
        return localInstance;
    }

    private ArrayList<String> sensitiveWords;
    private ArrayList<String> sports;
    private ArrayList<String> movies;
    private ArrayList<String> musics;
    private ArrayList<String> foods;
    private ArrayList<String> constellations;
    private ArrayList<String> bloodTypes;
    private ArrayList<String> weights;
    private ArrayList<String> heights;
    private String[] roamTopicColors;
    private String[] reportTexts;
    private ArrayList<String> recommendedTags;
    private ArrayList<Integer> textBackgrounds;

    /**
     * Maps a style index to its background resource id, where index 0 yields 0. Indexes past the
     * end are clamped to the last entry: with 7 entries, i = 9 becomes 6 and returns bg6. Only the
     * upper bound is clamped.
     */
    public int getTextBackground(int i) {
        if (textBackgrounds == null) {
            textBackgrounds = new ArrayList<>();
            textBackgrounds.add(0);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg1);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg2);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg3);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg4);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg5);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg6);
        }
        if (i >= textBackgrounds.size()) {
            i = textBackgrounds.size() - 1;
        }
        return textBackgrounds.get(i);
    }

    /**
     * Reverse of getTextBackground, and it builds the same list if needed. A linear scan unboxes
     * each Integer to compare with bg, so the id of bg3 returns 3. An id not in the list returns
     * 0, the same as the real entry at index 0.
     */
    public int getTextBackgroundIndex(int bg) {
        if (textBackgrounds == null) {
            textBackgrounds = new ArrayList<>();
            textBackgrounds.add(0);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg1);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg2);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg3);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg4);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg5);
            textBackgrounds.add(R.mipmap.ic_edit_word_style_bg6);
        }
        for (int i = 0; i < textBackgrounds.size(); i++) {
            if (textBackgrounds.get(i) == bg) {
                return i;
            }
        }
        return 0;
    }

    public String getRoamTopicColor() {
        if (roamTopicColors == null) {
            roamTopicColors = new String[]{"#FF7EC4", "#FFCC32", "#494951", "#FF9690", "#5FE0A8", "#6493FF", "#B98FFF", "#9263FF", "#52D9D5", "#E68A63", "#FF5287"};
        }
        // Math.random() * 11 truncates to 0..10, which matches the eleven colors. The multiplier
        // is fixed, so it has to change together with the array length.
        int index = (int) (Math.random() * 11);
        return roamTopicColors[index];
    }

    private ArrayList<Integer> profileMomentDefaults;

    /**
     * Returns one of the eight placeholder image ids at random. The multiplier 8 has to match the
     * list size. Any exception leaves resource at 0.
     */
    public int getProfileMomentDefault() {
        if (isListEmpty(profileMomentDefaults)) {
            profileMomentDefaults = new ArrayList<>();
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load1);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load2);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load3);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load4);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load5);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load6);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load7);
            profileMomentDefaults.add(R.mipmap.ic_profile_moment_load8);
        }
        int resource = 0;
        try {
            int index = (int) (Math.random() * 8);
            resource = profileMomentDefaults.get(index);
        } catch (Exception e) {
        }
        return resource;
    }

    /**
     * Builds 81 labels, for 140 to 220 inclusive. The first and last are marked "<" and ">" as
     * open-ended ranges, so list index n stands for 140 + n.
     */
    public List<String> getHeights() {
        if (isListEmpty(heights)) {
            heights = new ArrayList<>();
            for (int i = 140; i <= 220; i++) {
                if (i == 140) {
                    heights.add("<" + i + " " + LocaleController.getString(R.string.cm));
                } else if (i == 220) {
                    heights.add(">" + i + " " + LocaleController.getString(R.string.cm));
                } else {
                    heights.add(i + " " + LocaleController.getString(R.string.cm));
                }
            }
        }
        return heights;
    }

    /**
     * Builds 112 labels, for 39 to 150 inclusive, with "<" and ">" on the two end values, so list
     * index n stands for 39 + n.
     */
    public List<String> getWeights() {
        if (isListEmpty(weights)) {
            weights = new ArrayList<>();
            for (int i = 39; i <= 150; i++) {
                if (i == 39) {
                    weights.add("<" + i + " " + LocaleController.getString(R.string.kg));
                } else if (i == 150) {
                    weights.add(">" + i + " " + LocaleController.getString(R.string.kg));
                } else {
                    weights.add(i + " " + LocaleController.getString(R.string.kg));
                }
            }
        }
        return weights;
    }

    public String[] getReportText() {
        if (reportTexts == null) {
            // split takes a regular expression, so the pipe is escaped. The cached array itself is
            // returned, and getRespNum relies on its length.
            reportTexts = LocaleController.getString(R.string.report_content).split("\\|");
        }
        return reportTexts;
    }

    /**
     * the server's number for the report reason at this index of getReportText(), -1 for none
     */
    public int getRespNum(int index) {
        // With five reasons, index 0 gives 1, index 4 gives 5, and index 5 or any negative index
        // gives -1.
        return index >= 0 && index < getReportText().length ? index + 1 : -1;
    }

    /**
     * Common character tags come first. Gender 1 adds the male set, and any other gender adds the
     * female set. With no current user, only the common tags are added. The list is built once, so
     * a later change of user does not rebuild it.
     */
    public List<String> getRecommedTags() {
        if (isListEmpty(recommendedTags)) {
            recommendedTags = new ArrayList<>();
            String[] tags = LocaleController.getString(R.string.tag_character).split("\\|");
            String[] maleTags = LocaleController.getString(R.string.tag_character_male).split("\\|");
            String[] femaleTags = LocaleController.getString(R.string.tag_character_female).split("\\|");
            recommendedTags.addAll(Arrays.asList(tags));
            if (UserSession.getCurrentUser() != null) {
                if (UserSession.getCurrentUser().gender == 1) {
                    recommendedTags.addAll(Arrays.asList(maleTags));
                } else {
                    recommendedTags.addAll(Arrays.asList(femaleTags));
                }
            }
        }
        return recommendedTags;
    }

    /**
     * Sports, movies, musics, foods, sensitive words and blood types all follow the same pattern:
     * split one localized string on "|" and cache the pieces in order.
     */
    public List<String> getSports() {
        if (isListEmpty(sports)) {
            String[] temps = LocaleController.getString(R.string.tag_sport).split("\\|");
            sports = new ArrayList<>();
            sports.addAll(Arrays.asList(temps));
        }
        return sports;
    }

    public List<String> getMovies() {
        if (isListEmpty(movies)) {
            String[] temps = LocaleController.getString(R.string.tag_movie).split("\\|");
            movies = new ArrayList<>();
            movies.addAll(Arrays.asList(temps));
        }
        return movies;
    }

    public List<String> getMusics() {
        if (isListEmpty(musics)) {
            String[] temps = LocaleController.getString(R.string.tag_music).split("\\|");
            musics = new ArrayList<>();
            musics.addAll(Arrays.asList(temps));
        }
        return musics;
    }

    public List<String> getFoods() {
        if (isListEmpty(foods)) {
            String[] temps = LocaleController.getString(R.string.tag_food).split("\\|");
            foods = new ArrayList<>();
            foods.addAll(Arrays.asList(temps));
        }
        return foods;
    }

    public List<String> getSensitiveWords() {
        if (isListEmpty(sensitiveWords)) {
            String[] temps = LocaleController.getString(R.string.sensitive_words).split("\\|");
            sensitiveWords = new ArrayList<>();
            sensitiveWords.addAll(Arrays.asList(temps));
        }
        return sensitiveWords;
    }

    /**
     * Expects a 1-based month and day, and returns the name at a fixed index in the localized
     * constellation list.
     */
    public String getConstellation(int month, int day) {
        if (isListEmpty(constellations)) {
            String[] temps = LocaleController.getString(R.string.tag_constellation).split("\\|");
            constellations = new ArrayList<>();
            constellations.addAll(Arrays.asList(temps));
        }

        try {
            // month followed by the two-digit day, e.g. 1222 for December 22
            String temp = "" + month;
            // Only the day is zero-padded: month 1, day 5 gives "105", and month 12, day 22 gives
            // "1222". This makes the keys compare in calendar order.
            temp = day < 10 ? temp + "0" + day : temp + day;
            int date = Integer.valueOf(temp);
            // This range wraps the year end: 1222 to 1231 and 101 to 118 both map to index 0. A
            // key that no branch matches, such as 119 or one from an invalid month, reaches the
            // final return and also gets index 0.
            if (date >= 1222 || date < 119) {
                return constellations.get(0);
            } else if (date >= 120 && date <= 218) {
                return constellations.get(1);
            } else if (date >= 219 && date <= 320) {
                return constellations.get(2);
            } else if (date >= 321 && date <= 419) {
                return constellations.get(3);
            } else if (date >= 420 && date <= 520) {
                return constellations.get(4);
            } else if (date >= 521 && date <= 621) {
                return constellations.get(5);
            } else if (date >= 622 && date <= 722) {
                return constellations.get(6);
            } else if (date >= 723 && date <= 822) {
                return constellations.get(7);
            } else if (date >= 823 && date <= 922) {
                return constellations.get(8);
            } else if (date >= 923 && date <= 1023) {
                return constellations.get(9);
            } else if (date >= 1024 && date <= 1121) {
                return constellations.get(10);
            } else if (date >= 1122 && date <= 1221) {
                return constellations.get(11);
            }
        } catch (Exception e) {
            // Catches failures such as a localized list with fewer than twelve names, then logs
            // them and falls through to index 0.
            Logger.logException("TagController", e);
        }
        return constellations.get(0);
    }

    /**
     * type is 1-based, with 0 meaning unset. It returns an empty string for 0 or for a value above
     * the list size; otherwise type 2 reads list index 1.
     */
    public String getBloodType(int type) {
        String temp = "";
        if (type == 0) {
            return temp;
        }
        List<String> list = getBloodTypes();
        if (type > list.size()) {
            return temp;
        } else {
            return list.get(type - 1);
        }
    }

    public List<String> getBloodTypes() {
        if (isListEmpty(bloodTypes)) {
            String[] temps = LocaleController.getString(R.string.tag_blood_type).split("\\|");
            bloodTypes = new ArrayList<>();
            bloodTypes.addAll(Arrays.asList(temps));
        }
        return bloodTypes;
    }

    private static <V> boolean isListEmpty(ArrayList<V> list) {
        // A null or zero-size list counts as empty, so each caller rebuilds that field.
        return list == null || list.size() == 0;
    }

    /**
     * Splits on commas, trims each piece, and rejoins with ", ", with no separator after the last
     * piece: "a ,b,  c" becomes "a, b, c".
     */
    public String formatTag(String rawTag) {
        String[] temps = rawTag.split(",");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < temps.length; i++) {
            if (i == temps.length - 1) {
                builder.append(temps[i].trim());
            } else {
                builder.append(temps[i].trim()).append(", ");
            }
        }
        return builder.toString();
    }
}
