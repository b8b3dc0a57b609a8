/*
 * Holds the app's default colours as hex text and turns them into colour ints for views. Every
 * int-returning method goes through parse, which passes the string to ViewUtils.parseColorString,
 * so colour parsing lives in one place. isLight and its two variants decide whether black text is
 * readable on a colour. getSortKey orders colours, and getColorList supplies the named colours
 * that the colour pickers show.
 */
package myCommon;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's colours. Colour fields are hex "rrggbb" without '#' (as settings store them); the
 * methods return ARGB ints. Names that are defaults of one settings key hold one value:
 * Float_Activate_Color (and Editor_Title_BackColor_E), Float_Deactivate_Color (and
 * CGripBall_for_Video_Color), Web_Loading_Text_Color, Bt_Fol_Up_BackColor.
 */
public class ThemeColors {

	// Float_Activate_Color, Editor_Title_BackColor_E; also the default fill of MyLayout rows
	public static final String activeColor = "00bfff"; // deepskyblue
	/**
	 * These aliases point at the activeColor string rather than repeating its digits, so changing
	 * activeColor changes every one of them.
	 */
	public static final String activateColorDefault = activeColor;
	public static final String defaultColor = activeColor;
	public static final String barBackColor = activeColor;
	public static final String accentColor = activeColor;

	// Float_Deactivate_Color, CGripBall_for_Video_Color
	public static final String inactiveColor = "d3d3d3"; // lightgray
	/**
	 * Aliases of inactiveColor; the video grip default and the deactivated float colour therefore
	 * start out equal.
	 */
	public static final String deactiveColor = inactiveColor;
	public static final String deactivateColorDefault = inactiveColor;
	public static final String defaultGripColor = inactiveColor;

	// Browser_Focus_Color
	public static final String focusColor = "ff8c00"; // darkorange

	// Web_Loading_Text_Color (on Web_Loading_Color 0000ff)
	public static final String loadingTextColor = "ffffff";
	/**
	 * Aliases of loadingTextColor.
	 */
	public static final String loadingText = loadingTextColor;
	public static final String DEFAULT_TEXT = loadingTextColor;

	// Editor_Title_ForeColor_E, Edit_Area_ForeColor_E / Edit_Area_BackColor_E
	public static final String foreColor = "000000";
	public static final String editBackColor = "f5deb3"; // wheat

	// Bt_Fol_Up_BackColor
	public static final String buttonBackground = "deb887"; // burlywood

	// border_Video_Pane_Portrait_Color, border_Video_Pane_LandScape_Color
	public static final String portraitBorder = "708090"; // slategray
	/**
	 * Same digits as portraitBorder but a separate literal, so the two border defaults can be
	 * changed independently.
	 */
	public static final String landscapeBorder = "708090";

	public static final String separatorColor = "696969"; // dimgray
	public static final String frameColor = "000000";
	public static final String borderColor = "8b4513"; // saddlebrown
	public static final String favoriteColor = "deb887";
	public static final String clearButtonColor = "deb887";
	public static final String explorerButtonColor = "87cefa"; // lightskyblue
	public static final String buttonColor = "d2b48c"; // tan
	public static final String iconColor = "f5deb3";
	public static final String highlightColor = "add8e6"; // lightblue
	public static final String panelBackground = "f5f5dc"; // beige
	public static final String headerBackground = "b0c4de"; // lightsteelblue
	public static final String baseColor = "b0e0e6"; // powderblue

	// web pane title bar: white text on darkslategray ("No Contents" caption alike)
	public static final String backColorRes = "2f4f4f";
	public static final String foreColorRes = "ffffff";
	/**
	 * The empty-pane caption reuses the web title bar pair.
	 */
	public static final String blankBack = backColorRes;
	public static final String blankText = foreColorRes;
	public static final String buttonColorRes = "000000";

	public static final String BACKGROUND = "f5f5f5"; // whitesmoke
	/**
	 * A font family name, not a colour.
	 */
	public static final String FONT = "sans-serif";

	/**
	 * The colour-string helper for this class; parseColor and the named colour methods below all
	 * call it.
	 */
	public static int parse(String hex) {
		return ViewUtils.parseColorString(hex);
	}

