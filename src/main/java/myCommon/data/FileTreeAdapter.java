/*
 * Supplies the rows of a ListView that shows a folder tree, using a list of FileItem3 entries and
 * a parallel list of levels. initialize copies the items and attaches the adapter. getView then
 * builds or reuses a seven-child horizontal row, styles it from preferences, and picks an icon
 * from the item's path and marked flag. It also indents the row by itemType and shows a + or -
 * mark from levels. Clicks on the icon go to onItemClick or onItemLongClick, and clicks on the
 * leading label go to onArrowClick; these hooks do nothing here. selectItem sets checked on one
 * item, and getView shows that as a highlight.
 */
package myCommon.data;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.Dialogs;
import myCommon.FileItem3;
import myCommon.MainActivity;
import myCommon.MediaUtils;
import myCommon.MimeTypeMap2;
import myCommon.SizedView;
import myCommon.ViewUtils;
import myCommon.widget.CheckLabel;
import myCommon.widget.Label;

public class FileTreeAdapter extends BaseAdapter {
	protected MainActivity context;
	

	/**
	 * Hooks for subclasses: both allow methods return true and the click methods do nothing. Of
	 * these, getView calls only onItemClick, onItemLongClick and onArrowClick.
	 */
	public boolean allowClick(View v){
		return true;
	}
	public void onItemClick(int position) {}
	public void onItemLongClick(int position) {}
	public void onArrowClick(int position){}
	public void onItemTouched(View v,int position,long rowid){}
	public boolean allowLongClick(View v,int position,long rowid){
		return true;
	}
	
	
	
	/**
	 * A new ArrayList made by initialize, so adding to or removing from the caller's list does not
	 * change the rows. The FileItem3 objects are shared, so the flags selectItem sets are visible
	 * through both lists.
	 */
	public List<FileItem3> items;

	/**
	 * Indexed by the same position as items, and read for every row in getView, so it needs at
	 * least getCount entries. A missing entry throws, and the exception is logged; the mark, name
	 * text and check width for that row are then skipped.
	 */
	public List<Integer> levels=new ArrayList<Integer>();
	public String filterText;
	public String fileType;
	
	public int columnWidth;
	public int iconSize;
	/**
	 * A field rather than a local, so each getView call reassigns it; afterwards it refers to the
	 * icon of the last row bound.
	 */
	SizedView iconView=null;
	public boolean showCheckLeft=false;
	public boolean showCheckRight=true;
	public boolean showIndicator=false;
	public int folderOpenIcon;
	public int folderClosedIcon;
	public int rootIcon;
	public int selectedIcon;
	/**
	 * A row whose path equals this gets selectedIcon, unless its path also equals
	 * AppState.pendingDelete.path, which takes priority and shows rootIcon.
	 */
	public String selectedPath="";
	
	/**
	 * Hex strings without a leading '#', passed to setHighlightColors only for checked rows.
	 */
	public String selectedColor="00ffff";
	public String normalColor="000000";

	public FileTreeAdapter(){
		new HashMap<String,Object>();
		new ArrayList<Object>();
	}
	
	public void resetState(){
	}

	/**
	 * Initializes with an empty file type and returns this so calls can be chained; setup below
	 * just forwards here.
	 */
	public FileTreeAdapter create(ListView listLayer,MimeTypeMap2 mime
		,List<FileItem3> items,int primaryWidth,int columnWidth,int iconSize){
		this.initialize(listLayer, mime,items,primaryWidth,columnWidth,iconSize,"");
		return this;
	}

	public FileTreeAdapter setup(ListView listLayer,MimeTypeMap2 mime
		,List<FileItem3> items,int primaryWidth,int columnWidth,int iconSize){
		return create(listLayer, mime, items, primaryWidth, columnWidth, iconSize);
	}

	/**
	 * The indicator strip's height in each row; it stays 0 unless a caller sets it.
	 */
	public int itemHeight;
	/**
	 * The leading label's width is baseIndent + indentStep*itemType; for example, itemType 2 gives
	 * 40 + 60*2 = 160.
	 */
	public int baseIndent=40;
	public int indentStep=60;
	public int maxWidth=300;
	public int minWidth=100;

	/**
	 * setAdapter comes last, so the ListView asks for counts and rows only after items and sizes
	 * are set. A null items argument becomes an empty list.
	 */
	public void initialize(ListView listLayer,MimeTypeMap2 mime
		,List<FileItem3> items,int primaryWidth,int columnWidth,int iconSize,String fType){

		context=AppState.appContext;
		this.columnWidth=columnWidth;
		this.iconSize=iconSize;

		if(items == null ){
			this.items = new ArrayList<FileItem3>();
		}else{
			this.items = new ArrayList<FileItem3>(items);
		}

		resetState();
	    LayoutInflater layoutInflater = (LayoutInflater)AppState.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listLayer.setAdapter(this);
	}

