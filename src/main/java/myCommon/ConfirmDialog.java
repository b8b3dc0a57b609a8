/*
 * Builds and shows an AlertDialog from fields that setup or configure fill in beforehand, so show2
 * has to come after one of them. Each button's listener calls onPositive, onNegative or onNeutral,
 * which do nothing here; callers subclass and override the ones they need, as MainActivity's exit
 * dialogs do. Calling withInput before show2 adds a text field, prefilled with the given text and
 * kept in inputView for the handlers to read.
 */
package myCommon;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public  class ConfirmDialog {

	/** Type Info */
	public static int TYPE_INFO;

	/** Type Warning */
	public static int TYPE_WARNING = 1;

	/** Type Error */
	public static int TYPE_ERROR = 2;

	/** Other names callers use: a confirmation takes the warning icon, a text input the info icon. */
	public static int TYPE_CONFIRM = TYPE_WARNING;
	public static int TEXT_MODE = TYPE_INFO;

	public int iconRes;
	public String title3;
	public String message;
	public String positiveText;
	public String negativeText;
	public String neutralText;
	public String extra;
	String inputText;
	public EditText inputView;
	public AlertDialog dialog = null;
	public boolean hasInput=false;

	
	public void onPositive() {
	}

	
	public void onNegative() {
	}

	
	public void onNeutral() {
	}

	/**
	 * Passes empty strings for the last two arguments, so extra ends up as "".
	 */
	public ConfirmDialog setup(int type, String title33, String message,
			String positive, String negative, String neutral) {
		this.configure(type, title33, message, positive, negative, neutral,
				"", "");
		return this;
	}

	public ConfirmDialog configure(int type, String title33, String message2,
			String positive, String negative, String neutral, String extra2,
			String title7) {
		// Any type other than the three constants keeps the info icon, and a null title gets a
		// default only for those three types.
		int iconId = android.R.drawable.ic_dialog_info;
		if (type == TYPE_INFO) {
			iconId = android.R.drawable.ic_dialog_info;
		} else if (type == TYPE_WARNING) {
			iconId = android.R.drawable.ic_dialog_alert;
		} else if (type == TYPE_ERROR) {
			iconId = android.R.drawable.ic_delete;
		}
		this.iconRes = iconId;
		if (title33 == null) {
			if (type == TYPE_INFO) {
				title33 = "Information";
			} else if (type == TYPE_WARNING) {
				title33 = "WARNING";
			} else if (type == TYPE_ERROR) {
				title33 = "ERROR";
			}
		}
		this.title3 = title33;
		this.message = message2;
		this.positiveText = positive;
		this.negativeText = negative;
		this.neutralText = neutral;
		this.extra = extra2;
		return this;
	}

	 public  AlertDialog show2() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(AppState.appContext);
		 if (this.iconRes != 0) {
		    builder.setIcon(this.iconRes);
		    // With an icon but an empty title, a single space is set so that the title row, which
		    // holds the icon, still shows.
		    if (this.title3.equals("")) {
		    	builder.setTitle(" ");
			}
		} 
		 if(  ! this.title3.equals("")){
		 builder.setTitle(this.title3);
		 }
		 
	      builder.setMessage(message); 
	      builder.setCancelable(true);
		 // A new field is made on each show2, so text typed in an earlier showing is not kept;
		 // inputText only seeds it.
		 if( hasInput ){ inputView=new EditText(AppState.appContext); builder.setView(inputView);
		 this.inputView.setText(this.inputText);
		 }
	      builder.setPositiveButton(positiveText,
	              new DialogInterface.OnClickListener() { 
	                  public void onClick(DialogInterface dialog, int whichButton) { 
	                	  ConfirmDialog.this.onPositive();
	                  }
	              });

	      builder.setNegativeButton(negativeText,
	              new DialogInterface.OnClickListener() { 
	                  public void onClick(DialogInterface dialog, int whichButton)
	                  {
	                	  ConfirmDialog.this.onNegative();
	                  }  
	              });
		     
	      // The neutral button is added only for non-empty text, while positive and negative are
	      // always set with whatever text was given.
	      if (  !this.neutralText.equals("")) {
	    	  builder.setNeutralButton(this.neutralText,
			              new DialogInterface.OnClickListener() { 
			                  public void onClick(DialogInterface dialog, int whichButton)
			                  {
			                	  ConfirmDialog.this.onNeutral();
			                	  dialog.cancel();
			                  }  
			              });
		}
	      this.dialog = builder.show();

	      return this.dialog;
	 }
	public ConfirmDialog withInput(String text) { 
		this.hasInput=true;
		this.inputText=text;
		return this;
	}
	public AlertDialog show() { return show2(); }
	public ConfirmDialog setText(String text) { return withInput(text); }
}
