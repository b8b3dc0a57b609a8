/*
 * A check row built from an image icon and a centred Label inside a MyLayout, where a click on
 * either child flips a boolean flag, swaps the icon drawable and then calls the onCheck or
 * onUncheck hook that subclasses override. init must run before any state setter, because
 * setCheckedOn and setCheckedOff use checkIcon. Calls to setChecked change the flag and icon
 * without firing the hooks, and long presses on either child go to onLongPress.
 */
package myCommon.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import myCom.Explorer999.R;

import myCommon.AppState;
import myCommon.ViewUtils;
import myCommon.settings.MyLayout;

public class CheckRow extends MyLayout {

	public int labelSize;
	
	public void onCheck(){
		//override in extending class for onCheck event
	}
	public void onUncheck(){
		//override in extending class for onUncheck event
	}
	
	boolean checked=false;
	ImageView checkIcon;
	Label label=null;
	
	public CheckRow(){
		super(AppState.activity);
	}

	public void init(String text, int initialPadding, int backGround, int labelSize, boolean initiallyChecked){
		setBackgroundColor(backGround);//a backGround color for row - makes padding visible
		
		checkIcon = new ImageView(host);
		// Only a first image; the setCheckedState call at the end of init replaces it with the
		// checked or unchecked drawable.
		checkIcon.setImageResource(R.drawable.checkbox_true);
		checkIcon.setBackgroundColor(backGround);;
		checkIcon.setOnClickListener(clickListener);
		checkIcon.setOnLongClickListener(longClickListener);
		addView(checkIcon,ViewUtils.createLayoutParams(ViewUtils.scaleWidth(22),-1.0));
		
		label=new Label(AppState.activity, text);
		// Colour 0 is fully transparent, so the row background shows behind the text.
		label.setBackgroundColor(0);
		label.setSize(-1,-1);
		label.setGravity(Gravity.CENTER);	
		label.setPadding(ViewUtils.scaleWidth(3),0,ViewUtils.scaleWidth(5),0);
		
		label.setFontSize(labelSize);
		label.setOnClickListener(clickListener);
		label.setOnLongClickListener(longClickListener);
		addView(label,-1,-1);
		
		// Passes through setCheckedState with triggerEvent false, so the starting state never
		// fires onCheck or onUncheck.
		setCheckedState(initiallyChecked);
	}

	/**
	 * Sets the row's size in pixels; a width of 0 hides it while it keeps its place among the
	 * parent's children.
	 */
	public void setBoxSize(int width, int height){
		setLayoutParams(ViewUtils.createDefaultLayoutParams(width, height));
	}

	public boolean isChecked(){
		return this.checked;
	}

	public void setChecked(boolean _checked){
		setCheckedState(_checked);
	}

	public boolean onLongPress(){
		return false;
	}
	
	public void setCheckedState(boolean _checked){
		if(_checked) this.setCheckedOn(false);else this.setCheckedOff(false);
	}

	public void setCheckedOn(boolean triggerEvent){
		checked=true;
		checkIcon.setImageResource(R.drawable.checkbox_true_3);
		if(triggerEvent) onCheck();
	}

	public void setCheckedOff(boolean triggerEvent){
		checked=false;
		checkIcon.setImageResource(R.drawable.checkbox_false_2);
		if(triggerEvent) onUncheck();
	}

	public void setLabelColor(String color){
		// Takes hex with or without the #, so "ff0000" becomes "#ff0000" before parsing.
		if(!color.startsWith("#")){
			color="#"+color;
		}
		
		label.setTextColor(ViewUtils.parseColorString(color));
	}
	
	OnClickListener clickListener = new OnClickListener(){
		@Override
		public void onClick(View p1){
			// The hook runs after the state change, so onCheck already sees isChecked() return
			// true.
			if(checked){//click
				setCheckedState(false);
				onUncheck();
			}else{
				setCheckedState(true);
				onCheck();
			}
		}
	};

	OnLongClickListener longClickListener = new OnLongClickListener(){
		@Override
		public boolean onLongClick(View p1){
			// The default onLongPress returns false, so the long press is not consumed and the
			// release that follows still counts as a click and toggles the row.
			return onLongPress();
		}
	};

}
