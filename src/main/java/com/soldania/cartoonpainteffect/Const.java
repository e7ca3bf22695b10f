/*
 * Holds shared constants for the cropped-image files and their sizes, and a catalog of art styles
 * that can be sent to a remote filter endpoint. Each FilterInfo constant binds a label string
 * resource, an icon drawable and a style code, and a Filter wraps one constant with its label
 * resolved through a Context. A caller builds a Filter, then calls filterArt with the source
 * bitmap and an id. A short id makes it upload the image; the first response line it returns can
 * be passed back as the id on later calls, so that only the id is sent. Network failures reach the
 * caller as IOException from filterArt.
 */
package com.soldania.cartoonpainteffect;

import android.content.Context;
import android.graphics.Bitmap;

import com.soldania.cartoonpainteffect.ui.PictureView;
import com.soldania.cartoonpainteffect.utils.MultipartUtility;

import java.io.IOException;
import java.util.List;

public class Const {
    /**
     * Name of the full-resolution JPEG written into the app's files directory after cropping.
     * CropActivity.next clears that directory first, so only the latest crop survives.
     */
    public static final String REAL_BITMAP_NAME = "real.jpg";
    /**
     * Name of the thumbnail JPEG written beside the full image, scaled to MINI_DST_SIZE and saved
     * at quality 70, where the full image uses 100.
     */
    public static final String MINI_REAL_BITMAP_NAME = "minireal.jpg";

    /**
     * Thumbnail edge in pixels. Width and height are both forced to this value, so the aspect
     * ratio is not kept: a 1000x500 crop is stored as 250x250.
     */
    public static final int MINI_DST_SIZE = 250;
    public static final int TARGET_IMAGE_SIZE = 1100;

    /**
     * Intent extra key holding an image URI string. CropActivity reads it only when the launching
     * intent is not ACTION_SEND, and parses it with Uri.parse.
     */
    public static final String IMAGE_PATH_KEY = "image_path";


    /**
     * Pairs one FilterInfo with its display label and performs the network request for that style.
     */
    public static class Filter {
        private Context mContext;
        public FilterInfo filterInfo;
        public String label;

        /**
         * The label is looked up once here, so it keeps the language that was active at
         * construction time. filterInfo must not be null, because its labelResId is read before
         * the field is stored.
         */
        public Filter(Context context, FilterInfo filterInfo) {
            mContext = context;
            label = mContext.getString(filterInfo.labelResId);
            this.filterInfo = filterInfo;

        }

        /**
         * Plain factory, identical to calling the constructor.
         */
        public static Filter newInstance(Context context, FilterInfo filterInfo) {
            return new Filter(context, filterInfo);
        }

        // Sends the style and either a previously returned server id or the bitmap itself;
        // returns the first response line, or the given id if the response is empty.
        public String filterArt(Bitmap src, String id) throws IOException {

            // A new multipart request is built on every call, with its form fields encoded as
            // UTF-8; nothing is reused between calls.
            MultipartUtility multipart = new MultipartUtility("https://art-filter.example/phototoart_free_17.php", "UTF-8");

            // The enum's stylePrefix is sent verbatim as the style field, so changing a prefix
            // changes which style is requested.
            multipart.addFormField("style", filterInfo.stylePrefix);

            // id must not be null, and only its length decides the payload. With "" or a value
            // such as "abc" (length 3) the bitmap is uploaded, and a length of exactly 5 still
            // uploads. A value such as "a1b2c3d4" (length 8) is sent instead of the image and src
            // is never read, so src may be null in that case.
            if(id.length() > 5) {
                multipart.addFormField("id", id);
            } else {
                multipart.addBitmap("userfile", src);
            }

            // Only the first line is kept and any further lines are dropped. If finish returns
            // null or no lines, the caller gets its own id back. A first call made with a short id
            // that gets an empty reply therefore returns that short id, and the next call uploads
            // the bitmap again.
            List<String> response = multipart.finish();
            if(response != null && response.size()>0) return response.get(0);
            return id;
        }

