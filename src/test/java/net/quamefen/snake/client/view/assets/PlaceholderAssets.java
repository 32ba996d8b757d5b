/*
 * Writes the game's atlases, textures, icons, sounds and fonts from code. A regex finds each
 * region named in the Java sources, and region draws one coloured shape per region, or per button
 * state, into target/placeholders and lists it in a per-group manifest. AssetAtlasPacker then
 * packs that folder into the assets tree. Names built in loops come from SceneAssets and the
 * artifact types. region derives size, colour, shape and label from the name alone, through fill,
 * label and fit, while sound writes sine-sweep WAV files and the fonts are copied from system font
 * files.
 */
package net.quamefen.snake.client.view.assets;

import org.apache.commons.io.FileUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.tool.assetpacker.AssetAtlasPacker;
import net.quamefen.snake.engine.tool.assetpacker.AssetEntity;

/**
 * Developer tool, not part of the game: writes the placeholder assets the game loads into src/main/assets
 * (and the Android icons into src/main/res/drawable). One solid shape per atlas region that the sources
 * name, with its short name or its state word, packed by the project's own AssetAtlasPacker; short tones
 * for the sounds; copies of Debian fonts for the fonts. Run from the project root (see the README).
 */
public final class PlaceholderAssets {
    /**
     * Paths are relative to the working directory, and IMAGES is cleared on every run so only this
     * run's images get packed.
     */
    private static final File SOURCES = new File("src/main/java"), ASSETS = new File("src/main/assets"),
            IMAGES = new File("target/placeholders");
    /** A region named in code: AssetGroup.UI.image("name"), ui.ninepatchImage("name", l, r, t, b), ui.button("name"). */
    private static final Pattern CALL = Pattern.compile("\\b(?:AssetGroup\\.)?(UI_MOBILE_SHOP|UI_NEAREST_FILTER|UI|SCENE|ui|scene)"
            + "\\.(image|ninepatchImage|button)\\(\"([^\"]+)\"(?:\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+))?\\)");
    /** The states drawn for each button; the code fades the up image where a state is missing. */
    private static final String[] BUTTON_STATES = {"_up", "_down", "_checked", "_disabled"};
    /** Name endings that mark one state of a control: it gets the control's colour, changed, and the state's word. */
    private static final String[] STATES = {"_checked_over", "_up", "_down", "_checked", "_disabled", "_over", "_press",
            "_selected", "_faded"};
    /** Font files the game loads, and the Debian font (under /usr/share/fonts/truetype) each is a copy of. */
    private static final String[][] FONTS = {{"ArR_WG_b.ttf", "dejavu/DejaVuSans-Bold.ttf"},
            {"MerriweatherSans-Bold.ttf", "dejavu/DejaVuSans-Bold.ttf"},
            {"Aparajita.ttf", "lohit-devanagari/Lohit-Devanagari.ttf"}, {"Pridi-Regular.ttf", "tlwg/Loma.ttf"}};

