// Makes the stand-in art: one solid shape for each image that the project names and does not have.
// A shape in XML where the code only shows the image; a small PNG where code decodes it as a bitmap, and a PNG with
// a word where a button shows by its image alone. Masks stay clear. Run from the project root:
//   java -Djava.awt.headless=true tools/Art.java
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;

public class Art {
    /**
     * Paths are relative, so the tool only finds the resources when started from the project root;
     * both res folders and the sticker folder must already exist, since File.list() gives null for
     * a missing folder and the run then stops with an exception.
     */
    static final String RES = "src/main/res/";
    /**
     * Regenerated on every run as looping two-frame animation lists in drawable, and left out of
     * the main pass, although their XML carries the same marker line that the pass looks for.
     */
    static final java.util.List<String> ANIMATIONS = java.util.List.of("gift_gif", "loading_mini", "note_loading", "video_load_3",
            "voice_from_icon", "voice_play", "voice_to_icon");

    // Meant to be clear: masks, shades and the transparent spacer.
    static final Set<String> CLEAR = Set.of("transparent", "ic_video_mask", "video_mask", "ic_videolist_mask",
            "ic_profile_more_mask", "bg_room_shadow", "balloon_shadow", "ic_note_avatar_shadow", "ic_moment_details_mark",
            "ic_share_to_mark", "ic_edit_profile_mark", "ic_profile_moment_mark", "ic_sticker_mark");

    // Decoded as bitmaps (BitmapFactory, ImageUtils.readBitMap, an image loader's load(R.mipmap...)): width x height.
    static final Map<String, int[]> DECODED = Map.ofEntries(
            Map.entry("ease_default_img", new int[]{120, 120}), Map.entry("ease_default_video", new int[]{120, 120}),
            Map.entry("video_voice_cover", new int[]{120, 120}), Map.entry("ic_circle", new int[]{48, 48}),
            Map.entry("ic_my_group", new int[]{48, 48}), Map.entry("ic_default_avatar", new int[]{64, 64}),
            Map.entry("ic_default_group", new int[]{64, 64}), Map.entry("ic_dialog_like_us", new int[]{160, 90}),
            Map.entry("ic_edit_profile", new int[]{48, 48}), Map.entry("ic_notice_big", new int[]{64, 64}),
            Map.entry("ic_profile_face_m", new int[]{80, 80}), Map.entry("ic_profile_face_w", new int[]{80, 80}),
            Map.entry("ic_voice_1", new int[]{160, 160}), Map.entry("moment_img_load", new int[]{120, 120}),
            Map.entry("note_background", new int[]{180, 320}));
    // Map markers, decoded as bitmaps too: the oval icon as a PNG.
    static final Set<String> MARKER = Set.of("ic_address_flage");

