/*
 * Describes one list entry: either a plain image, given by a file path and a thumbnail path, or a
 * filter preset found from a category name and a 1-based number. The second constructor is a
 * lookup table. It turns that pair into a Const.Filter made through Const.Filter.newInstance with
 * the Android Context. It also stores the locked flag and the PhotoParent owner passed in. All
 * fields are public, so readers take them directly.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;

import com.soldania.cartoonpainteffect.Const;

/**
 * A data holder with public fields and no methods besides its constructors; the filter
 * constructor's branches are its only logic.
 */
public class Photo {

	/**
	 * Filled by the two-string constructor; the filter constructor leaves it null.
	 */
	public String path;

	/**
	 * Path of the preview image paired with path; likewise null for filter entries.
	 */
	public String thumbPath;

	/**
	 * Preset built by the filter constructor; null for path entries and whenever the category name
	 * or number matches no case below.
	 */
	public Const.Filter filter;

	/**
	 * TYPE_PATH is the default of type and FORMAT_FILTER is tested against format; both equal 0.
	 */
	public static final int TYPE_PATH = 0;
	public static final int FORMAT_FILTER = 0;

	/**
	 * Not assigned in this class, so it stays 0 unless a caller sets it.
	 */
	public int resourceId;
	/**
	 * Defaults to 0, which equals FORMAT_FILTER, so an entry made by the path constructor also
	 * reports the filter format while its filter is null.
	 */
	public int format = 0;

	/**
	 * Copied from the filter constructor's argument; false for path entries.
	 */
	public boolean locked = false;
	/**
	 * No constructor here changes it, so every Photo starts as TYPE_PATH, filter entries included.
	 */
	public int type = TYPE_PATH;

	/**
	 * Owner reference handed to the filter constructor; null for path entries.
	 */
	public SecondaryButtonsAdapter.PhotoParent parent;

	/**
	 * Builds a plain image entry; format, type and locked keep their defaults (0, TYPE_PATH,
	 * false) and filter stays null.
	 */
	public Photo(String path, String thumbPath) {
		// Stored as given, with no check that either path is non-null.
		this.path = path;
		this.thumbPath = thumbPath;
	}

