/*
 * Holds the app's layout sizes, colors, counts and flags as fields of an activity built on
 * MainActivity, with starting values set by field initializers and the constructor. The overridden
 * setDeviceModel then stores the given path in the shared AppState, writes fixed values into
 * several AppState fields, and picks menu, icon, tab, shadow, font and dialog sizes by whether the
 * screen diagonal is over 7 inches. Colors are kept as six-digit hex strings with no leading '#'.
 * menuHeight, iconHeight, shadowSize, dialogWidth and dialogHeight start at -1 and hold that value
 * until setDeviceModel assigns them.
 */
package myCom.Explorer999;

import java.util.HashMap;

import myCommon.AppState;
import myCommon.CallResolver;
import myCommon.EditorSeekHandle;
import myCommon.MainActivity;
import myCommon.PlayerSeekHandle;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.data.FileListAdapter;
import myCommon.data.FileTreeAdapter;

public class AppSettings extends MainActivity
{
    int buttonWidth;
    int buttonHeight;
    public HistorySource historySource;
    public boolean floatMode;
    String titleColor;
    public String tabColor;
    public String saveFolder;
    public String shortcutFile, playlistPath, loopPagePath, tempHtmlPath;
    public String bookmarkFolder;
    public String historyFolder;
    public String homePageTitle;
    String footerColor;
    boolean fullScreen;
    boolean nightMode;
    public FileTreeAdapter treeAdapter;
    public FileListAdapter fileAdapter;
    public int tabWidth;
    public int tabHeight;
    public int titleFontSize;
    public int menuFontSize;
    public EditorSeekHandle editorSeekHandle;
    public CallResolver callResolver;
    public String searchQuery;
    public String searchHint;
    public PlayerSeekHandle playerSeekHandle;

    public int purchaseRequestCode = 1001, sdCardRequestCode = 1002;
    /**
     * Limits and row heights for the web, folder and file lists: 100 recent web entries, 100
     * recent folders, 10 navigation folders and 30 recent files, each list with rows 40 high.
     */
    public int webRecentCount = 100, webItemHeight = 40, folderRecentCount = 100, folderNaviCount = 10, folderItemHeight = 40, fileRecentCount = 30, fileItemHeight = 40;
    public boolean showAddressBar = true;
    /**
     * Swipe distance threshold; SWIPE_VELOCITY_THRESHOLD below uses the same value of 100.
     */
    public int SWIPE_THRESHOLD = 100;
    public int defaultSearchLimit = 200;
    /**
     * Default cap on the length of names built from user input or page titles, used when no stored
     * limit overrides it.
     */
    public int defaultNameLimit = 70;
    public int marginSize = 10;
    public int SWIPE_VELOCITY_THRESHOLD = 100;

    public int columnCount = 5;
    public int rowHeight = 40;
    public int labelFontSize = 14;
    public int thumbnailSize = 60;
    public int paddingSize = 20;

    public int itemHeight = 40;
    public int textSize = 14;
    public int listItemWidth = 50;
    public int listItemHeight = 40;
    public int listColumns = -1;

    public int headerHeight = 38;
    public int footerHeight = 33;
    public int toolbarHeight = 35;
    public int menuHeight = -1;
    public int dialogWidth = -1;
    public int dialogHeight = -1;
    /**
     * Hex color without '#', for example "008b8b" rather than "#008b8b"; the other color strings
     * in this class follow the same form.
     */
    public String fontColor = "008b8b";
    public int iconHeight = -1;
    public int headerFontSize = 14;
    public int footerFontSize = 10;
    public String homeUrl = "http://www.google.com";
    public String linkColor = "008b8b";
    public String highlightColor = "ADD8E6";

    /**
     * Background color and font family are taken from ThemeColors constants, not literals.
     */
    public String backgroundColor = ThemeColors.BACKGROUND;
    public int cornerRadius = 25;
    public int strokeWidth = 25;
    public int buttonHeightDp = 38;
    public int buttonMargin = 15;

    public String borderColor = "deb887"; // burlywood
    public String selectionColor = "ADD8E6";
    public String localForeColor = "000000";
    public String localBackColor = "00ffff";
    public String urlForeColor = "000000";
    public String urlBackColor = "00ffff";
    public String surfaceColor = "ffffff";
    public String fontFamily = ThemeColors.FONT;
    public String warningColor = "F0E68C";
    public String successColor = "228B22";
    public String disabledColor = "d3d3d3";

    public int shadowSize = -1;
    public int animationDuration = 60;
    public int scrollSpeed = 10;