        /**
         * Catalog of selectable styles; declaration order sets each constant's ordinal and the
         * order of values(). In every entry the number in the drawable name matches the number in
         * stylePrefix, and the prefixes fall into three families: old_, new_ and sep_. No entry
         * passes a fourth argument, so every one of them defaults to OVERLAY_MODE_ADD.
         */
        public enum FilterInfo {
            ART_DIABLO(R.string.label_art_diablo, R.drawable.art_00, "old_00"),
            ART_FLOWER(R.string.label_art_flower, R.drawable.art_04, "old_04"),
            ART_MUNCH(R.string.label_art_munch, R.drawable.art_09, "old_09"),
            ART_MARE(R.string.label_art_mare, R.drawable.art_10, "old_10"),
            ART_CHARCOAL(R.string.label_art_charcoal, R.drawable.art_11, "old_11"),
            ART_BEAUTY(R.string.label_art_beauty, R.drawable.art_12, "old_12"),
            ART_DARK_CUBISM(R.string.label_art_dark_cubism, R.drawable.art_13, "old_13"),
            ART_INK(R.string.label_art_ink, R.drawable.art_15, "old_15"),
            ART_POSTER(R.string.label_art_poster, R.drawable.art_16, "old_16"),
            ART_PRIDE(R.string.label_art_pride, R.drawable.art_18, "old_18"),
            ART_IMPRESSIONISM(R.string.label_art_impressionism, R.drawable.art_20, "old_20"),
            ART_CUBISM(R.string.label_art_cubism, R.drawable.art_23, "old_23"),
            ART_ABSTRACTIONISM(R.string.label_art_abstractionism, R.drawable.art_26, "old_26"),
            ART_SUMMER(R.string.label_art_summer, R.drawable.art_29, "old_29"),
            ART_FUTURE(R.string.label_art_future, R.drawable.art_30, "old_30"),
            ART_CONFUSION(R.string.label_art_confusion, R.drawable.art_31, "old_31"),
            ART_AUTUMN(R.string.label_art_autumn, R.drawable.art_34, "old_34"),
            ART_WATERCOLOR(R.string.label_art_watercolor, R.drawable.art_36, "old_36"),
            ART_GRID_SKETCH(R.string.label_art_grid_sketch, R.drawable.art_40, "old_40"),
            ART_SANDY_BEACH(R.string.label_art_sandy_beach, R.drawable.art_41, "old_41"),
            ART_OLD_SKETCH(R.string.label_art_old_sketch, R.drawable.art_42, "old_42"),
            ART_FIRE(R.string.label_art_fire, R.drawable.art_44, "new_44"),
            ART_COMPOSITION(R.string.label_art_composition, R.drawable.art_45, "new_45"),
            ART_EXPRESSIONISM(R.string.label_art_expressionism, R.drawable.art_46, "new_46"),
            ART_GALAXY(R.string.label_art_galaxy, R.drawable.art_47, "new_47"),
            ART_CODE_RAIN(R.string.label_art_code_rain, R.drawable.art_48, "new_48"),
            ART_SKETCH_CUBISM(R.string.label_art_sketch_cubism, R.drawable.art_49, "new_49"),
            ART_LINES(R.string.label_art_lines, R.drawable.art_50, "new_50"),
            ART_METALLIC(R.string.label_art_metallic, R.drawable.art_51, "new_51"),
            ART_VINCI_SKETCH(R.string.label_art_vinci_sketch, R.drawable.art_52, "new_52"),
            ART_HELL(R.string.label_art_hell, R.drawable.art_53, "new_53"),
            ART_MOSAIC(R.string.label_art_mosaic, R.drawable.art_54, "new_54"),
            ART_LIGHTNING(R.string.label_art_lightning, R.drawable.art_55, "new_55"),
            ART_VINTAGE(R.string.label_art_vintage, R.drawable.art_57, "new_57"),
            ART_ORANGE(R.string.label_art_orange, R.drawable.art_60, "new_60"),
            ART_SPACE(R.string.label_art_space, R.drawable.art_62, "new_62"),
            ART_FIESTA(R.string.label_art_fiesta, R.drawable.art_65, "new_65"),
            ART_CRAZY(R.string.label_art_crazy, R.drawable.art_67, "new_67"),
            ART_OLD_FASHIONED(R.string.label_art_old_fashioned, R.drawable.art_68, "new_68"),
            ART_GOLEM(R.string.label_art_golem, R.drawable.art_69, "new_69"),
            ART_HOLI(R.string.label_art_holi, R.drawable.art_70, "new_70"),
            ART_SMOOTH(R.string.label_art_smooth, R.drawable.art_71, "new_71"),
            ART_DAEMON(R.string.label_art_daemon, R.drawable.art_72, "new_72"),
            ART_FAIRYTALE(R.string.label_art_fairytale, R.drawable.art_73, "new_73"),
            ART_ETCHED(R.string.label_art_etched, R.drawable.art_74, "new_74"),
            ART_BURN(R.string.label_art_burn, R.drawable.art_75, "new_75"),
            ART_JAUNDICE(R.string.label_art_jaundice, R.drawable.art_76, "new_76"),
            ART_VINCENT(R.string.label_art_vincent, R.drawable.art_77, "new_77"),
            ART_OLDMAN(R.string.label_art_oldman, R.drawable.art_80, "new_80"),
            ART_FAINT(R.string.label_art_faint, R.drawable.art_81, "new_81"),
            ART_GRAY(R.string.label_art_gray, R.drawable.art_82, "new_82"),
            ART_STEEL(R.string.label_art_steel, R.drawable.art_83, "new_83"),
            ART_DUNE(R.string.label_art_dune, R.drawable.art_84, "new_84"),
            ART_NEONLIGHT(R.string.label_art_neonlight, R.drawable.art_86, "new_86"),
            ART_VENOM(R.string.label_art_venom, R.drawable.art_87, "new_87"),
            ART_WAVY(R.string.label_art_wavy, R.drawable.art_88, "new_88"),
            ART_BRICKSTONE(R.string.label_art_brickstone, R.drawable.art_89, "new_89"),
            ART_UNSTABLE(R.string.label_art_unstable, R.drawable.art_90, "new_90"),
            ART_FLASHBACK(R.string.label_art_flashback, R.drawable.art_91, "new_91"),
            ART_MONOCHROME(R.string.label_art_monochrome, R.drawable.art_92, "new_92"),
            ART_BRANDY(R.string.label_art_brandy, R.drawable.art_93, "new_93"),
            ART_WRINKLY(R.string.label_art_wrinkly, R.drawable.art_94, "new_94"),
            ART_WONDERLAND(R.string.label_art_wonderland, R.drawable.art_95, "new_95"),
            ART_PINKY(R.string.label_art_pinky, R.drawable.art_96, "new_96"),
            ART_JUICY(R.string.label_art_juicy, R.drawable.art_97, "new_97"),
            ART_GOBLIN(R.string.label_art_goblin, R.drawable.art_98, "new_98"),
            ART_RIBBY(R.string.label_art_ribby, R.drawable.art_99, "new_99"),
            ART_OIL(R.string.label_art_oil, R.drawable.art_100, "new_100"),
            ART_SPRINGTIME(R.string.label_art_springtime, R.drawable.art_101, "new_101"),
            ART_MOON(R.string.label_art_moon, R.drawable.art_102, "new_102"),
            ART_HATCHING(R.string.label_art_hatching, R.drawable.art_103, "new_103"),
            ART_CRACKED(R.string.label_art_cracked, R.drawable.art_105, "new_105"),
            ART_MYSTIC(R.string.label_art_mystic, R.drawable.art_106, "new_106"),
            ART_FALLOUT(R.string.label_art_fallout, R.drawable.art_107, "new_107"),
            ART_FRESCO(R.string.label_art_fresco, R.drawable.art_109, "new_109"),
            ART_HAZY(R.string.label_art_hazy, R.drawable.art_108, "sep_108"),
            ART_POP(R.string.label_art_pop, R.drawable.art_112, "sep_112"),
            ART_PSYCHO(R.string.label_art_psycho, R.drawable.art_113, "sep_113"),
            ART_WINTRY(R.string.label_art_wintry, R.drawable.art_114, "sep_114"),
            ART_ACID(R.string.label_art_acid, R.drawable.art_115, "sep_115"),
            ART_OVERCAST(R.string.label_art_overcast, R.drawable.art_116, "sep_116"),
            ART_TURQUOISE(R.string.label_art_turquoise, R.drawable.art_118, "sep_118"),
            ART_TRIPO(R.string.label_art_tripo, R.drawable.art_119, "sep_119"),
            ART_FREDDY(R.string.label_art_freddy, R.drawable.art_120, "sep_120"),
            ART_GLARES(R.string.label_art_glares, R.drawable.art_121, "sep_121"),
            ART_PINK_SKETCH(R.string.label_art_pink_sketch, R.drawable.art_123, "sep_123"),
            ART_COSMIC(R.string.label_art_cosmic, R.drawable.art_124, "sep_124"),
            ART_REDGRASS(R.string.label_art_redgrass, R.drawable.art_125, "sep_125"),
            ART_PASSE(R.string.label_art_passe, R.drawable.art_126, "sep_126"),
            ART_GOLD(R.string.label_art_gold, R.drawable.art_127, "sep_127"),
            ART_GRIMY(R.string.label_art_grimy, R.drawable.art_128, "sep_128"),
            ART_RETROWAVE(R.string.label_art_retrowave, R.drawable.art_129, "sep_129"),
            ART_MEATSKETCH(R.string.label_art_meatsketch, R.drawable.art_130, "sep_130"),
            ART_INBLUE(R.string.label_art_inblue, R.drawable.art_131, "sep_131"),
            ART_GRID(R.string.label_art_grid, R.drawable.art_132, "sep_132"),
            ART_ALPHABET(R.string.label_art_alphabet, R.drawable.art_133, "sep_133"),
            ART_OCEAN(R.string.label_art_ocean, R.drawable.art_134, "sep_134"),
            ART_CHOCOLATE(R.string.label_art_chocolate, R.drawable.art_135, "sep_135"),
            ART_RAINBOW(R.string.label_art_rainbow, R.drawable.art_136, "sep_136"),
            ART_SPACEGRID(R.string.label_art_spacegrid, R.drawable.art_138, "sep_138"),
            ART_SUBMARINE(R.string.label_art_submarine, R.drawable.art_139, "sep_139"),
            ART_GINGER(R.string.label_art_ginger, R.drawable.art_140, "sep_140"),
            ART_TILE(R.string.label_art_tile, R.drawable.art_141, "sep_141"),
            ART_SWAMPY(R.string.label_art_swampy, R.drawable.art_142, "sep_142"),
            ART_HARDSTONE(R.string.label_art_hardstone, R.drawable.art_143, "sep_143"),
            ART_SPAWN(R.string.label_art_spawn, R.drawable.art_144, "sep_144"),
            ART_LEATHER(R.string.label_art_leather, R.drawable.art_145, "sep_145"),
            ART_MATH(R.string.label_art_math, R.drawable.art_146, "sep_146"),
            ART_PIXEL(R.string.label_art_pixel, R.drawable.art_149, "sep_149"),
            ART_HILLROCK(R.string.label_art_hillrock, R.drawable.art_150, "sep_150"),
            ART_REPTILE(R.string.label_art_reptile, R.drawable.art_152, "sep_152"),
            ART_BLOSSOM(R.string.label_art_blossom, R.drawable.art_153, "sep_153"),
            ART_POP_ART(R.string.label_art_pop_art, R.drawable.art_154, "sep_154"),
            ART_POLY_ROCK(R.string.label_art_poly_rock, R.drawable.art_160, "sep_160"),
            ART_POLY(R.string.label_art_poly, R.drawable.art_163, "sep_163"),
            ART_POLY_LIGHT(R.string.label_art_poly_light, R.drawable.art_165, "sep_165");


            /**
             * These fields are public and not final. Each enum constant is a single shared
             * instance, so assigning to a field changes it for every user of that constant for the
             * rest of the process.
             */
            public int labelResId;
            public int iconResId;
            public String stylePrefix;
            /**
             * This initializer runs before the constructor body, which always overwrites it. The
             * value that counts is the one passed to the four-argument constructor.
             */
            public int defaultOverlayMode = PictureView.OVERLAY_MODE_ADD;

            /**
             * Three-argument form used by every entry above; it delegates with OVERLAY_MODE_ADD as
             * the overlay mode.
             */
            FilterInfo(int labelResId, int iconResId, String stylePrefix) {
                this(labelResId, iconResId, stylePrefix, PictureView.OVERLAY_MODE_ADD);
            }

            /**
             * Stores all four values. No entry above calls it directly, so a new entry could pass
             * a different PictureView overlay mode here.
             */
            FilterInfo(int labelResId, int iconResId, String stylePrefix, int defaultOverlayMode) {
                this.labelResId = labelResId;
                this.iconResId = iconResId;
                this.stylePrefix = stylePrefix;
                this.defaultOverlayMode = defaultOverlayMode;
            }
        }
    }
}
