/*
 * A button that keeps its own saved text and background colors, so temporary highlights and the
 * disabled gray can be undone, and runs its action outside the click callback. A tap through
 * clickListener highlights the button, schedules the color restore after 170 ms and posts onAction
 * to workerHandler. A long press either fires runAction once or starts repeatTask, which calls
 * performClick every delay ms until the finger lifts. Construction always wraps the button in a
 * MyLayout cell held in iconView, and a FileItem2 tag can drive the caption through applyTag.
 * Subclasses change behavior by overriding onPressed, onPress, onAction or onLongPress.
 */
package myCommon.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem2;
import myCommon.ThemeColors;
import myCommon.ViewUtils;
import myCommon.settings.MyLayout;

public class PressButton extends androidx.appcompat.widget.AppCompatButton implements View.OnLongClickListener {
    public AppCompatActivity activity=AppState.appContext;
    boolean hasClickAction=false;
    boolean enabled=true;
    /**
     * holdRepeat makes a long press fire once. repeating lets repeatTask keep reposting itself.
     * lockHold enables the timed switch to repeatDelay after longPressDelay ms, and toggleMode
     * also switches to alternateClickListener at that point.
     */
    boolean holdRepeat=false,repeating=false,lockHold = false;
    boolean holding = false; boolean toggleMode = false;
    /**
     * All three handlers are created in init on the constructing thread, so their posts run on
     * that thread's looper.
     */
    private Handler longPressHandler;
    private Handler postHandler; private Handler workerHandler;
    /**
     * delay is the current gap between repeats in ms. onTouchEvent resets it to defaultDelay on
     * release, and defaultDelay stays 0 until enableRepeat sets it.
     */
    public int delay=30; public int defaultDelay; public int repeatDelay; int longPressDelay;


    /**
     * Saved colors, restored by setEnabledState and flashHighlight. They change only through
     * setTextColorValue or applyBackground with save true.
     */
    public int textColor=Color.BLACK;
    public int backgroundColor=ViewUtils.parseColorString("#d3d3d3");
    public boolean selected=false;
    /**
     * The wrapping cell. init always creates it, because both constructors pass add true, so
     * methods that use it without a null check rely on construction having finished.
     */
    public MyLayout iconView = null;
    public int width=ViewGroup.LayoutParams.WRAP_CONTENT; public int height=ViewGroup.LayoutParams.WRAP_CONTENT;
    HashMap<String,String> attributes=new HashMap<>();

    public PressButton(AppCompatActivity adb) {
        super(adb); activity=adb; init("", "",true);
    }


    public PressButton() {super(AppState.appContext);init("","",true);}

    /**
     * The disabled state paints gray with white text through super.setBackgroundColor. This
     * bypasses both the override below and the saved fields, so re-enabling restores the saved
     * colors unchanged.
     */
    public PressButton setEnabledState(boolean enabled_) {
        try {
            enabled = enabled_;
            if (!enabled) {
                super.setBackgroundColor(Color.GRAY);
                super.setTextColor(Color.WHITE);
            }
            else {
                super.setBackgroundColor(backgroundColor);
                super.setTextColor(textColor);
            }
        } catch (Exception e) {Dialogs.showError(AppState.player.describe(e));}
        return this;
    }

    public void refreshAppearance() {}

    public PressButton self() {return this;}
    public PressButton  setBackgroundColorValue(int c) {this.applyBackground(c,true); return this;}
    public PressButton setColor(int c) {return setBackgroundColorValue(c);}
    public PressButton setActive(boolean enabled_) {return setEnabledState(enabled_);}

    public PressButton setBackgroundHex(String hexString) {
        // Accepts hex with or without '#'; e.g. "d3d3d3" becomes "#d3d3d3" before parsing.
        if (!hexString.startsWith("#")) hexString="#"+hexString;
        setBackgroundColorValue(ViewUtils.parseColorString(hexString));return this;
    }

    public PressButton  setTextColorValue(int c) {
        try {textColor=c;setTextColor(c);} catch(Exception e){}
        return this;
    }
    public View getCell(){if (iconView!=null)return iconView; else return this;}
    public PressButton enableHold() {holdRepeat=true;    return this;}