    public boolean showIcons = false;
    public boolean sideBySide = false;
    public boolean showMenus = false;
    public boolean dragEnabled = false;
    public boolean restoredFlag = false;
    public boolean enableAnimations = false;

    /**
     * These fields get their values in the constructor, for example lastTab -1 and maxTabs 15.
     */
    public int lastTab;
    public int maxTabs;
    public int topOffset;
    public int bottomOffset;
    public boolean isLocked;
    int scrollPosition;

    int folderOpenIcon;
    int folderCloseIcon;
    int defaultIcon;
    int homeIcon;
    int columnSpan;
    int initialSelection;

    public boolean settingsLoaded;
    public boolean settingsChanged;
    public String lastPath;
    public int lastPosition;
    boolean restoring;
    public int launchCount;
    String pendingPath;
    public String lastUrl;
    public String panelColor;
    public String dividerColor;

    /**
     * Assigns starting state that the field declarations leave unset: tab limits, top and bottom
     * offsets, cleared flags, empty path and URL strings, and icon ids. Three icon ids are
     * drawables from the app's own R, and defaultIcon is a platform drawable.
     */
    public AppSettings()
    {
        new HashMap<>();
        lastTab = -1;
        maxTabs = 15;
        topOffset = 80;
        bottomOffset = 65;
        isLocked = false;
        scrollPosition = 0;
        folderOpenIcon = R.drawable.folder_open_4;
        folderCloseIcon = R.drawable.folder_close_4;
        defaultIcon = android.R.drawable.ic_input_get;
        homeIcon = R.drawable.home_2_blue_big_trans;
        columnSpan = 4;
        initialSelection = 0;
        settingsLoaded = false;
        settingsChanged = false;
        lastPath = "";
        lastPosition = 0;
        restoring = false;
        launchCount = 0;
        new HashMap<>();
        pendingPath = "";
        lastUrl = "";
        panelColor = "ffffff";
        dividerColor = "5F9EA0"; // cadetblue
    }

    @Override
    public void setDeviceModel(String dbPath)
    {
        // The path is stored in the static AppState, so any code reading homePath sees it after
        // this call.
        AppState.homePath = dbPath;

        // Starts at 50 and becomes 75 on screens over 7 inches before it is passed to scaleWidth
        // below.
        int baseWidth = 50;
        AppState.viewMode = 50;
        AppState.sortMode = 40;
        AppState.sortOrder = 50;
        AppState.gridColumns = 50;
        AppState.listColumns = 50;
        AppState.rowCount = 50;
        AppState.itemCount = 30;
        AppState.scrollPosition = 140;
        AppState.touchSlop = 125;
        AppState.lastTouchIndex = 140;
        AppState.dragState = 105;

        // The test is strictly greater than 7.0, so a screen of exactly 7.0 inches gets the
        // smaller sizes (35 here); each block below repeats the same test.
        if (ViewUtils.getScreenDiagonalInches() > 7.0)
        {
            menuHeight = 40;
        }
        else
        {
            menuHeight = 35;
        }

        if (ViewUtils.getScreenDiagonalInches() > 7.0)
        {
            iconHeight = 40;
        }
        else
            iconHeight = 35;

        // scaleWidth の戻り値を使わない呼び出しもある
        if (ViewUtils.getScreenDiagonalInches() > 7.0)
        {
            // Tabs are square: both sides are scaled from 60 on large screens and from 30
            // otherwise.
            tabWidth = ViewUtils.scaleWidth(60);
            tabHeight = ViewUtils.scaleWidth(60);
            ViewUtils.scaleWidth(36);
            baseWidth = 75;
        }
        else
        {
            tabWidth = ViewUtils.scaleWidth(30);
            tabHeight = ViewUtils.scaleWidth(30);
            ViewUtils.scaleWidth(25);
        }

        ViewUtils.scaleWidth(baseWidth);

        if (ViewUtils.getScreenDiagonalInches() > 7.0)
        {
            shadowSize = 40;
        }
        else
            shadowSize = 35;

        // For example, an 8-inch screen gets 16 for title and menu fonts with dialog sizes 48 by
        // 42, while a 6-inch screen gets 14 with 35 by 35.
        if (ViewUtils.getScreenDiagonalInches() > 7.0)
        {
            titleFontSize = 16;
            menuFontSize = 16;
            dialogWidth = 48;
            dialogHeight = 42;
        }
        else
        {
            titleFontSize = 14;
            menuFontSize = 14;
            dialogWidth = 35;
            dialogHeight = 35;
        }
    }
}
