/*
 * An AppCompatEditText whose "editable" state is a focus switch: applyFocus turns focusability on
 * or off and sets the singleLine flag, which onTouchEvent reads to decide whether touches reach
 * the base class at all. Around that it offers text helpers that work at the cursor, showing and
 * hiding the soft keyboard through the activity's input manager, a context menu gated by
 * allowContextMenu, and an onBackPressed hook that subclasses can override.
 */
package myCommon.widget;

import android.graphics.Color;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.MainActivity;
import myCommon.ViewUtils;

public class EditField extends androidx.appcompat.widget.AppCompatEditText {

	public boolean singleLine=false;
	public boolean allowContextMenu=false;
	public int highlightColor=Color.LTGRAY;
	
	public void setFontSize(int size){
		this.setTextSize(size);
	}
	
	public void applyFocus(boolean start, boolean give_focus, boolean delay){
		if(start){
			// Only a flag read by onTouchEvent; it does not switch TextView's own single-line
			// mode.
			singleLine= true;
			setFocusable(true);
			setFocusableInTouchMode(true);
			if(give_focus) requestFocus();
		}else{
			singleLine = false;
			if(!delay){
				setFocusable(false);
				setFocusableInTouchMode(false);
			}else{
				// Clears focusability 200 ms later on the activity's handler; a failure there
				// shows a toast instead of throwing.
				AppState.activity.mainHandler.postDelayed(new Runnable(){
						@Override 
						public void run(){
							try{
								setFocusable(false);
								setFocusableInTouchMode(false);
							}catch (Exception e){
								Dialogs.showToast("postDelayed:Err");
							}
						}
					}, 200);
			}
		}
	}

	MainActivity host=AppState.appContext;
	//these setters return this and allow method chaining.
	
	public EditField setText2(String text, Boolean Allow_ActionMenu){
		this.setTextAndState(text,Allow_ActionMenu,true);
		return this;
	}
	
	public EditField setTextAndState(String text,Boolean allow_ActionMenu, Boolean Editable){
		this.setText(text);
		this.allowContextMenu=allow_ActionMenu;
		// Goes through applyFocus with give_focus true, so an editable field also asks for focus.
		this.setEditable(Editable);
		return this;
	}

	public String getTextString()
	{
		return this.getText().toString();
	}

	public boolean hasSelection()
	{
		return this.getSelectionStart() != this.getSelectionEnd();
	}

	public EditField()
	{
		super(AppState.appContext);
		this.setEditable(true);
		
		//prevent selection color becomes native
		this.setHighlightColor(highlightColor);
	}
	
	public EditField(boolean _editable)
	{
		super(AppState.appContext);

		// The argument only decides whether focus is requested; the field is made editable either
		// way.
		setEditableFocus(true, _editable);
		
		//prevent selection color becomes native
		this.setHighlightColor(highlightColor);
	}
	
	public void setEditable(boolean Editable){
		applyFocus(Editable,true,false);
	}
	
	public void setEditableFocus(boolean Editable, boolean give_focus){
		applyFocus(Editable,give_focus,false);
	}

	public void showKeyboard()
	{
		toggleKeyboard(true);
	}

	public void toggleKeyboard(boolean show)
	{
		if(show){
			AppState.appContext.inputManager.showSoftInput(this, 0);
		}else{
			try{
				InputMethodManager mgr =(InputMethodManager)AppState.appContext.getSystemService("input_method");
				mgr.hideSoftInputFromWindow(getWindowToken(), 0);
			}catch (Exception e){
			
			}
		}
	}
	
	public boolean isEmpty(){
		// Text that is only whitespace counts as empty.
		return getText().toString().trim().equals("");
	}
	public boolean isBlank(){return isEmpty();}
	public EditField init(String text, Boolean allowActionMenu){return setText2(text, allowActionMenu);}
	public EditField setWeightSize(int width, int height, int weight){return setLayoutSize(width, height, weight);}
	public void hideKeyboard(){toggleKeyboard(false);}
	public void setEditing(boolean editing){setEditable(editing);}
	
	public void setCursor(int position){
		// A position past the end is ignored, and a position equal to length() puts the cursor at
		// the end.
		if(this.length()<position) return;
		this.setSelection(position,position);
	}
	
	public void insertText(String text){
		// Inserts only at a collapsed cursor; with a range selected nothing happens.
		if(hasSelection()) return;
		int cursor=this.getSelectionStartIndex();
		
		
		
		// For example, text "abcd" with the cursor at 2 and "XY" inserted gives "abXYcd"; setText
		// resets the selection, so the cursor is moved again to 4.
		this.setText(this.getTextString().substring(0,this.getSelectionStartIndex())+text+this.getTextString().substring(this.getSelectionEndIndex()));
		//cursor after inserted text
		setCursor(cursor+text.length());
	}
	
	public int getSelectionStartIndex(){
		return this.getSelectionStart();
	}
	
	public int getSelectionEndIndex(){
		return this.getSelectionEnd();
	}
	
	
	
	public void restoreText(){
		try{
			// Replaces the whole text with the trimmed clipboard text, and on any exception keeps
			// the old text.
			this.setText(host.clipboardManager.getText().toString().trim());
		}catch (Exception e){}
	}

	public void onBackPressed(){}

	//context menu only when allowed
	@Override
	protected void onCreateContextMenu(ContextMenu p1){
		if(allowContextMenu) super.onCreateContextMenu(p1);
	}

	//Override key presses when keyboard shows
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {


		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}

		// Returning false lets the back key go on to the IME and the window after the hook has
		// run.
		return false;
	}

	public EditField setSizeDp(int width,int height){
		setLayoutParams(ViewUtils.createDefaultLayoutParams(width,height));
		return this;
	}

	public EditField setLayoutSize(int width, int height, int weight){
		setLayoutParams(ViewUtils.createWeightedLayoutParams(width,height, weight));
		return this;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches reach the base class only while editable, and even then move events are dropped;
		// returning true consumes every event, editable or not.
		if(singleLine && event.getAction()!=MotionEvent.ACTION_MOVE) super.onTouchEvent(event);

		return true;
	}
}