    // Buttons that show by their image alone, with their word; "-" marks the off, normal or disabled state.
    static final Map<String, String> WORD = new LinkedHashMap<>();
    /**
     * Registers one word for several names; a name registered twice keeps the word of the later
     * call, while keeping its first place in the LinkedHashMap.
     */
    static void words(String word, String... names) { for (String n : names) WORD.put(n, word); }
    static {
        words("Back", "nav_back", "nav_back_rtl", "nav_back_white", "nav_back_white_rtl", "ic_camera_back");
        words("Add", "nav_add", "ic_profile_addfriend", "ic_profile_btn_add_cricle", "ic_note_add");
        words("Call", "nav_call"); words("Camera", "nav_camera", "ic_menu_camera_pressed"); words("-Camera", "ic_menu_camera");
        words("Filter", "nav_filter", "nav_filter1", "nav_filter_state");
        words("More", "nav_more", "nav_more_white", "ic_camera_more", "ic_moment_btn_more", "ic_moment_more",
                "ic_profile_more", "ic_more_emoji");
        words("-More", "ic_profile_more1");
        words("Search", "nav_search", "nav_search_gray"); words("Share", "nav_share_white", "btn_menu_whatsapp", "ic_moment_share");
        words("Settings", "ic_explore_setting");
        words("Close", "ic_camera_close", "ic_like_close", "ic_pic_close", "ic_roam_close", "ic_room_close", "ic_edit_close",
                "video_close1", "ic_nearby_filter_close", "ic_moment_close", "ic_moment_pre_close", "ic_edit_music_close");
        words("-Close", "ic_pic_close1", "video_close");
        words("Delete", "bg_create_subtopic_delete", "im_chat_emoji_back", "im_chat_emoji_back_rtl", "ic_media_delete",
                "ic_sticker_delete_pre");
        words("-Delete", "ic_sticker_delete_default");
        words("Refresh", "bg_moment_fresh"); words("Preview", "ic_create_subtopic_preview_n");
        words("Album", "ic_camera_album"); words("Beauty", "ic_camera_beauty_point"); words("-Beauty", "ic_camera_beauty");
        words("Face", "ic_camera_face_point"); words("-Face", "ic_camera_face"); words("Music", "ic_camera_music", "ic_edit_music");
        words("Muted", "ic_camera_mute_close", "ic_edit_video_voice_close", "ic_room_mute");
        words("Sound", "ic_camera_mute_open", "ic_edit_video_voice_open");
        words("Pen", "ic_camera_pencil", "ic_process_graffiti"); words("Save", "ic_camera_save", "ic_process_download");
        words("Sticker", "ic_camera_sticker", "ic_edit_sticker"); words("Switch", "ic_camera_switch");
        words("Text", "ic_camera_text", "ic_edit_word");
        // Pairs like these share a word and differ only in tone: the pressed image is drawn
        // saturated and dark with white ink, the plain one pale with dark ink.
        words("Big", "ic_camera_word_big_pressed"); words("-Big", "ic_camera_word_big");
        words("Mid", "ic_camera_word_pressed"); words("-Mid", "ic_camera_word");
        words("Small", "ic_camera_word_small_pressed"); words("-Small", "ic_camera_word_small");
        words("Burn", "burn_after_switch_pressed"); words("-Burn", "burn_after_switch");
        words("Photo", "ic_mune_pic_pressed"); words("-Photo", "ic_chat_mune_pic", "ic_mune_pic");
        words("Place", "ic_mune_position_pressed"); words("-Place", "ic_mune_position");
        words("Voice", "ic_mune_voice_pressed"); words("-Voice", "ic_mune_voice");
        words("Emoji", "ic_menu_emoji_pressed"); words("-Emoji", "ic_menu_emoji"); words("Keys", "ic_circle_keyboard");
        words("Gift", "ic_input_gift", "ic_profile_gift", "ic_room_gift", "ic_videochat_gift",
                "ic_videochat_gift1");
        words("Selected", "ic_chat_select"); words("-Select", "ic_chat_select_no");
        words("Send", "ic_chat_send_pressed", "ic_edit_send", "bg_take_moment"); words("-Send", "ic_chat_send");
        words("Play", "ic_edit_music_play", "ic_moment_play", "ic_video_play"); words("Stop", "ic_edit_music_stop");
        words("Next", "ic_login_next"); words("-Next", "ic_login_next_dis");
        words("Liked", "ic_moment_like_pressed", "ic_profile_heart_checked"); words("-Like", "ic_moment_like", "ic_profile_heart");
        words("Hi", "ic_profile_say_hi", "ic_profile_sayhi");
        words("Done", "ic_select_ok"); words("-Done", "ic_select_no_ok"); words("Icon", "room_icon_select");
        words("Menu", "ic_room_menu"); words("Mic", "ic_room_mic");
        words("-Ask", "ic_room_reqmic"); words("Ask", "ic_room_reqmic1");
        words("Nearby", "tab_nearby1"); words("-Nearby", "tab_nearby"); words("Discover", "tab_discovery1");
        words("-Discover", "tab_discovery"); words("Chat", "tab_chat1"); words("-Chat", "tab_chat");
        words("Fans", "tab_fans1"); words("-Fans", "tab_fans"); words("Me", "tab_me1"); words("-Me", "tab_me");
        words("Take", "ic_tab_take"); words("Hide", "ic_camera_hide"); words("OK", "ic_nearby_filter_ok");
        words("Post", "ic_camera_post", "ic_camera_post1");
    }
    // Backgrounds under white text get a dark fill; other backgrounds a light one.
    static final Set<String> DARK = Set.of("bg_ad_down", "bg_ad_yellow", "bg_explore_newmsg", "bg_gender_selected",
            "bg_gridpage_select", "bg_group_count", "bg_group_location", "bg_im_newmsg", "bg_nearby_note",
            "bg_page_select_pink", "bg_room_info", "bg_tag_female", "bg_tag_level", "bg_tag_male", "bg_tag_mygroup",
            "bg_tag_notic", "bg_tag_other", "bg_tag_single", "bg_topic_head_image", "bg_video_chat_common",
            "ease_recording_text_hint_bg", "im_tips_message_selector", "select_pic_count", "bg_verification",
            "im_bubble_right", "im_burn_bubble_left", "im_burn_bubble_right", "bg_video_time_green", "bg_video_time_red",
            "bg_video_time_yellow", "ic_camera_top", "ic_camera_buttom", "bg_room", "ic_video_default",
            "bg_note_item_blue", "bg_note_item_blue_rtl", "bg_note_item_red", "bg_note_item_red_rtl", "bg_note_item_yellow",
            "bg_note_item_yellow_rtl", "ic_profit", "ic_gift_benefit", "ic_gold", "bg_profile_edit", "bg_security",
            "bg_purchase", "bg_room_bubble", "room_message_input", "bg_moment_progress", "bg_room_hot");
    // Sizes that the views need: a badge dot, and the background of the empty avatar that the user taps.
    static final Map<String, Integer> SIZE = Map.of("ic_new_message", 10, "bg_uploadphoto_select", 96);
    // Images set as a view's background (no size of their own, so they take the view's).
    static final Set<String> BACKGROUND = new HashSet<>();