    /**
     * Order matters: IMAGES is emptied first, every region is drawn before packAll reads the
     * folder, and SceneAssets.init runs before SLUGS is read.
     */
    public static void main(String[] args) throws Exception {
        // Set before any AWT call so drawing needs no display.
        System.setProperty("java.awt.headless", "true");
        FileUtils.deleteDirectory(IMAGES);
        // TreeMap keeps groups sorted by name, so the manifest's order does not depend on file
        // listing order.
        Map<String, List<AssetEntity>> manifest = new TreeMap<>();
        for (File java : FileUtils.listFiles(SOURCES, new String[]{"java"}, true)) {
            Matcher call = CALL.matcher(FileUtils.readFileToString(java, "UTF-8"));
            while (call.find()) {
                // Lowercasing maps AssetGroup.UI and a ui variable to the same group, for example
                // UI_MOBILE_SHOP to ui_mobile_shop.
                String group = call.group(1).toLowerCase(Locale.ROOT), name = call.group(3);
                boolean button = call.group(2).equals("button");
                // A button called play gets four images, play_up, play_down, play_checked and
                // play_disabled, but one manifest entry under its base name.
                for (String state : button ? BUTTON_STATES : new String[]{""}) {
                    // The regex captures the four nine-patch numbers all together or not at all,
                    // so checking group 4 is enough.
                    region(group, name + state, call.group(4) == null ? null : new int[]{Integer.parseInt(call.group(4)),
                            Integer.parseInt(call.group(5)), Integer.parseInt(call.group(6)), Integer.parseInt(call.group(7))});
                }
                add(manifest, group, name, button ? AssetEntity.Type.BUTTON : AssetEntity.Type.IMAGE);
            }
        }
        // names the code makes in loops: SceneAssets.init, UIAssetsMobile.defineArtifacts and defineLockedArtifacts
        SceneAssets.init();
        List<String> shop = new ArrayList<>();
        // Each artifact type gets levels 1 to 5, for example mobile/shop/artifact/MAGNET_3, plus
        // LOCKED_1 to LOCKED_5.
        for (ArtifactType type : ArtifactType.VALUES) for (int i = 1; i <= 5; i++) shop.add("mobile/shop/artifact/" + type.name() + "_" + i);
        for (int i = 1; i <= 5; i++) shop.add("mobile/shop/artifact/LOCKED_" + i);
        // region returns the group so it can be passed straight to add.
        for (ImageAsset slug : SceneAssets.SLUGS.values()) add(manifest, region(slug.assetGroup, slug.name, null), slug.name, AssetEntity.Type.IMAGE);
        for (String name : shop) add(manifest, region("ui_mobile_shop", name, null), name, AssetEntity.Type.IMAGE);
        AssetAtlasPacker.packAll(IMAGES.getPath(), ASSETS + "/assets/packed", manifest, null, true, Collections.singletonList("ui_nearest_filter"));

        // textures the views load by path: mipmapped, so power-of-two sizes
        BufferedImage tile = image(64, 64);
        // The texture tile is 64 by 64, power-of-two as the note above requires.
        fill(tile, new Rectangle2D.Float(0, 0, 64, 64), new Color(0x1d2b25), new Color(0x2c4236), 2);
        ImageIO.write(tile, "png", file(ASSETS, "assets/background.png"));
        BufferedImage mask = image(64, 64);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) {
            // d is the distance from the centre (31.5, 31.5) over 32, capped at 1. A corner pixel
            // is about 44.5 away, so d is 1 and alpha is 0, while the pixels next to the centre
            // get an alpha of about 249.
            double d = Math.min(1, Math.hypot(x - 31.5, y - 31.5) / 32);
            // Alpha goes in the top byte and the colour bits stay white, so only transparency
            // varies.
            mask.setRGB(x, y, (int) (255 * (1 - d)) << 24 | 0xffffff);
        }
        // The same mask is written to both paths.
        for (String path : new String[]{"assets/toxicity_mask.png", "wormaxcompatibility/toxicity_mask.png"}) ImageIO.write(mask, "png", file(ASSETS, path));
        File drawable = new File("src/main/res/drawable");
        // Only the 48-pixel launcher icon carries a letter.
        ImageIO.write(icon(48, new Color(0x3f9b4a), "S"), "png", file(drawable, "ic_launcher.png"));
        ImageIO.write(icon(24, new Color(0x3f9b4a), null), "png", file(drawable, "ic_notify.png"));
        ImageIO.write(icon(24, Color.WHITE, null), "png", file(drawable, "ic_notify_white.png"));

        // the names AudioController asks Platform.createMusic / createSound for
        sound("background_portal", 2, 220, 220, 0.12);
        sound("background_game", 2, 165, 165, 0.12);
        sound("eat_small", 0.12, 880, 1320, 0.5);
        sound("eat_big", 0.2, 660, 990, 0.5);
        sound("eat_booster", 0.3, 523, 1046, 0.5);
        sound("death", 0.4, 440, 110, 0.6);
        sound("ui_click", 0.05, 1000, 1000, 0.4);
        sound("ui_close", 0.08, 800, 500, 0.4);
        sound("ui_buy", 0.25, 660, 1320, 0.4);

