/*
 * Reports and controls screen orientation for an activity built on BaseActivity. Queries read
 * either the current configuration or the display metrics. setOrientationMode saves the chosen
 * mode under "SC_ORI" and then applies it, and both lockCurrentOrientation and unlockOrientation
 * go through it. orientationAuto records whether the last mode applied was unspecified.
 */
package myCommon;

import android.view.Display;
import android.view.WindowManager;

public class OrientationActivity extends BaseActivity {
    /**
     * Set only by updateScreenSize and zero until it runs.
     */
    int screenLongSide;
    public boolean orientationAuto;
    public void lockCurrentOrientation() {
        setOrientationMode(ViewUtils.toOrientation(getResources().getConfiguration().orientation));
    }

    /**
     * Returns 0 for landscape, 1 for portrait and -1 for any other orientation.
     */
    public int currentPosition() { return getOrientation(); }
    public int layoutMode() { return getOrientation(); }
    public int screenWidth() { return getScreenWidth(); }
    public int screenHeight() { return getScreenHeight(); }
    public int getOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT, so an undefined
        // orientation of 0 yields -1.
        if (orientation == 2) {
            return 0;
        }
        if (orientation == 1) {
            return 1;
        }
        return -1;
    }

    // Stores the longer side of the default display.
    public void updateScreenSize() {
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        int width = defaultDisplay.getWidth();
        // A 1080x1920 display stores 1920, and on a tie the width is used.
        if (height > width) {
            screenLongSide = height;
        } else {
            screenLongSide = width;
        }
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isLandscape() {
        // The comparison is strict, so a square screen is not landscape.
        return getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels;
    }

    public void unlockOrientation() {
        setOrientationMode(-1);
    }

    /**
     * Saves and applies the orientation mode: 0 landscape, 1 portrait, -1 unspecified.
     */
    public void setOrientationMode(int mode) {
        // The mode is saved before it is checked, so a value outside 0, 1 and -1 is still stored.
        settings.putString("SC_ORI", StringUtil.intToString(mode));
        try {
            settings.save();
        } catch (Exception e) {
            // saving the setting is best effort
        }
        // These values match ActivityInfo's SCREEN_ORIENTATION_LANDSCAPE (0), PORTRAIT (1) and
        // UNSPECIFIED (-1).
        if (mode == 0) {
            setRequestedOrientation(0);
        } else {
            // A mode other than 0, 1 or -1 returns here and changes neither the requested
            // orientation nor orientationAuto.
            if (mode != 1) {
                if (mode == -1) {
                    setRequestedOrientation(-1);
                    orientationAuto = true;
                }
                return;
            }
            setRequestedOrientation(1);
        }
        orientationAuto = false;
    }
}