    /**
     * The steps run in a fixed order: the source scan must fill BACKGROUND before any image is
     * drawn, and the animations and stickers come after the resource images, so they take the hues
     * that follow them.
     */
    public static void main(String[] args) throws Exception {
        // Catches names passed straight to a background setter: in
        // setBackgroundResource(R.drawable.bg_room), "ackground" matches inside "Background", \w*
        // takes "Resource", and group 1 takes bg_room. A call whose argument does not start with
        // R.mipmap or R.drawable, such as a variable, is not caught.
        java.util.regex.Pattern set = java.util.regex.Pattern.compile(
                "(?:ackground|akcGround)\\w*\\(\\s*R\\.(?:mipmap|drawable)\\.(\\w+)");
        // Reads every .java file under src/main/java; try-with-resources closes the walk's stream,
        // which holds directory handles open.
        try (var files = Files.walk(Paths.get("src/main/java"))) {
            // The cast turns the stream's iterator method into an Iterable, so a plain for-each
            // loop can use it and let the checked IOException of readString propagate, which a
            // lambda could not.
            for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                var m = set.matcher(Files.readString(p));
                while (m.find()) BACKGROUND.add(m.group(1));
            }
        }
        java.util.List<String[]> all = new ArrayList<>();
        // Only the base drawable and mipmap folders are read, their names sorted by a TreeSet so
        // the hues repeat from run to run. Precedence: every PNG is taken, whatever drew it, while
        // another file is taken only when it is not an animation and its text contains "Art.java",
        // as the marker comment of each XML written here does; a hand-made XML without it is left
        // alone. The name keeps everything before the last dot.
        for (String dir : new String[]{"drawable", "mipmap"})
            for (String f : new TreeSet<>(Arrays.asList(new File(RES + dir).list())))
                if (f.endsWith(".png") || !ANIMATIONS.contains(f.replace(".xml", ""))
                        && Files.readString(Paths.get(RES + dir, f)).contains("Art.java"))
                    all.add(new String[]{dir, f.substring(0, f.lastIndexOf('.'))});
        // One counter serves the resource images, the animations and the stickers, so each takes
        // the next hue; adding or removing a file shifts the colour of every file after it.
        int i = 0;
        for (String[] e : all) {
            String dir = e[0], name = e[1];
            // The hue is taken before the branches, so even a clear image uses up a step of the
            // sequence.
            float hue = hue(i++);
            // Both forms are deleted because a name can move between PNG and XML when the sets
            // above change, and Android rejects two resources with one name in one folder.
            Files.deleteIfExists(Paths.get(RES + dir, name + ".png"));
            Files.deleteIfExists(Paths.get(RES + dir, name + ".xml"));
            String word = WORD.get(name);
            // The branches are tried in this order and the first hit wins: a name in both WORD and
            // DECODED, for example, would get the word PNG.
            if (CLEAR.contains(name)) {
                // A fully transparent rectangle with no size, so it takes the size of the view
                // that holds it.
                xml(dir, name, "rectangle", 0, null, "#00000000");
            } else if (word != null) {
                // A word starting with "-" marks the off state: the dash is dropped from the text
                // and only selects the pale fill with dark ink.
                boolean off = word.startsWith("-");
                word = off ? word.substring(1) : word;
                // Width 0 lets image() size the button to the text plus 10 pixels; the menu and
                // burn switches get at least 48 pixels.
                int w = name.startsWith("burn_after") || name.contains("mune_") || name.contains("menu_") ? 48 : 0;
                png(dir, name, w, 24, off ? Color.getHSBColor(hue, 0.08f, 0.88f) : Color.getHSBColor(hue, 0.7f, 0.6f),
                        word, off ? new Color(0x2d2d34) : Color.WHITE, false);
            } else if (DECODED.containsKey(name)) {
                int[] s = DECODED.get(name);
                // Square sizes are drawn as circles, others, such as ic_dialog_like_us at 160 x
                // 90, as rounded rectangles.
                png(dir, name, s[0], s[1], Color.getHSBColor(hue, 0.45f, 0.85f), null, null, s[0] == s[1]);
            } else if (name.startsWith("editext_cursor")) {
                // A bar 2dp wide and 18dp high; because a size is set, shape() adds no rounded
                // corners.
                xml(dir, name, "rectangle", 2, "18", name.endsWith("white") ? "#FFFFFF" : "#FF2C6A");
            } else if (SIZE.containsKey(name)) {
                // An oval of the listed size in dp, e.g. ic_new_message as a 10dp dot.
                xml(dir, name, "oval", SIZE.get(name), null, hex(shade(named(name, hue), 0.65f, 0.8f)));
            } else if (name.equals("ic_edit_bg")) {
                // the sign-up screens' background, under white titles, dark labels and blue links: a mid tone
                // for the first two, of a hue apart from the links'
                Color c = Color.getHSBColor(0.08f, 1f, 1f);
                // Walks the brightness down in steps of 0.01 until the luminance is at most 0.18:
                // at full brightness this orange at saturation 0.6 gives about 0.53, and the loop
                // ends near b = 0.61.
                float b = 1f;
                while (luminance(shade(c, 0.6f, b)) > 0.18) b -= 0.01f;
                xml(dir, name, "rectangle", 0, null, hex(shade(c, 0.6f, b)));
            } else if (BACKGROUND.contains(name)) {
                // Grey names keep saturation 0 through shade(), so they come out as a grey fill;
                // other names keep their hue, at saturation 0.75 and brightness 0.4 when in DARK,
                // else at 0.15 and 0.98.
                Color c = named(name, hue);
                xml(dir, name, "rectangle", 0, null, hex(DARK.contains(name) ? shade(c, 0.75f, 0.4f) : shade(c, 0.15f, 0.98f)));
            } else {
                // The fallback is a 24dp dot, 40dp when the name contains "load", and 64dp when
                // the pattern below matches; the pattern is checked last, so a name containing
                // both load and logo gets 64.
                int size = name.contains("load") ? 40 : 24;
                // Matches names that start with filter_, welcome, balloon_ and a digit, or
                // beautyland, or that contain empty, err_, logo, guide or _cover, or that end in
                // _default.
                if (name.matches("^(filter_|welcome|balloon_\\d|beautyland).*|.*(empty|err_|logo|guide|_cover|_default$).*")) size = 64;
                Color c = shade(named(name, hue), 0.65f, 0.8f);
                // Markers are decoded as bitmaps, so they need a PNG; drawn round, the circle
                // fills the square image and its corners stay transparent.
                if (MARKER.contains(name)) png(dir, name, size, size, c, null, null, true);
                else xml(dir, name, "oval", size, null, hex(c));
            }
        }
        // Written to drawable only, replacing any earlier file, as looping lists of two 300 ms
        // frames: the same hue in a strong and a light tone, so the image seems to pulse.
        for (String anim : ANIMATIONS) {
            float hue = hue(i++);
            Files.writeString(Paths.get(RES + "drawable", anim + ".xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<!-- Stand-in art made by tools/Art.java -->\n"
                    + "<animation-list xmlns:android=\"http://schemas.android.com/apk/res/android\" android:oneshot=\"false\">\n"
                    + frame(hex(Color.getHSBColor(hue, 0.65f, 0.8f))) + frame(hex(Color.getHSBColor(hue, 0.25f, 0.95f)))
                    + "</animation-list>\n");
        }
        // Every existing file in the sticker folder is overwritten in place with a 96 by 96 PNG
        // circle under its own name, whatever its extension; no file is added or removed.
        Path stickers = Paths.get("src/main/assets/tiezhi");
        for (String f : new TreeSet<>(Arrays.asList(stickers.toFile().list()))) {
            float hue = hue(i++);
            ImageIO.write(image(96, 96, Color.getHSBColor(hue, 0.7f, 0.9f), null, null, true), "png", stickers.resolve(f).toFile());
        }
    }