        for (String[] font : FONTS) {
            // FileUtils.copyFile throws when a source font is absent, which ends main after
            // everything else is written.
            FileUtils.copyFile(new File("/usr/share/fonts/truetype/" + font[1]), new File(ASSETS, "wormaxcompatibility/" + font[0]));
        }
    }

    private static void add(Map<String, List<AssetEntity>> manifest, String group, String name, AssetEntity.Type type) {
        // The first name of a group creates its list.
        manifest.computeIfAbsent(group, g -> new ArrayList<>()).add(new AssetEntity(name, type));
    }

    /** Draws the placeholder of one region into the packer's source folder; returns the group. */
    private static String region(String group, String name, int[] split) throws Exception {
        String state = "", base = name;
        // _checked_over comes before _over and _checked, because a name ending in _checked_over
        // also ends in _over and would otherwise be read as state over.
        for (String suffix : STATES) {
            if (name.endsWith(suffix)) {
                state = suffix.substring(1);
                base = name.substring(0, name.length() - suffix.length());
                break;
            }
        }
        // For example mobile/shop/artifact/MAGNET_3 becomes MAGNET_3, and slug_ is dropped from
        // slug names.
        String shortName = base.substring(base.lastIndexOf('/') + 1).replace("slug_", "");
        boolean backdrop = shortName.matches(".*(bg|panel|frame|header)");
        // The three-digit suffix is read from base, so glow_128_down would still be 128 square.
        Matcher size = Pattern.compile("_(\\d{3})$").matcher(base);
        int w = 96, h = 96;
        // The first matching branch wins, and nine-patch insets come before every other size rule.
        if (split != null) {
            // Insets 10, 10, 8, 8 give 44 by 40, and all-zero insets give 48 by 96.
            w = split[0] + split[1] > 0 ? split[0] + split[1] + 24 : 48;
            h = split[2] + split[3] > 0 ? split[2] + split[3] + 24 : 96;
        } else if (size.find()) {
            w = h = Integer.parseInt(size.group(1));
        } else if (shortName.equals("white_pixel")) {
            w = h = 4;
        } else if (group.equals("scene")) {
            w = h = 64;
        } else if (shortName.startsWith("logo")) {
            w = 480;
            h = 160;
        } else if (shortName.equals("map")) {
            w = h = 256;
        } else if (backdrop) {
            w = 256;
            h = 160;
        }
        // one hue per control (its states and a slug's head share it), dark enough for the game's light text
        float hue = (shortName.replaceAll("_head$|_\\d+$", "").hashCode() & 0x3ff) / 1024f;
        Color colour = Color.getHSBColor(hue, backdrop ? 0.45f : 0.55f, backdrop ? 0.3f : 0.6f);
        // States not listed here, such as up, keep the base colour.
        switch (state) {
            case "down": case "press": colour = Color.getHSBColor(hue, 0.65f, 0.35f); break;
            case "checked": case "selected": case "checked_over": colour = Color.getHSBColor(hue, 0.9f, 0.55f); break;
            case "over": colour = Color.getHSBColor(hue, 0.4f, 0.75f); break;
            case "disabled": colour = new Color(0x6e6e6e); break;
            // faded keeps its colour at alpha 100 of 255.
            case "faded": colour = new Color(colour.getRed(), colour.getGreen(), colour.getBlue(), 100); break;
        }
        // These fixed colours apply after the state colours and override them.
        if (shortName.matches("white_pixel|eye_ball|eye_glare")) colour = Color.WHITE;
        if (shortName.equals("eye_pupil")) colour = new Color(0x101010);
        Color edge = state.startsWith("checked") || state.equals("selected") ? Color.WHITE : colour.darker();
        BufferedImage image = image(w, h);
        if (shortName.equals("white_pixel")) {
            fill(image, new Rectangle2D.Float(0, 0, w, h), colour, colour, 0);
        } else if (shortName.matches(".*(shadow|fade).*")) {
            Graphics2D g = image.createGraphics();
            // The gradient is cyclic, so it runs from dark at x 0 to clear at w/2 and back to dark
            // at w.
            g.setPaint(new GradientPaint(0, 0, new Color(0, 0, 0, 150), w / 2f, 0, new Color(0, 0, 0, 0), true));
            g.fillRect(0, 0, w, h);
        } else if (shortName.equals("map")) {
            // the minimap's frame, drawn over the map
            fill(image, new Ellipse2D.Float(2, 2, w - 4, h - 4), new Color(0, true), colour, 4);
        } else if (split != null) {
            fill(image, new Rectangle2D.Float(0, 0, w, h), colour, edge, 4);
        } else {
            Shape shape = group.equals("scene") ? new Ellipse2D.Float(2, 2, w - 4, h - 4) : new RoundRectangle2D.Float(2, 2, w - 4, h - 4, 24, 24);
            Graphics2D g = fill(image, shape, colour, edge, 4);
            // State images show the state word, such as DOWN for play_down, so states of one
            // control are told apart.
            if (!backdrop && !shortName.startsWith("eye_")) label(g, state.isEmpty() ? shortName : state.toUpperCase(Locale.ROOT), w, h, colour);
        }
        // name may hold slashes, so the PNG lands in subfolders that file creates.
        ImageIO.write(image, "png", file(IMAGES, name + ".png"));
        return group;
    }

    private static BufferedImage image(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    private static File file(File dir, String path) {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        return file;
    }

    private static Graphics2D fill(BufferedImage image, Shape shape, Color colour, Color edge, int edgeWidth) {
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fill(shape);
        // An edge width of 0 skips the outline, which gives flat shapes for white_pixel and the
        // icons.
        if (edgeWidth > 0) {
            g.setColor(edge);
            g.setStroke(new BasicStroke(edgeWidth));
            g.draw(shape);
        }
        return g;
    }

    /** The word in the middle, as large as fits (split at '_' onto lines where one line would be small), in black or white. */
    private static void label(Graphics2D g, String word, int w, int h, Color background) {
        String[] lines = {word.replace('_', ' ')};
        int size = fit(g, lines, w, h);
        // A one-line label under size 11 is retried as one word per line.
        if (size < 11 && word.contains("_")) {
            lines = word.split("_");
            size = fit(g, lines, w, h);
        }
        // fit returns 0 when nothing fits, and then no text is drawn.
        if (size < 7) return;
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        float[] hsb = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
        // Black text goes on bright backgrounds that are not too saturated, and white on the rest.
        g.setColor(hsb[2] > 0.6f && hsb[1] < 0.75f ? Color.BLACK : Color.WHITE);
        int top = (h - lines.length * size) / 2;
        for (int i = 0; i < lines.length; i++) {
            // Lines are centred across, and each baseline sits a fifth of the size above its
            // line's bottom.
            g.drawString(lines[i], (w - g.getFontMetrics().stringWidth(lines[i])) / 2, top + (i + 1) * size - size / 5);
        }
    }

    private static int fit(Graphics2D g, String[] lines, int w, int h) {
        // A 96-pixel image starts at 28 and a 24-pixel icon at 8, then the size shrinks until the
        // widest line fits in w minus 10 and all lines fit in h minus 8.
        for (int size = Math.min(28, h / 3); size >= 7; size--) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            int width = 0;
            for (String line : lines) width = Math.max(width, g.getFontMetrics().stringWidth(line));
            if (width <= w - 10 && lines.length * size <= h - 8) return size;
        }
        return 0;
    }

    private static BufferedImage icon(int size, Color colour, String letter) {
        BufferedImage icon = image(size, size);
        Graphics2D g = fill(icon, new Ellipse2D.Float(1, 1, size - 2, size - 2), colour, colour, 0);
        if (letter != null) label(g, letter, size, size, colour);
        return icon;
    }

    /** A sine sweeping from one pitch to another, 16-bit mono WAV; the music tones loop whole, the sounds fade out. */
    private static void sound(String name, double seconds, double from, double to, double volume) throws Exception {
        // 0.12 seconds at 11025 Hz gives 1323 samples, stored as 2646 bytes.
        int rate = 11025, samples = (int) (seconds * rate);
        byte[] pcm = new byte[samples * 2];
        double phase = 0;
        for (int i = 0; i < samples; i++) {
            // The phase is summed with the pitch interpolated per sample, so the sweep has no
            // jumps.
            phase += 2 * Math.PI * (from + (to - from) * i / samples) / rate;
            // Background tones swell once a second between 0.5 and 1.0, and two seconds hold whole
            // cycles, while the other sounds fade linearly to silence.
            double envelope = name.startsWith("background") ? 0.75 + 0.25 * Math.sin(2 * Math.PI * i / rate) : 1 - (double) i / samples;
            short sample = (short) (32767 * volume * envelope * Math.sin(phase));
            // The low byte goes first, matching the little-endian format below.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        // Signed 16-bit mono, with the length given in frames, one per sample.
        AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), samples);
        AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file(ASSETS, "assets/sound/" + name + ".wav"));
    }
}
