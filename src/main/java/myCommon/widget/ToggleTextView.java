/*
 * A button that works as a plain push button, as a two-colour toggle whose state lives in an
 * in-memory map or a PreferenceStore, or as a button that clicks itself again and again while
 * held. A press paints pressed colours and schedules a reset 170 ms later, and the click and
 * long-press actions run onActivated or onLongActivated on a new thread each time. For toggles,
 * bindState or bindWithStore install toggleAction, which flips the state, recolours the button and
 * then briefly swaps in the checked or unchecked listener to fire it through performClick. Direct
 * setBackgroundColor calls are rejected with an error dialog, so colours go through
 * applyBackground.
 */
package myCommon.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.PreferenceStore;
import myCommon.ViewUtils;
import myCommon.settings.MyLayout;

public class ToggleTextView extends androidx.appcompat.widget.AppCompatButton implements View.OnLongClickListener {

	/**
	 * A main-looper handler used only for the 170 ms colour reset.
	 */
	private Handler delayHandler=new Handler(Looper.getMainLooper());
	boolean longPressEnabled=false;
	boolean enabled=true;
	
	int longPressDelay;
	boolean pressing=false;
	boolean repeating=false;
	boolean hasLongPressAction=false;
	/**
	 * Set when a long press starts and cleared on ACTION_UP or ACTION_CANCEL; the delayed task
	 * checks it to know the press is still held.
	 */
	boolean holdActive=false;
	boolean clickOnRelease=false;
	/**
	 * Gate for repeatTask: release clears it, so the next scheduled repeat stops.
	 */
	boolean active=true;
	
	
	public int normalInterval;
	public int fastInterval;
	/**
	 * Milliseconds between repeatTask clicks; release resets it to normalInterval, and a held
	 * press may switch it to fastInterval.
	 */
	public int repeatInterval=30;
	
	public int textColor=Color.BLACK;
	/**
	 * Resting background; applyBackground(c, true) updates it and scheduleColorReset restores it.
	 */
	public int bgColor=ViewUtils.parseColorString("#d3d3d3");
	public MyLayout container=null;
	/**
	 * When checked, checkedColor becomes the text colour and uncheckedColor the background; when
	 * unchecked, the button goes back to textColor and bgColor.
	 */
	public int checkedColor;
	public int uncheckedColor;
	public int width=ViewGroup.LayoutParams.WRAP_CONTENT, height=ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Checked state per key, stored as "true" or "false"; a missing key reads as false because
	 * Boolean.parseBoolean(null) is false.
	 */
	HashMap<String,String> stateMap=new HashMap();
	private Handler mainHandler=new Handler(Looper.getMainLooper());
	
	public String key;
	public boolean usesStore=false;
	PreferenceStore store=null;
	
	

	/**
	 * padding is scaled by ViewUtils.scaleWidth before use, and the background set here replaces
	 * the dark grey set in createContainer.
	 */
	public MyLayout wrapInContainer(int padding, int backgroundColor){//wraps in layout
		MyLayout containerView=createContainer(ViewUtils.scaleWidth(padding));
		containerView.setBackgroundColor(backgroundColor);
		
		return containerView;
	}

	private MyLayout createContainer(int padding){
		//wrap the button in layout for padding purpose
		MyLayout wrappingLayout = MyLayout.newHorizontalLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//let the layout know its button
		wrappingLayout.button=this;
		
		wrappingLayout.setBackgroundColor(Color.DKGRAY);
		wrappingLayout.setGravity(Gravity.CENTER);
		wrappingLayout.setPadding(padding, padding, padding, padding);//pad so that the layout color shows around the button

		wrappingLayout.addView(this);
		// Kept so setContainerColor can recolour the wrapper later.
		container=wrappingLayout;
		return container;
	}

	public void onActivated(){
		//override this
	}

	public void onLongActivated(){
		//override this
		onActivated();
	}