    // The i-th hue, spread by the golden ratio so that neighbours differ.
    static float hue(int i) { return (i * 0.618034f) % 1f; }

    /**
     * One 24dp oval item shown for 300 ms; shape() gets an indent so the item nests inside the
     * animation list, and no namespace, since the outer element declares it.
     */
    static String frame(String color) {
        return "    <item android:duration=\"300\">\n" + shape("oval", 24, null, color, "        ", "") + "    </item>\n";
    }

    // A colour word in the name wins over the spread hue, so a red tag is red.
    static Color named(String name, float hue) {
        // Order matters: red is tried first, and each word must stand between underscores or at an
        // end, so bg_tag_female matches female (hue 0.92) but not male, because the letter before
        // male is not an underscore.
        String[][] words = {{"red", "0"}, {"pink", "0.93"}, {"yellow", "0.14"}, {"gold", "0.12"}, {"green", "0.33"},
                {"blue", "0.6"}, {"male", "0.58"}, {"female", "0.92"}, {"purple", "0.78"}};
        for (String[] w : words)
            if (name.matches(".*(^|_)" + w[0] + "($|_).*")) return Color.getHSBColor(Float.parseFloat(w[1]), 1f, 1f);
        // Grey words are found anywhere in the name, without the underscore rule, and give
        // saturation 0 (white at full brightness), which shade() keeps grey; a colour word above
        // wins over them.
        if (name.matches(".*(gray|grey|_dis|unactive|uncheck|unnew).*")) return Color.getHSBColor(hue, 0f, 1f);
        return Color.getHSBColor(hue, 1f, 1f);
    }