    /**
     * Restores the saved colors without overwriting them. It is skipped when disabled, so a button
     * disabled within the 170 ms keeps its gray.
     */
    public void flashHighlight(){
        postHandler.postDelayed(new Runnable(){public void run(){
            if (!enabled) return;
            try {setTextColor(textColor);applyBackground(backgroundColor, false);} catch(Exception e) {Dialogs.showToast("postDelayed:Err");}
        }}, 170);
    }

    public PressButton setTextColorHex(String hexString) {
        if (!hexString.startsWith("#")) hexString="#"+hexString;
        setTextColorValue(ViewUtils.parseColorString(hexString)); return this;
    }

    /**
     * Builds the cell with zero width and registers this button on it through addAction. It then
     * sets selected and makes the cell the iconView, replacing any earlier cell.
     */
    private MyLayout newCell(int pad) {
        MyLayout l = MyLayout.newHorizontalLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT);l.button=this;
        l.setBackgroundColor(Color.DKGRAY);l.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        l.setPadding(pad,pad,pad,pad);
        l.addAction(this);
        selected = true;iconView=l; return l;
    }

    public PressButton setTextAndBackground(int color, int bg) {
        try {
        setTextColorValue(color);setBackgroundColorValue(bg);
        } catch (Exception e) {}
        return this;
    }

    public PressButton setTextSizeValue(int unit){
        setTextSize(unit);
        return this;
    }
    public PressButton setFontSize(int size){return setTextSizeValue(size);}

    /**
     * A weight of -1 gives plain layout params; any other value gives weighted ones. The sizes are
     * used unscaled, and setSizeDpDefault passes its values here as they are.
     */
    public PressButton setSizeRaw(int w,int h, int weight){
        width=w;height=h;
        setLayoutParams(weight==-1? ViewUtils.createLayoutParams(w,h):ViewUtils.createWeightedLayoutParams(w,h,weight));
        return this;
    }

    /**
     * Scales w and h through ViewUtils before storing them, so width and height hold the scaled
     * sizes.
     */
    public PressButton setSizeDp(int w,int h,int weight){
        width= ViewUtils.scaleWidth(w);height= ViewUtils.scaleHeight(h);
        if (weight==-1) setLayoutParams(ViewUtils.createLayoutParams(width,height));
        else setLayoutParams(ViewUtils.createWeightedLayoutParams(width,height, weight));
        return this;
    }

    public PressButton setSizeDpDefault(int w,int h){
        setSizeRaw(w,h,-1);
        return this;
    }

    public PressButton setSizeDefault(int w,int h){
        setSizeDp(w,h,-1);
        return this;
    }
    public PressButton setSizeDp(int w,int h){return setSizeDefault(w,h);}

    public PressButton setSizeLayout(int w,int h,int f){
        width= ViewUtils.scaleWidth(w);height= ViewUtils.scaleHeight(h);
        // Both MyLayout setters scale their arguments, so they take the dp values.
        if (f==-1) iconView.setLayoutSizeDp(w,h);
        else iconView.setLayoutSizePx(w, h,f);
        return this;
    }

    public PressButton setPaddingDp(int l, int t, int r, int b){
        setPadding(ViewUtils.scaleWidth(l), ViewUtils.scaleHeight(t), ViewUtils.scaleWidth(r), ViewUtils.scaleHeight(b));
        return this;
    }

    public PressButton removeCellPadding(){iconView.setPadding(0,0,0,0); return this;}
    public void setCellVisibility(int v){getCell().setVisibility(v);}
    public void setVisible(int v){setCellVisibility(v);}
    public PressButton setShown(boolean shown){setCellVisibility(shown ? VISIBLE : GONE); return this;}
    /**
     * pad is scaled before newCell pads all four sides with it, and color replaces the dark gray
     * that newCell sets.
     */
    public MyLayout addCell(int pad, int color){
        MyLayout l= newCell(ViewUtils.scaleWidth(pad)); l.setBackgroundColor(color);  return l;
    }

    public View setCellColor(String color){
        if (iconView!=null){
            iconView.setBackgroundColor(ViewUtils.parseColorString(color));
            return iconView;
        }
        else return this;
    }

    public PressButton setTextOnly(String s){
        setLabel(s,true);
        return this;
    }
    public PressButton setCaption(String s){return setTextOnly(s);}
    public PressButton makeCompact(){return removeCellPadding();}
    public PressButton applyStyle(){return removeCellPadding();}
    public PressButton setBold(){setTypeface(getTypeface(), Typeface.BOLD); return this;}
    public PressButton setBackColor(int c){return setBackgroundColorValue(c);}
    public PressButton setBackColorHex(String s){return setBackgroundHex(s);}
    public PressButton setForeColorHex(String s){return setTextColorHex(s);}
    public PressButton setColors(int text, int bg){return setTextAndBackground(text, bg);}
    public View setBorderColor(String color){return setCellColor(color);}
    public View getContainer(){return getCell();}
    public PressButton setForeColor(int c){setTextColorValue(c); return this;}
    public void setVisibilityAll(int v){setCellVisibility(v);}

    /**
     * Every direct call reports an error through Dialogs.showError and leaves the color unchanged.
     * Colors are set through applyBackground, which calls the superclass method.
     */
    @Override
    public void setBackgroundColor(int c){
        try {
            throw new Exception("");
        } catch (Exception e) {
            Dialogs.showError(AppState.player.describe(e));
        }
    }

    /**
     * save true records c as the color to restore. save false is for temporary colors, such as
     * highlight and the restore in flashHighlight.
     */
    public PressButton applyBackground(int c, boolean save) {
        try {
            if (save) backgroundColor = c; super.setBackgroundColor(c);
        } catch (Exception e) {
            Dialogs.showError(AppState.player.describe(e));
        }
        return this;
    }

    public void bindTag(FileItem2 item){}

    /**
     * Puts the tagged default (title) back as the value, marks it for saving and shows it.
     */
    public void resetValue() {
        FileItem2 tag = (FileItem2) getTag();
        tag.path = tag.title;
        tag.directory = true;
        applyTag();
    }

    /**
     * Mirrors tag.path onto the button and records it as lastValue. For NONE the text is "No" when
     * path is "0" and "Yes" for any other path. For MULTI, path is a color string: it becomes the
     * saved background, with black text on light colors and white on dark, and the string itself
     * is shown.
     */
    public void applyTag() {
        try {
            FileItem2 tag = (FileItem2) getTag();
            tag.lastValue = tag.path;
            String text;
            if (tag.kind == FileItem2.Flags.NONE) text = tag.path.equals("0") ? "No" : "Yes";
            else if (tag.kind == FileItem2.Flags.MULTI) {
                setTextColorValue(ThemeColors.isLight(tag.path) ? Color.BLACK : Color.WHITE);
                setBackgroundColorValue(ViewUtils.parseColorString(tag.path));
                text = tag.path;
            }
            else text = tag.path;
            setText(text);
            tag.shown = true;
        } catch (Exception e) {
            // If rethrow returns, throw null raises a NullPointerException, so a failure never
            // lets the method complete normally.
            AppState.player.rethrow(e);
            throw null;
        }
    }
    
    public PressButton  setLabel(String s, boolean textOnly) {
        // Marks that a plain click action exists, which lets onTouchEvent reinstall clickListener
        // after a toggled hold.
        hasClickAction=true;setOnClickListener(clickListener);
        setText(s);
        if (textOnly) {setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL); }
        refreshAppearance();
        return this;
    }

    public PressButton enableRepeat(int delay){
        repeating=true; defaultDelay=delay; this.delay=delay; return this;
    }

    /**
     * Creates the handlers first, then applies text and color through setup, then adds the default
     * cell when add is true.
     */
    void init(String text, String bgcolor, boolean add) {
        setOnLongClickListener(this);
        longPressHandler= new Handler();
        postHandler = new Handler();
        workerHandler = new Handler();
		setup(text,ViewUtils.parseColorString(bgcolor),null);
        if (add) addCell(1,ThemeColors.cellColor());
	}

	public void setup(String text, int bgcolor, View.OnClickListener l) {
        setText(text);
        if (l!=null) setOnClickListener(l);
		// -1 keeps the saved colors; any other value sets black text on bgcolor.
		if (bgcolor==-1){
            setTextColorValue(textColor); setBackgroundColorValue(backgroundColor);
        }
		else {setTextColorValue(Color.BLACK); setBackgroundColorValue(bgcolor);}
        setPaddingDp(0, 0, 0, 0);
        setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        setFocusable(false);setFocusableInTouchMode(false);
        setLayoutParams(ViewUtils.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stops as soon as release clears repeatRunning. Without enableRepeat it clicks once and
     * stops; otherwise it reposts itself every delay ms, e.g. a delay of 100 gives about ten
     * clicks a second.
     */
    Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (!repeatRunning) return;
            performClick();
            if (!repeating) return;
            longPressHandler.postDelayed(this, delay);
        }
    };

    /**
     * Starts true. It is cleared by onTouchEvent on release or cancel and set again by each long
     * press.
     */
    boolean repeatRunning=true;
    @Override
    public boolean onLongClick(View view) {
        try {
            // With holdRepeat, or where the button defines onLongPress, a long press fires the
            // action once with a flash, with no repeat, and consumes the press.
            if (holdRepeat || definesLongPress()) {highlight();flashHighlight();new Thread(new Runnable() {public void run() {workerHandler.post(new Runnable()
                {public void run() { try { runAction(); } catch (Exception e) {e.printStackTrace();}}});}}).start();return true;}
            repeatRunning=true;
            // With lockHold, a one-shot executor checks after longPressDelay ms whether the finger
            // is still down. If it is, the gap switches to repeatDelay and, in toggleMode, the
            // click listener switches to alternateClickListener. Calling shutdown right after
            // schedule still lets the pending task run, since a scheduled executor keeps delayed
            // tasks after shutdown by default.
            if (lockHold) {
                holding = true;
                ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
                exec.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (holding) {
                            delay = repeatDelay;
                            if (toggleMode) {
                                setOnClickListener(alternateClickListener);
                            }
                        }
                    }
                }, longPressDelay, TimeUnit.MILLISECONDS);
                exec.shutdown();
            }
            // Returning true consumes the long press, so no ordinary click follows it on release.
            longPressHandler.post(repeatTask);
            return true;
        } catch (Exception e) {
            Dialogs.showError(AppState.player.describe(e));;
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still handles the event, so clicks and long presses are detected, but its result
        // is ignored and every event is reported as handled.
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            repeatRunning =false;
            delay = defaultDelay;
            // revert to the plain click action after a hold
            if (hasClickAction) setOnClickListener(clickListener);holding = false;
        }
        return true;
    }
    /**
     * True when the runtime class, e.g. an anonymous subclass, overrides the public onLongPress,
     * because getMethod then reports that subclass as the declaring class.
     */
    boolean definesLongPress() {
        try {
            return getClass().getMethod("onLongPress").getDeclaringClass() != PressButton.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
    /**
     * Default chain: runAction calls onLongPress, which calls onAction, then onPress, then
     * onPressed, which does nothing. Overriding any link changes every path that goes through it.
     */
    public void runAction(){onLongPress();}
    public void onAction(){onPress();};
    public void onPress(){onPressed();}
    public void onPressed(){}
    public void onLongPress(){onAction();}

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enabled) return;
            try {
                highlight();
                flashHighlight();
                // The thread only posts onAction to workerHandler, so onAction runs in a later
                // message on the constructing thread, after this callback has applied the
                // highlight.
                new Thread(new Runnable() {
                    public void run() {
                        workerHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    onAction();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Installed only while a lockHold toggle hold is active. It runs runAction instead of onAction
     * and does not check enabled.
     */
    View.OnClickListener alternateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                highlight();
                flashHighlight();
                new Thread(new Runnable() {
                    public void run() {
                        workerHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    runAction();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Temporary colors that are not saved, so flashHighlight can restore the saved ones.
     */
    public void highlight(){setTextColor(Color.CYAN); applyBackground(Color.DKGRAY,false);}
}