	public static int parseColor(String hex) {
		return parse(hex);
	}

	/** Player button: playing. (Paused is deb887, stopped neutralColor.) */
	public static int activeColor() {
		return parse(activeColor);
	}

	/** Player button: stopped; also the resting colour of the player toggles. */
	public static int neutralColor() {
		return parse(inactiveColor);
	}

	public static int accentColor() {
		return parse(accentColor);
	}

	/**
	 * Same digits as backColorRes, written as a literal rather than through the constant.
	 */
	public static int backgroundColor() {
		return parse("2f4f4f");
	}

	/** The video overlay: the video shows through. */
	public static int background() {
		return Color.TRANSPARENT;
	}

	/**
	 * cellColor and toggleBorder both return borderColor.
	 */
	public static int cellColor() {
		return parse(borderColor);
	}

	public static int toggleBorder() {
		return parse(borderColor);
	}

	public static int arrowButtonColor() {
		return parse(buttonColor);
	}

	/** Light enough for black text: the same rule as the callers' sumHexDigits > 45. */
	public static boolean isLight(String hex) {
		return TextUtil.sumHexDigits(hex) > 45;
	}

	/**
	 * A digit sum of exactly 45 counts as dark, because isLight needs more than 45.
	 */
	public static boolean isDarkColor(String hex) {
		return !isLight(hex);
	}

	public static boolean isLightColor(int color) {
		// The mask drops the alpha byte, and %06x pads to six digits; for example 0xff00bfff
		// becomes "00bfff", and 0x0000ff becomes "0000ff" instead of "ff".
		return isLight(String.format("%06x", color & 0xffffff));
	}

	/** Sort key for the colour pickers: greys first (dark to light), then by hue. */
	public static int getSortKey(String hex) {
		int c = parse(hex);
		int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
		int max = Math.max(r, Math.max(g, b));
		int min = Math.min(r, Math.min(g, b));
		// A colour counts as grey when its spread between max and min is under a tenth of max
		// (black, where max is 0, included). A grey's key is max, 0..255: for "d3d3d3", max = min
		// = 211, so the key is 211.
		if (max == 0 || (max - min) * 10 < max)
			return max;
		float d = max - min;
		float hue;
		// The hue sector, 0 to under 6; the red branch adds 6 and takes % 6 so that a negative g -
		// b wraps around. For "ff00ff" the sector is ((0 - 255) / 255 + 6) % 6 = 5.
		if (max == r)
			hue = ((g - b) / d + 6) % 6;
		else if (max == g)
			hue = (b - r) / d + 2;
		else
			hue = (r - g) / d + 4;
		// Hue in degrees times 1000, plus 1000, plus brightness, so every coloured key is at least
		// 1000 and sorts after all greys. Pure red "ff0000" gives 1000 + 0 + 255 = 1255; green
		// "00ff00" gives 1000 + 120000 + 255 = 121255.
		return 1000 + (int) (hue * 60) * 1000 + max;
	}

	public static int colorOrder(String hex) {
		return getSortKey(hex);
	}

	/** The named colours as "Name:rrggbb", a new list on each call. */
	public static List<String> getColorList() {
		// A fresh copy, so callers may sort or edit the list without changing NAMED_COLORS.
		List<String> list = new ArrayList<String>();
		for (String entry : NAMED_COLORS)
			list.add(entry);
		return list;
	}