	/**
	 * Maps a category name and a 1-based number to a FilterInfo. For example, fName "canvas" with
	 * num 9 gives ART_OIL, and "transform" with 3 gives ART_POLY_LIGHT. Parent, locked and format
	 * are stored first, so they are kept even when no filter is created.
	 */
	public Photo(Context c, String fName, int num, int format, boolean locked, SecondaryButtonsAdapter.PhotoParent parent) {
		this.parent = parent;
		this.locked = locked;
		this.format = format;
		// Any other format skips the lookup entirely and leaves filter null; c, fName and num are
		// then unused.
		if (this.format == FORMAT_FILTER) {
			// compareTo(...) == 0 is an exact, case-sensitive match, so "Paint" falls through
			// every branch. fName must be non-null when format is FORMAT_FILTER, because calling
			// compareTo on null throws NullPointerException. The chain tests each name in turn and
			// takes the first match.
			if (fName.compareTo("transform") == 0) {
				// transform accepts 1 to 10. A num outside that range matches no case, and with no
				// default the filter stays null without any error.
				switch (num) {
					case 1:
						// Each case passes the same Context c and differs only in the FilterInfo
						// constant; break keeps control from falling into the next case.
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_POLY);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_POLY_ROCK);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_POLY_LIGHT);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_HELL);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_JUICY);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_BURN);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CODE_RAIN);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MATH);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_TILE);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GINGER);
						break;
				}
			} else if (fName.compareTo("paint") == 0) {
				// paint has 8 presets, numbered 1 to 8.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_LEATHER);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_VINCENT);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_EXPRESSIONISM);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_ORANGE);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_STEEL);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_WATERCOLOR);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_POP);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_POP_ART);
						break;
				}
			} else if (fName.compareTo("sketch") == 0) {
				// sketch has 7 presets; num 8 or above leaves filter null.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SMOOTH);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_RAINBOW);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_HATCHING);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_VINCI_SKETCH);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CRACKED);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_BRANDY);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FREDDY);
						break;
				}
			} else if (fName.compareTo("cosmic") == 0) {
				// cosmic also has 7 presets, 1 to 7.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_COSMIC);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FUTURE);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_PASSE);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SPACE);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MOON);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SPACEGRID);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GRID);
						break;
				}
			} else if (fName.compareTo("canvas") == 0) {
				// canvas is one of the larger groups with 14 presets; for example num 14 gives
				// ART_CHARCOAL.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MUNCH);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MARE);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SANDY_BEACH);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_OLD_FASHIONED);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_OLDMAN);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GRAY);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_RIBBY);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GOBLIN);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_OIL);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FRESCO);
						break;
					case 11:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_HAZY);
						break;
					case 12:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_OVERCAST);
						break;
					case 13:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_LINES);
						break;
					case 14:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CHARCOAL);
						break;
				}
			} else if (fName.compareTo("cubism") == 0) {
				// cubism also runs from 1 to 14; num 0 or a negative number matches nothing in any
				// group.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CUBISM);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SKETCH_CUBISM);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_ABSTRACTIONISM);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MOSAIC);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FALLOUT);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_DARK_CUBISM);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CONFUSION);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GRID_SKETCH);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_COMPOSITION);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_DIABLO);
						break;
					case 11:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GOLEM);
						break;
					case 12:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GOLD);
						break;
					case 13:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_HARDSTONE);
						break;
					case 14:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_REPTILE);
						break;
				}
			} else if (fName.compareTo("texture") == 0) {
				// texture offers 14 presets; num 1 gives ART_FAIRYTALE and 14 gives
				// ART_OLD_SKETCH.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FAIRYTALE);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_PSYCHO);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_ALPHABET);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_PIXEL);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_PINKY);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_JAUNDICE);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FLOWER);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SPRINGTIME);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_OCEAN);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SUBMARINE);
						break;
					case 11:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_ETCHED);
						break;
					case 12:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GALAXY);
						break;
					case 13:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FIRE);
						break;
					case 14:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_OLD_SKETCH);
						break;
				}
			} else if (fName.compareTo("colorful") == 0) {
				// colorful has 14 presets, ending at ART_ACID for 14.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_HOLI);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SUMMER);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_AUTUMN);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_IMPRESSIONISM);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_VENOM);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_TRIPO);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_WONDERLAND);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FIESTA);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_PRIDE);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CRAZY);
						break;
					case 11:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_REDGRASS);
						break;
					case 12:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_WAVY);
						break;
					case 13:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_NEONLIGHT);
						break;
					case 14:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_ACID);
						break;
				}
			} else if (fName.compareTo("retro") == 0) {
				// retro offers 14 presets; for example num 5 gives ART_POSTER.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FLASHBACK);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_METALLIC);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_VINTAGE);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MYSTIC);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_POSTER);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_UNSTABLE);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_RETROWAVE);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GRIMY);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_LIGHTNING);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_FAINT);
						break;
					case 11:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_BRICKSTONE);
						break;
					case 12:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_TURQUOISE);
						break;
					case 13:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_INK);
						break;
					case 14:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_PINK_SKETCH);
						break;
				}
			} else if (fName.compareTo("origin") == 0) {
				// origin is the last name checked. An fName matching none of the ten names leaves
				// filter null, while locked, format and parent stay set.
				switch (num) {
					case 1:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MEATSKETCH);
						break;
					case 2:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_DUNE);
						break;
					case 3:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_WINTRY);
						break;
					case 4:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_BEAUTY);
						break;
					case 5:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_GLARES);
						break;
					case 6:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_INBLUE);
						break;
					case 7:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_CHOCOLATE);
						break;
					case 8:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SWAMPY);
						break;
					case 9:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_SPAWN);
						break;
					case 10:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_HILLROCK);
						break;
					case 11:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_BLOSSOM);
						break;
					case 12:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_MONOCHROME);
						break;
					case 13:
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_WRINKLY);
						break;
					case 14:
						// Number 14 is the highest in any group, so the whole table holds 10 + 8 +
						// 7 + 7 + 6 × 14 = 116 entries.
						filter = Const.Filter.newInstance(c, Const.Filter.FilterInfo.ART_DAEMON);
						break;
				}
			}
		}
	}
}