    /**
     * Relative luminance of an sRGB colour: each channel is linearised, then weighted 0.2126,
     * 0.7152 and 0.0722; black gives 0 and white gives 1, since the weights sum to 1.
     */
    static double luminance(Color c) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] rgb = {c.getRed(), c.getGreen(), c.getBlue()};
        for (int k = 0; k < 3; k++) {
            double v = rgb[k] / 255.0;
            l += weights[k] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /**
     * Keeps the hue and sets the given saturation and brightness, except that a colour with no
     * saturation stays grey: white from named() shaded to brightness 0.8 becomes #CCCCCC.
     */
    static Color shade(Color c, float saturation, float brightness) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        return Color.getHSBColor(hsb[0], hsb[1] == 0 ? 0 : saturation, brightness);
    }

    /**
     * Drops alpha and writes red, green and blue as two upper-case hex digits each, e.g. white as
     * #FFFFFF.
     */
    static String hex(Color c) { return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()); }

    /**
     * Writes name.xml in the given folder with the marker comment that the next run uses to find
     * and rebuild the file; the colour must be a string that Android reads, #RRGGBB or #AARRGGBB.
     */
    static void xml(String dir, String name, String shape, int size, String height, String color) throws Exception {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Stand-in art made by tools/Art.java -->\n";
        // Names ending in _selector get a pressed state: a light colour (luminance above 0.5) is
        // darkened and a dark one brightened, so the pressed item differs from the rest.
        if (name.endsWith("_selector")) {
            // a selector: pressed looks apart from the rest
            Color c = Color.decode(color);
            Color pressed = luminance(c) > 0.5 ? c.darker() : c.brighter();
            body += "<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
                    + "    <item android:state_pressed=\"true\">\n" + shape(shape, size, height, hex(pressed), "        ", "") + "    </item>\n"
                    + "    <item>\n" + shape(shape, size, height, color, "        ", "") + "    </item>\n</selector>\n";
        } else {
            // A plain shape is the root element, so it carries the android namespace itself.
            body += shape(shape, size, height, color, "", " xmlns:android=\"http://schemas.android.com/apk/res/android\"");
        }
        Files.writeString(Paths.get(RES + dir, name + ".xml"), body);
    }

    /**
     * With size 0 there is no size element and a rectangle gets 6dp corners; with a size, the
     * shape is that many dp wide and as high as height, or square when height is null, e.g. size 2
     * with "18" gives 2dp by 18dp.
     */
    static String shape(String shape, int size, String height, String color, String indent, String namespace) {
        String sz = size == 0 ? "" : indent + "    <size android:width=\"" + size + "dp\" android:height=\"" + (height == null ? size : height) + "dp\" />\n";
        String corners = shape.equals("rectangle") && size == 0 ? indent + "    <corners android:radius=\"6dp\" />\n" : "";
        return indent + "<shape" + namespace + " android:shape=\"" + shape + "\">\n"
                + indent + "    <solid android:color=\"" + color + "\" />\n" + corners + sz + indent + "</shape>\n";
    }

    /**
     * Writes name.png into the folder; ImageIO replaces an existing file of that name.
     */
    static void png(String dir, String name, int w, int h, Color fill, String word, Color ink, boolean round) throws Exception {
        ImageIO.write(image(w, h, fill, word, ink, round), "png", new File(RES + dir, name + ".png"));
    }

    static BufferedImage image(int w, int h, Color fill, String word, Color ink, boolean round) {
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 11);
        // A word widens the image to its text width plus 10 pixels, measured on a throwaway 1 by 1
        // image because the real image cannot be made before its width is known.
        if (word != null) {
            Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            w = Math.max(w, probe.getFontMetrics(font).stringWidth(word) + 10);
            probe.dispose();
        }
        // ARGB, so the pixels outside the oval or the rounded corners stay transparent.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(fill);
        // A round image fills an oval across the whole box, a circle when w equals h; otherwise
        // the corners are rounded with 10 pixel arcs.
        if (round) g.fillOval(0, 0, w, h); else g.fillRoundRect(0, 0, w, h, 10, 10);
        if (word != null) {
            g.setFont(font);
            g.setColor(ink);
            FontMetrics m = g.getFontMetrics();
            // Centres the word: x leaves equal space on both sides, and y sets the baseline so the
            // text line sits in the middle, e.g. (24 - height) / 2 plus the ascent on a 24-pixel
            // button.
            g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        }
        g.dispose();
        return img;
    }
}