	public void init(String text, int bgColor, View.OnClickListener listener){
		setText(text);
		if(listener!=null) this.setOnClickListener(listener);
		// -1 picks the field defaults (black text on #d3d3d3), and any other value gets black text
		// on that colour; opaque white is also -1 as an ARGB int, so passing white gives the
		// default grey.
		if(bgColor == -1) {
			this.setTextColorValue(this.textColor);
			this.setDefaultColor(this.bgColor);
		}
		else {
			this.setTextColorValue(Color.BLACK);
			this.setDefaultColor(bgColor);
		}
		this.setPaddingDp(0, 0, 0, 0);
		this.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.setSizeDp(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
	}

	
	public ToggleTextView(androidx.appcompat.app.AppCompatActivity context, String text, int color, View.OnClickListener listener) {
		super(context);
		init(text, color, listener);
	}

	public ToggleTextView(final String label, final String color, View.OnClickListener listener) {
		super(AppState.appContext);
		
		init(label, ViewUtils.parseColorString(color), listener);
		
	}
	
	public ToggleTextView bindWithStore(PreferenceStore store, String key,	boolean defaultState, 
			int colorChecked, int colorUnchecked,
			View.OnClickListener checkedListener, View.OnClickListener uncheckedListener) {
		this.store=store;
		usesStore=true;
		this.key = key;
		this.checkedColor = colorChecked;
		this.uncheckedColor = colorUnchecked;
		
		//use save state
		this.setOnClickListener(toggleAction);
				
		// The stored state is read with defaultState as its default.
		boolean isChecked=this.store.getBoolean(key, defaultState);
		
		//apply a stored checked state
		if(isChecked){ this.store.putBoolean(key, false); performClick(); }
		
		// The stored true was reset to false before performClick so that toggleAction flips it
		// back to true and paints the checked colours; the listeners are assigned only after that
		// click, so the ones passed to this call do not fire for the restored state.
		this.uncheckedListener=(uncheckedListener==null) ? null: uncheckedListener;
		this.checkedListener=(checkedListener==null) ? null: checkedListener;
		return this;
	}
	
	public ToggleTextView bindSetting(PreferenceStore store, String key, boolean defaultState, int colorChecked, int colorUnchecked, View.OnClickListener checkedListener, View.OnClickListener uncheckedListener) {
		return bindWithStore(store, key, defaultState, colorChecked, colorUnchecked, checkedListener, uncheckedListener);
	}

	/**
	 * Bind only 1 button. Needs actions set separately.
	 */
	public ToggleTextView bindState(String key, boolean defaultState, int colorChecked, int colorUnchecked){
		// Works with the in-memory map, so usesStore is expected to be false; toggleAction reads
		// key and both colours, so they must be set before the click below.
		this.key=key;
		this.checkedColor=colorChecked;
		this.uncheckedColor=colorUnchecked;
		
		//use save state
		setOnClickListener(toggleAction);//key, color: must be set earlier
		
		//start unchecked; the click below checks it
		saveState(key, false);
		
		//apply the checked look and actions
		if(defaultState) performClick();
		
		return this;
	}
	
	public boolean isChecked(String key){
		return Boolean.parseBoolean(stateMap.get(key));
	}

	public void saveState(String key, boolean state){
		stateMap.put(key, Boolean.toString(state));
	}
	
	public View setContainerColor(String color){
		if(container!=null){
			container.setBackgroundColor(ViewUtils.parseColorString(color));
		}
		
		// Returns the wrapper when there is one, since that is the view placed in the parent.
		return container!=null ? container : this;
	}

	public ToggleTextView setFontSize(int size) {
		this.setTextSize(size);
		return this;
	}

	public ToggleTextView setPaddingDp(int left, int top, int right, int bottom) {
		//convert dp -> px
		this.setPadding(ViewUtils.scaleWidth(left), ViewUtils.scaleHeight(top), ViewUtils.scaleWidth(right), ViewUtils.scaleHeight(bottom));
		return this;
	}

	private void runNow(Runnable task){
		// Runs on the calling thread; inside the click actions that is a worker thread, so
		// onActivated must post any view changes to the UI thread.
		task.run();
	}

	private View.OnClickListener clickAction =new View.OnClickListener(){
			@Override
			public void onClick(View p1){
				// A disabled button ignores clicks completely and shows no pressed colour.
				if(!enabled) return;
				try{
					showPressed();//show colors when pressed	
					scheduleColorReset();//reset state
					
					//run as thread				
					Thread thread=new Thread(new Runnable(){

						@Override
						public void run()
						{
							runNow(new Runnable(){

									@Override
									public void run()
									{
										try{
											onActivated();
										}catch (Exception e){
											e.printStackTrace();
										}
										
									}
								});
						}
					});
					
					// A new thread for each click, so quick clicks can run onActivated at the same
					// time.
					thread.start();
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	
	/**
	 * The long-press timer installs this as the click listener when clickOnRelease is set; it
	 * works like clickAction but calls onLongActivated and skips the enabled check.
	 */
	private OnClickListener longPressAction = new OnClickListener(){
			@Override
			public void onClick(View v){
				try{
				showPressed();//show colors when pressed	
				scheduleColorReset();

				//run as thread				
				Thread thread=new Thread(new Runnable(){

						@Override
						public void run()
						{
							runNow(new Runnable(){

									@Override
									public void run()
									{
										try{
											onLongActivated();
										}catch (Exception e){
											e.printStackTrace();
										}
										
									}
								});
						}
					});

				thread.start();
				}catch(Exception e){e.printStackTrace();}
			}
		};

	/**
	 * Toggles the checked state, kept in the store or in memory.
	 */
	private View.OnClickListener toggleAction= new View.OnClickListener(){

			@Override
			public void onClick(View p1)
			{
				// The branch depends on usesStore, which is true after bindWithStore; otherwise
				// the state is the key's entry in stateMap.
				if(!enabled) return;
				
				if(!usesStore){
					boolean checked=isChecked(key);

					try{
						if(checked){
							saveState(key, false);
							setTextColor(textColor);
							applyBackground(bgColor,false);

							if(uncheckedListener!=null){
								// Swaps the listener so that performClick fires uncheckedListener
								// at once, then puts toggleAction back; if the listener throws,
								// the put-back is skipped and the exception is only printed.
								setOnClickListener(uncheckedListener);
								performClick();
								setOnClickListener(toggleAction);//reset default
							}
						}else{
							saveState(key, true);
							setTextColor(checkedColor);
							applyBackground(uncheckedColor,false);

							if(checkedListener!=null){
								setOnClickListener(checkedListener);
								performClick();
								setOnClickListener(toggleAction);//reset default
							}
						}

					}catch(Exception e){e.printStackTrace();}
				}else{
					// Reads with false as the default; in this branch the store holds the state
					// and stateMap is not used.
					boolean isChecked=ToggleTextView.this.store.getBoolean(ToggleTextView.this.key, false);

					try{
						if(isChecked){
							ToggleTextView.this.store.putBoolean(ToggleTextView.this.key,false);
							setTextColor(textColor);
							applyBackground(bgColor,false);
							
							if(uncheckedListener!=null){
								setOnClickListener(uncheckedListener);
								performClick();
								setOnClickListener(toggleAction);//reset default
							}
						}else{
							ToggleTextView.this.store.putBoolean(ToggleTextView.this.key, true);
							setTextColor(checkedColor);
							applyBackground(uncheckedColor,false);
							
							if(checkedListener!=null){
								setOnClickListener(checkedListener);
								performClick();
								setOnClickListener(toggleAction);//reset default
							}
						}

					}catch(Exception e){e.printStackTrace();}
				}
			}
		};

	private View.OnClickListener uncheckedListener=null;
	private View.OnClickListener checkedListener=null;

	/**
	 * Reads only stateMap; when the key is checked, the click goes through the installed listener,
	 * and toggleAction would flip the entry to false.
	 */
	public void refreshState(){
		if(key==null) return;// not having state

		if(isChecked(key)) performClick();
	}

	public void triggerClick(){
		this.performClick();
	}

	/** Turns the toggle on (a click, so the checked listener runs) unless it is on already. */
	public void switchOn(){
		if(!(usesStore ? store.getBoolean(key, false) : isChecked(key))) performClick();
	}

	/** Frames the toggle with a 1 px line of the colour around its background colour. */
	public ToggleTextView setBorder(int color){
		android.graphics.drawable.GradientDrawable frame = new android.graphics.drawable.GradientDrawable();
		frame.setColor(bgColor);
		frame.setStroke(1, color);
		// applyBackground later calls View.setBackgroundColor, which replaces this drawable with a
		// plain colour, so the next press or toggle removes the frame.
		setBackground(frame);
		return this;
	}

	Runnable repeatTask= new Runnable(){
		@Override
		public void run(){
			// Stops once onTouchEvent has cleared active on release.
			if(!active) return;

			performClick();
			// Reschedules itself with the current repeatInterval, which can change during a hold;
			// with repeating false, each long press gives a single click.
			if(repeating) mainHandler.postDelayed(this, repeatInterval);
		}
	};
	
	@Override
	public boolean onLongClick(View v) {
		//implements an accelerated long press
		try{
			// With pressing set, a long press is one onLongActivated call on a worker thread
			// instead of the repeat loop.
			if(pressing){
				//indicate pressed
				showPressed();
				scheduleColorReset();

				//run as thread				
				Thread thread=new Thread(new Runnable(){

						@Override
						public void run()
						{
							runNow(new Runnable(){

									@Override
									public void run()
									{
										try{
											onLongActivated();
										}catch (Exception e){
											e.printStackTrace();
										}

									}
								});
						}
					});

				thread.start();

				return true;// true: long click consumed
			}

			// Armed again for each long press, because the last release cleared it.
			active=true;

			if(hasLongPressAction){
				holdActive=true;
				// After longPressDelay ms, on the main thread, a still-held press switches the
				// repeat to fastInterval. ACTION_UP clears holdActive and restores normalInterval.
				ScheduledExecutorService executor= Executors.newSingleThreadScheduledExecutor();
				executor.schedule(new Runnable(){
						@Override
						public void run(){
							mainHandler.post(new Runnable(){
									@Override
									public void run(){
										if(holdActive){
											//change to fast interval
											repeatInterval=fastInterval;

											if(clickOnRelease) setOnClickListener(longPressAction);
										}
									}
								});
						}
					}, longPressDelay, TimeUnit.MILLISECONDS);
				executor.shutdown();
			}

			// Starts the repeat loop: one click at once, then more every repeatInterval ms while
			// repeating and active stay true.
			mainHandler.post(repeatTask);
			return true;

		}catch(Exception e){
			Dialogs.showError(AppState.player.formatError(e));
			return false;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The base class still handles the event, so click and long-click detection keep working;
		// returning true keeps the rest of the gesture coming here.
		super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			active=false;
			repeatInterval=normalInterval;

			// Puts the plain click action back after a hold may have installed longPressAction.
			if(longPressEnabled) setOnClickListener(clickAction);
			holdActive=false;
		}
		return true;
	}

	public void showPressed() {
		//indicate we pressed
		this.setTextColor(Color.CYAN);
		// false keeps bgColor unchanged, so the reset can restore it.
		applyBackground(Color.DKGRAY,false);
	}

	/**
	 * Restores the normal colors shortly after a press.
	 */
	void scheduleColorReset(){
		delayHandler.postDelayed(new Runnable(){
				@Override
				public void run()
				{
					// A button disabled within the 170 ms keeps its pressed colours.
					if(!enabled) return;

					try{
						ToggleTextView.this.setTextColor(textColor);
						applyBackground(bgColor,false);
					}catch (Exception e){
						Dialogs.showToast("postDelayed:Err");
					}
				}
			}, 170);

	}

	public ToggleTextView setSizeDp(int width, int height){
		setSizeDp3(width,height,-1);
		return this;
	}

	public ToggleTextView setSizeDp3(int width, int height,int weight){
		//manually store px results
		this.width=ViewUtils.scaleWidth(width);
		this.height= ViewUtils.scaleHeight(height);

		// A weight of -1 means plain layout params with no weight.
		setLayoutParams(
			(weight==-1)
			? ViewUtils.createLayoutParams(this.width, this.height)
			: ViewUtils.createWeightedLayoutParams(this.width, this.height,weight)
		);
		return this;
	}
	
	public ToggleTextView setSize(int width, int height){
		setLayoutSize(width, height, -1);
		return this;
	}

	@Override
	public void setBackgroundColor(int color){
		try{
			// Every direct call shows an error dialog and leaves the background as it was; the
			// throw only builds the stack trace passed to formatError.
			throw new Exception("");//use applyBackground()
		}catch (Exception e){Dialogs.showError(AppState.player.formatError(e));}
	}

	/**Applies color to background.
	 */
	public ToggleTextView applyBackground(int color, boolean setToDefault){
		try{
			if(setToDefault){
				bgColor=color;//set as default
			}
			// Calls super because this class's own setBackgroundColor refuses every call.
			super.setBackgroundColor(color);
			return this;
		}catch (Exception e){Dialogs.showError(AppState.player.formatError(e));
			return this;
		}
	}

	public ToggleTextView setLayoutSize(int width, int height, int weight){
		this.width=width;
		this.height=height;

		setLayoutParams(
			(weight==-1)
			? ViewUtils.createLayoutParams(width, height)
			: ViewUtils.createWeightedLayoutParams(width, height,weight)
		);

		return this;
	}

	public ToggleTextView setTextColorValue(int color) {
		try{
			this.textColor=color;
			setTextColor(color);
		}catch (Exception e){
		}
		return this;
	}

	public ToggleTextView setDefaultColorHex(String hexColor){
		// Takes hex with or without the #, so "ff0000" becomes "#ff0000".
		if(!hexColor.startsWith("#")){
			hexColor="#"+hexColor;
		}

		setDefaultColor(ViewUtils.parseColorString(hexColor));
		return this;
	}

	/**
	 * setToDefault is true, so the colour also becomes the resting bgColor.
	 */
	public ToggleTextView setDefaultColor(int color){
		applyBackground(color, true);
		return this;
	}
}