	/**
	 * If items is still null (before initialize), the exception from size() is caught and -1 is
	 * returned.
	 */
	public int getCount() {
		int iCount=-1;
		try{
			iCount=this.items.size();
		}catch(Exception e){
		}
		return iCount;
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setIcons(int folderOpenIcon,int folderClosedIcon){
			this.folderOpenIcon=folderOpenIcon;
			this.folderClosedIcon=folderClosedIcon;
	}
	public void setRootIcon(int rootIcon){
			this.rootIcon=rootIcon;
	}
	public void setSelectedIcon(int selectedIcon){
			this.selectedIcon=selectedIcon;
	}
	
	/**
	 * Works in stages, each with its own try/catch. A failure in a widget-preparing stage is only
	 * logged. Failures in the outer stages show an error dialog and return null instead of a row.
	 */
	public View getView(final int position, View convertView,ViewGroup parent) {
		try{
			Label itemView=null;
			LinearLayout listItemView=null;
			Label lButton=null;
			CheckLabel cButton=null;
			Label rButton=null;
			Label endButton=null;
			Label indicator=null;
			// A new row adds its children at fixed indexes 0 to 6: leading label, check, icon,
			// indicator, name, and two trailing labels. The reuse branch reads them back by the
			// same indexes, so the two orders must match.
			if (convertView == null) {
				try{
					itemView=new Label(context,"");
					itemView.applyBaseStyle();
					itemView.applyBaseLayout();
					itemView.setFontSize(22);
					itemView.setPadding(0,0,10,0);
					itemView.setTextColor(Color.WHITE);

					indicator=new Label(context,"",false);
					indicator.setGravity(Gravity.CENTER_VERTICAL);

					lButton=new Label(context,"",false);
					lButton.setWeightedSize(columnWidth,LinearLayout.LayoutParams.MATCH_PARENT,1);
					rButton=new Label(context,"",iconSize-0,true);
					rButton.setViewSize(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
					endButton=new Label(context,"",iconSize-0,true);
					endButton.setViewSize(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
					cButton=new CheckLabel(context,"");
					iconView=new SizedView(context);
					iconView.setSize(AppState.maxItems,AppState.maxItems);
					listItemView=new LinearLayout(context);
					listItemView.setOrientation(LinearLayout.HORIZONTAL);
					listItemView.setGravity(Gravity.CENTER_VERTICAL);
					
					listItemView.addView(itemView,0); 
					itemView.setViewSize(40,LinearLayout.LayoutParams.MATCH_PARENT);
					itemView.setTextColor(ViewUtils.parseColorString(MediaUtils.getStringPref("Plus_Minus_Color","000000")));
					listItemView.addView(cButton,1);
					
					listItemView.addView(iconView,2);
					listItemView.addView(indicator,3);
					listItemView.addView(lButton,4); 
					lButton.setFontSize(iconSize);

					listItemView.addView(rButton,5); 
					rButton.setColorHex("000000");
					listItemView.addView(endButton,6); 
					endButton.setColorHex("000000");
					
				}catch(Exception e){
					AppLog.log("getview","convertViewがNULL時");
					Dialogs.showError(AppState.player.formatError(e));
				}
			}else{
				try{
					listItemView = (LinearLayout) convertView;
					itemView = (Label) listItemView.getChildAt(0);
					cButton = (CheckLabel) listItemView.getChildAt(1);
					iconView = (SizedView) listItemView.getChildAt(2);
					indicator = (Label) listItemView.getChildAt(3);
					lButton = (Label) listItemView.getChildAt(4);
					rButton = (Label) listItemView.getChildAt(5);
					endButton = (Label) listItemView.getChildAt(6);
					
				}catch(Exception e1){
					AppLog.log("getview","convertViewがNULLでない時");
				}
			}
			try{
				// A recycled row still carries the previous position's state, so it is cleared and
				// restyled before this position's data is applied.
				indicator.clState();
				itemView.clState();
				lButton.clState();
				
				try{
					indicator.setViewSize(3,itemHeight);
					lButton.setColorHex(AppState.appContext.settings.getString("File_Item_Color_for_Folder","000000"));
					lButton.setGravity(Gravity.CENTER_VERTICAL);
					lButton.resetStyle();
					if(MediaUtils.getBooleanPrefValue("File_Item_Bold_for_Folder",false))lButton.setBold();
					if(MediaUtils.getBooleanPrefValue("File_Item_Italic_for_Folder",false))lButton.setItalic();
					
					listItemView.setBackgroundColor(ViewUtils.parseColorString(AppState.appContext.settings.getString("DirTree_BackColor","ffffff")));
					// rButton follows showCheckLeft and endButton follows showCheckRight. Both
					// have their text cleared on every bind.
					rButton.setShown(showCheckLeft);
					endButton.setShown(showCheckRight);
					// Stores the current position on the reused views so they refer to this row.
					iconView.slot = position;
					cButton.spacing = position;
					rButton.setText("");
					endButton.setText("");
				}catch(Exception e1){
					AppLog.log("getview","コントロール準備完了後処理");
				}
				
				try{
					// Listeners are created again on every bind so that they capture this call's
					// position. Setting them replaces the listeners a recycled view held for an
					// earlier position.
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								onItemClick(position);
							}catch(Exception e){
								Dialogs.logError("",AppState.player.formatError(e));
							}
						}
					};
					View.OnLongClickListener longListener = new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							onItemLongClick(position);
							return true;
						}
					};
					iconView.setOnClickListener(listener);
					iconView.setOnLongClickListener(longListener);
					
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onArrowClick(position);
						}
					});

				}catch(Exception e){
					AppLog.log("getview","リスナー設定");
				}
				
				
			}catch(Exception e){
				AppLog.log("getview","ERROR");
				Dialogs.showError(AppState.player.formatError(e));
				return null;
			}
			
			// If the item lookup below fails, path keeps this initial value and the flags keep
			// their defaults.
			String path="";
			try{
				// リストデータから、この行のite取得
				FileItem3 ite=null;
				boolean checked=false;
				boolean marked=false;
				int itemType=-1;
				try{
					ite = (FileItem3) getItem(position);
					path=ite.path;
					marked=ite.marked;
					itemType=ite.itemType;
					checked=ite.checked;
				}catch(Exception e){
					AppLog.log("getview","ERROR;リストデータからこの行のite取得");
				}
				try{
					lButton.folderRow = true;
					// Icon choice in order of priority: a match with the pending-delete path, then
					// a match with selectedPath, then the open icon if marked and the closed icon
					// otherwise.
					if(path.equals(AppState.pendingDelete.path)){
						iconView.setImageResource(rootIcon);
					}else if(path.equals(selectedPath)){
						iconView.setImageResource(selectedIcon);
					}else{
						if(marked == false){iconView.setImageResource(folderClosedIcon);
						}else{iconView.setImageResource(folderOpenIcon);
						}
					}
					iconView.setSize(AppState.maxItems,AppState.maxItems);
				}catch(Exception e){
					AppLog.log("getview","ERROR;アイテムがフォルダ時のアイコン設定");
				}
				try{
					
					
					// Only checked rows call setHighlightColors. selectItem makes at most one item
					// checked.
					if(checked==true){
						lButton.setHighlightColors(normalColor,selectedColor);
					}
					itemView.setViewSize(baseIndent + indentStep*itemType,LinearLayout.LayoutParams.MATCH_PARENT);
					// A level of -1 or 0 clears the mark and 1 shows "-" when marked, "+"
					// otherwise. Any other value leaves the label as it was, which on a recycled
					// row can be the previous mark.
					if(levels.get(position) == -1 || levels.get(position) == 0){ //leaf
						itemView.setLabel("");
					}else if(levels.get(position) == 1){ //branch
						String openMark = "+";
						if(ite.marked)openMark = "-";
						itemView.setLabel(openMark);
					}
					lButton.setText("  "+ite.fileName);
					// cButton is shrunk to zero width rather than removed. This keeps it at child
					// index 1, so reused rows still map their children correctly.
					if(showIndicator){
						cButton.resize(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
					}else{
						cButton.resize(0,LinearLayout.LayoutParams.MATCH_PARENT);
					}
					
					lButton.setViewSize(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					
				}catch(Exception e){
					AppLog.log("getview","ERROR;フォルダーツリー処理");
				}
				return listItemView;
			}catch(Exception e){
				AppLog.log("getview","ERROR");
				Dialogs.showError(AppState.player.formatError(e));
				return null;
			}
		}catch(Exception e){
			AppLog.log("getview","ERROR");
			Dialogs.showError(AppState.player.formatError(e));
			return null;
		}
	}
	
	/**
	 * Single selection: the item at position becomes checked and every other item is cleared. A
	 * position outside 0 to count-1 clears them all. Nothing is redrawn here; the rows change only
	 * when getView runs again.
	 */
	public void selectItem(int position){
		for (int i=0;i<getCount();i++){
			FileItem3 ite=(FileItem3)getItem(i);
			if(i == position){
				ite.checked=true;
			}else{
				
				ite.checked=false;
			}
		}

	}
	


}