	/**
	 * Order is alphabetical by name. Some values appear twice (Aqua and Cyan, Fuchsia and
	 * Magenta), so looking up a name by its value is not unique.
	 */
	static final String[] NAMED_COLORS = {
			"AliceBlue:f0f8ff", "AntiqueWhite:faebd7", "Aqua:00ffff", "Aquamarine:7fffd4",
			"Azure:f0ffff", "Beige:f5f5dc", "Bisque:ffe4c4", "Black:000000",
			"BlanchedAlmond:ffebcd", "Blue:0000ff", "BlueViolet:8a2be2", "Brown:a52a2a",
			"BurlyWood:deb887", "CadetBlue:5f9ea0", "Chartreuse:7fff00", "Chocolate:d2691e",
			"Coral:ff7f50", "CornflowerBlue:6495ed", "Cornsilk:fff8dc", "Crimson:dc143c",
			"Cyan:00ffff", "DarkBlue:00008b", "DarkCyan:008b8b", "DarkGoldenRod:b8860b",
			"DarkGray:a9a9a9", "DarkGreen:006400", "DarkKhaki:bdb76b", "DarkMagenta:8b008b",
			"DarkOliveGreen:556b2f", "DarkOrange:ff8c00", "DarkOrchid:9932cc", "DarkRed:8b0000",
			"DarkSalmon:e9967a", "DarkSeaGreen:8fbc8f", "DarkSlateBlue:483d8b",
			"DarkSlateGray:2f4f4f", "DarkTurquoise:00ced1", "DarkViolet:9400d3",
			"DeepPink:ff1493", "DeepSkyBlue:00bfff", "DimGray:696969", "DodgerBlue:1e90ff",
			"FireBrick:b22222", "FloralWhite:fffaf0", "ForestGreen:228b22", "Fuchsia:ff00ff",
			"Gainsboro:dcdcdc", "GhostWhite:f8f8ff", "Gold:ffd700", "GoldenRod:daa520",
			"Gray:808080", "Green:008000", "GreenYellow:adff2f", "HoneyDew:f0fff0",
			"HotPink:ff69b4", "IndianRed:cd5c5c", "Indigo:4b0082", "Ivory:fffff0",
			"Khaki:f0e68c", "Lavender:e6e6fa", "LavenderBlush:fff0f5", "LawnGreen:7cfc00",
			"LemonChiffon:fffacd", "LightBlue:add8e6", "LightCoral:f08080", "LightCyan:e0ffff",
			"LightGoldenRodYellow:fafad2", "LightGray:d3d3d3", "LightGreen:90ee90",
			"LightPink:ffb6c1", "LightSalmon:ffa07a", "LightSeaGreen:20b2aa",
			"LightSkyBlue:87cefa", "LightSlateGray:778899", "LightSteelBlue:b0c4de",
			"LightYellow:ffffe0", "Lime:00ff00", "LimeGreen:32cd32", "Linen:faf0e6",
			"Magenta:ff00ff", "Maroon:800000", "MediumAquaMarine:66cdaa", "MediumBlue:0000cd",
			"MediumOrchid:ba55d3", "MediumPurple:9370db", "MediumSeaGreen:3cb371",
			"MediumSlateBlue:7b68ee", "MediumSpringGreen:00fa9a", "MediumTurquoise:48d1cc",
			"MediumVioletRed:c71585", "MidnightBlue:191970", "MintCream:f5fffa",
			"MistyRose:ffe4e1", "Moccasin:ffe4b5", "NavajoWhite:ffdead", "Navy:000080",
			"OldLace:fdf5e6", "Olive:808000", "OliveDrab:6b8e23", "Orange:ffa500",
			"OrangeRed:ff4500", "Orchid:da70d6", "PaleGoldenRod:eee8aa", "PaleGreen:98fb98",
			"PaleTurquoise:afeeee", "PaleVioletRed:db7093", "PapayaWhip:ffefd5",
			"PeachPuff:ffdab9", "Peru:cd853f", "Pink:ffc0cb", "Plum:dda0dd",
			"PowderBlue:b0e0e6", "Purple:800080", "Red:ff0000", "RosyBrown:bc8f8f",
			"RoyalBlue:4169e1", "SaddleBrown:8b4513", "Salmon:fa8072", "SandyBrown:f4a460",
			"SeaGreen:2e8b57", "SeaShell:fff5ee", "Sienna:a0522d", "Silver:c0c0c0",
			"SkyBlue:87ceeb", "SlateBlue:6a5acd", "SlateGray:708090", "Snow:fffafa",
			"SpringGreen:00ff7f", "SteelBlue:4682b4", "Tan:d2b48c", "Teal:008080",
			"Thistle:d8bfd8", "Tomato:ff6347", "Turquoise:40e0d0", "Violet:ee82ee",
			"Wheat:f5deb3", "White:ffffff", "WhiteSmoke:f5f5f5", "Yellow:ffff00",
			"YellowGreen:9acd32" };
}
