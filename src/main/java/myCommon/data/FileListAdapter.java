/*
 * Adapter that shows a list of FileItem3 entries as rows, each with a check box, an icon or
 * thumbnail, the name, and a size and date column. bind copies the given list into items and calls
 * onReset, and getView then builds or recycles each row, picks a folder icon or loads an image or
 * video thumbnail, and styles the name from preferences and fileStyles. Selection lives in each
 * item's hidden flag, which the check box, selectRange, selectAll and the count and search methods
 * read and write. The checked flag together with sortIndex drives the colored marking that
 * toggleMark unwinds. Thumbnails are kept per row in thumbnails and, as soft references, in
 * thumbCache.
 */
package myCommon.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myCommon.AppLog;
import myCommon.AppState;
import myCommon.FileItem3;
import myCommon.FileUtil;
import myCommon.MainActivity;
import myCommon.MediaUtils;
import myCommon.Dialogs;
import myCommon.SizedView;
import myCommon.SortField;
import myCommon.ViewUtils;
import myCommon.settings.MyLayout;
import myCommon.widget.CheckRow;
import myCommon.widget.Label;

public class FileListAdapter extends BaseAdapter {
	/** The first commit's thumbnailState.cancelled: a listing dropped before it is shown. */
	public boolean cancelled = false;

	protected MainActivity context;
	public boolean wrapText = true;
	/**チェックボックスを使用するなら**/
	public boolean checkable = false;
	public SortField sortField;
	public List<FileItem3> items;
	public int iconSize;
	public String folderTag = "";
	public Bitmap[] thumbnails;
	/**
	 * Colors are hex strings without a leading '#', as ViewUtils and the label setters receive
	 * them; these two are static, so every adapter shares them and they color rows that are
	 * checked with sortIndex 0.
	 */
	public static String selectedBackColor = "00ffff";
	public static String defaultForeColor = "000000";
	public int rowHeight;
	public int textSize;
	public int padding;
	public String currentPath = "";
	public int firstIndex;
	public int fileIconRes;
	public int musicIconRes;
	public int folderIconRes;
	/**
	 * Reassigned on every getView call, so after drawing it holds the thumbnail view of the last
	 * row handled, not of any fixed row.
	 */
	SizedView thumbView = null;
	/**
	 * Despite the name, getView uses this only to show or hide the size label of each row.
	 */
	public boolean highlight = false;
	/**
	 * Indexed by row position, like thumbnails; getView reads and writes slot position directly,
	 * so both must have at least one slot per item before rows are drawn.
	 */
	public List<Reference<Bitmap>> thumbCache = new ArrayList<Reference<Bitmap>>();
	public int thumbMode;//1:小 2:中 3: 大
	public int smallSize = 300;
	public int mediumSize = 600;
	public int largeSize = 1000;
	public int smallGap = 100;
	public int mediumGap = 200;
	public int largeGap = 300;
	public String textColor = "000000";
	public HashMap<String, String> fileStyles = new HashMap<String, String>();
	/**
	 * The same map as fileStyles, under the name the explorer fills it by.
	 */
	public final HashMap<String, String> itemSettings = fileStyles;
	/**
	 * Starts at the small preset, so these values are already usable when setThumbMode was never
	 * called or was called only with 0.
	 */
	public int thumbSize = smallSize;
	public int gap = smallGap;


	/**
	 * Marks every item from pos1 to pos2 inclusive as selected; it expects pos1 <= pos2, otherwise
	 * nothing changes.
	 */
	public void selectRange(int pos1, int pos2) {
		for (int i = pos1; i <= pos2; i++) {
			items.get(i).hidden = true;
		}

	}

	public void deselectAll() {
		for (FileItem3 item : items) {
			item.hidden = false;
		}
	}

	public void selectAll() {
		for (FileItem3 item : items) {
			item.hidden = true;
		}
	}

	/**
	 * Unwinds one level of marking: each checked item whose sortIndex equals mark is unmarked when
	 * groupIndex is -1, and otherwise takes groupIndex as its new sortIndex. For example, with
	 * mark 1, an item (sortIndex 1, groupIndex 2) becomes (2, -1) and stays checked, while (1, -1)
	 * becomes (-1, -1) and unchecked.
	 */
	public void toggleMark(int mark) {

		  for(FileItem3 item:items){
	            if(item.checked==true && item.sortIndex==mark) {
	            	if(item.groupIndex==-1){
	            		item.sortIndex=-1;
	            		item.checked=false;
	            	} else {
	            		item.sortIndex=item.groupIndex;
	            		item.groupIndex=-1;
	            		item.checked=true;
	            	}
	            }
		  }

	}

	public int countSelected() {
		int mycnt = 0;
		for (FileItem3 item : items) {
			if (item.hidden) {
				mycnt = mycnt + 1;
			}
		}
		return mycnt;
	}

	/**
	 * The number of selected (hidden-flagged) items, as countSelected.
	 */
	public int itemCount() {
		return countSelected();
	}

	public boolean canSelect(View arg1){
		return true;
	}




	/**
	 * Scans from the end down to pos + 1 and keeps overwriting retval, so the result is the
	 * nearest selected index after pos, or -1; with indices 7 and 9 selected and pos 5, it returns
	 * 7.
	 */
	public int findNextSelected(int pos) {
		int retval = -1;
		for (int i = items.size() - 1; i > pos; i--) {
			if (items.get(i).hidden) {
				retval = i;
			}
		}
		return retval;
	}
	/**
	 * Scans upward and keeps the last hit below pos, so it returns the nearest selected index
	 * before pos, or -1; with indices 2 and 4 selected and pos 6, it returns 4.
	 */
	public int findPrevSelected(int pos) {
		int retval = -1;
		for (int i = 0; i < pos; i++) {
			if(items.get(i).hidden){
				retval=i;
			}
		}
		return retval;
	}

	/**
	 * Empty hook, meant for subclasses to override.
	 */
	public void onItemSelected(View v, int position, long id) {};


	public boolean onItemLongSelected(View v,int position,long id){
		return true;
	}
	/**
	 * Called by bind right after items is replaced, so an override can reset its own per-list
	 * state.
	 */
	public void onReset(){
	}

	/**
	 * icon goes to firstIndex, which getView shows for marked folders, and size goes to
	 * fileIconRes, which getView shows for unmarked folders.
	 */
	public void setIconRes(int icon, int size) {
		firstIndex = icon;
		fileIconRes = size;
	}

	public void setMusicIcon(int resID) {
		musicIconRes = resID;
	}

	public void setFolderIcon(int resID) {
		folderIconRes = resID;
	}

	/**
	 * Mode 0 only switches thumbnails off and keeps the last thumbSize and gap; any value other
	 * than 0 to 3 leaves all three fields unchanged.
	 */
	public void setThumbMode(int mode) {
		if (mode == 0) {
			thumbMode = 0;

		} else if (mode == 1) {
			thumbMode = 1;
			thumbSize = smallSize;
			gap = smallGap;
		} else if (mode == 2) {
			thumbMode = 2;
			thumbSize = mediumSize;
			gap = mediumGap;
		} else if (mode == 3) {
			thumbMode = 3;
			thumbSize = largeSize;
			gap = largeGap;
		}
	}
	/**
	 * The thumbnail size by its stored number (0 off, 1 small, 2 medium, 3 large).
	 */
	public void setThumbnailSize(int size) {
		setThumbMode(size);
	}

    /**
     * Both setup and attach forward to bind with an empty restPath and return this, so a caller
     * can chain the call.
     */
    public FileListAdapter setup(android.widget.ListView lvFiles, List<FileItem3> currentFiles, int pad, int rowH, int textS) {
    	return attach(lvFiles, currentFiles, pad, rowH, textS);
    }

    public FileListAdapter attach(android.widget.ListView lvFiles,  List<FileItem3> currentFiles,int pad, int rowH, int textS) {
    	bind(lvFiles, currentFiles, pad, rowH, textS,"");
    	return this;
	}

	public void bind(android.widget.ListView listView, List<FileItem3> containers, int pad, int rowH, int textS,String restPath) {
		context = AppState.appContext;
		rowHeight = rowH;
		textSize = textS;
		// Copies the caller's list, so later changes to that list do not reach the rows; a null
		// list gives an empty adapter.
		items = ((containers == null) ? new ArrayList<FileItem3>() : new ArrayList<FileItem3>(containers));

		onReset();//リセット処理と呼び出し

		LayoutInflater inflater = (LayoutInflater) AppState.appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int retval = 0;
		try {
			retval = items.size();

		} catch (Exception e) {
			// Any exception, such as items still null before bind, makes the count -1 instead of
			// throwing.
			retval = -1;
		}
		return retval;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Check box at child 0 of each row; labelSize holds the row position set in getView, so
		// checking or unchecking writes the hidden flag of that row's item.
		class PlainTextView extends CheckRow{
			@Override
			public void onCheck() {
				items.get(labelSize).hidden=true;
			}
			@Override
			public void onUncheck() {
				 items.get(labelSize).hidden=false;
			}
			/**
			 * Extends the selection from this row back to the nearest selected row before it, or,
			 * if there is none, forward to the nearest one after it. With rows 2 and 7 selected, a
			 * long press on 5 selects 2 to 5; with only row 7 selected, it selects 5 to 7.
			 */
			@Override
			public boolean onLongPress(){
					FileItem3 item=items.get(labelSize);
					// 直前または直後の選択済み行までをまとめて選択する
					int prev=findPrevSelected(labelSize);
					if(prev!=-1){
						selectRange(prev,labelSize);
					} else {
						int next=findNextSelected(labelSize);
						if(next!=-1){
							selectRange(labelSize,next);
						}
					}

					// The rows of the range are redrawn checked.
					notifyDataSetChanged();
					return true;
			}
		}
		try {
			// 表示位置の前後50件以外のサムネイルを解放し、作成範囲を指示し直す
			if (thumbMode != 0 && position % 30 == 0) {
				int astart = position - 50;
				if (astart < 0) {
					astart = 0;
				}
				int aend = position + 50;
				if (aend > items.size() - 1) {
					aend = items.size() - 1;
				}
				for (int i = 0; i < astart; i++) {
					thumbnails[i] = null;
				}
				for (int i = (aend + 1); i < items.size(); i++) {
					thumbnails[i] = null;
				}
				context.handleCustomPath("Thumbnail_Create_Stop", "");
				context.handleCustomPath("Thumbnail_Create_Start",
						String.valueOf(astart) + "," + String.valueOf(aend));

			}
			LinearLayout layout = null;
			Label label1 = null;
			Label textLabel = null;
			MyLayout textStackLayout = null;
			Label sizeLabel = null;
			Label timeLabel = null;
			PlainTextView textView = null;
			// A new row is built with a fixed child order: check box, thumbnail, label1, name,
			// then a vertical column holding the size and date labels. The recycle branch below
			// reads the children back by these indexes, so the two branches must change together.
			if (convertView == null) {
				try {
								label1 = new Label(context,"",false);
								label1.setGravity(Gravity.CENTER_VERTICAL);
								if(!AppState.activity.prefs.getBoolean("Restraint_File_Row_Height",false)) {
									textLabel = new Label(context,"",false);
									textLabel.setWeightedSize(rowHeight, -2,1);
								} else {
									textLabel = new Label(context,"",false);
									textLabel.setWeightedSize(rowHeight, -1,1);
								}
								sizeLabel = new Label(context,"",padding,true);
								sizeLabel.setSize(-2, -2);
								timeLabel = new Label(context,"",padding,true);
								timeLabel.setSize(-2, -2);

								textView=new PlainTextView();
                                textView.labelSize=position;
                                textView.init("", Color.BLACK, Color.TRANSPARENT, 12, false);
								textView.setLabelColor("000000");
								thumbView= new SizedView(context);
								textStackLayout = MyLayout.newVerticalWeighted(-2, -2);
								textStackLayout.setGravity(Gravity.RIGHT);


								layout = new LinearLayout(context);
								layout = new LinearLayout(context);

								layout.setOrientation(LinearLayout.HORIZONTAL);
								layout.setGravity(Gravity.CENTER_VERTICAL);
								layout.addView(textView,0);
								layout.addView(thumbView,1);
								layout.addView(label1,2);
								layout.addView(textLabel,3);
								textLabel.setFontSize(textSize);

								layout.addView(textStackLayout);

								textStackLayout.addView(sizeLabel);
								sizeLabel.setForeColor("000000");
								sizeLabel.setMargins(0, 0, 3,0);
								textStackLayout.addView(timeLabel);
								timeLabel.setForeColor("000000");
								timeLabel.setMargins(0, 0, 1,0);
				} catch (Exception ex3) {
					AppLog.log("getview", "convertViewがNULL時");
					Dialogs.showError(AppState.player.formatError(ex3));
				}

			} else {
				try {
					layout = (LinearLayout) convertView;//レイアウトはLinearLayout(横)で結ばれる
					textView= (PlainTextView) layout.getChildAt(0);
	                // A recycled row may have shown another position, so its check box is pointed
	                // at the current one.
	                textView.labelSize=position;
					thumbView=(SizedView)layout.getChildAt(1);
					label1 = (Label) layout.getChildAt(2);
					textLabel = (Label) layout.getChildAt(3);
					textStackLayout = (MyLayout) layout.getChildAt(4);
					sizeLabel = (Label) textStackLayout.getChildAt(0);
					timeLabel = (Label) textStackLayout.getChildAt(1);
				} catch (Exception ex) {
				}


			}
			layout.setBackgroundColor(ViewUtils.parseColorString(AppState.appContext.prefs.getString("FileList_BackColor", "ffffff")));
            // Applied again to each row, recycled ones included, so a change to the
            // Restraint_File_Row_Height preference reaches rows built earlier.
            if(!AppState.activity.prefs.getBoolean("Restraint_File_Row_Height",false)) {
            	textLabel.setWeightedSize(rowHeight, -2,1);
            } else {
            	textLabel.setWeightedSize(rowHeight, -1,1);
            }
            label1.resetStyle();
            textLabel.resetStyle();
            sizeLabel.resetStyle();
            timeLabel.resetStyle();
            // Hides the size and date column by giving it zero width; a recycled row whose column
            // was hidden this way is not widened again here.
            if (!AppState.appContext.prefs.getBoolean("Show_File_Attribute", true)) {
            	textStackLayout.setSize(0, -1);
            }
            sizeLabel.setFontSize(AppState.appContext.prefs.getInt("File_List_Attr_Font", AppState.activity.footerFontSize));

            timeLabel.setFontSize(AppState.appContext.prefs.getInt("File_List_Attr_Font", AppState.activity.footerFontSize));
            sizeLabel.setForeColor( AppState.appContext.prefs.getString("File_Size_Color", "000000"));
            timeLabel.setForeColor( AppState.appContext.prefs.getString("File_Update_Color", "000000"));
			try {
				// sizeLabel visibility follows highlight and timeLabel visibility follows
				// wrapText; both texts are cleared so folder rows, which never set them, show
				// nothing left over from a recycled file row.
				sizeLabel.setVisible(highlight);
				timeLabel.setVisible(wrapText);
				thumbView.slot = position;
				textView.labelSize = position;
				sizeLabel.setText("");
				timeLabel.setText("");

			} catch (Exception ex2) {
			}
			try {
					// Taps and long taps on the thumbnail go to onItemTap and onItemLongTap with
					// the position captured for this call.
					View.OnClickListener listenerGoIntoButton = new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							onItemTap(position);
						}
					};
					View.OnLongClickListener listenerGoIntoButtonLong = new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							onItemLongTap(position);
							return true;
						}
					};

					thumbView.setOnClickListener(listenerGoIntoButton);
					thumbView.setOnLongClickListener(listenerGoIntoButtonLong);
			} catch (Exception ex2) {
			}

				FileItem3 item;
				try {
					item = (FileItem3) getItem(position);

				} catch (Exception ex) {
					item = null;
				}
				boolean isDirectory = item.isDirectory;
				try {
				if (isDirectory) {
					textLabel.folderRow=true;
					// A folder gets the music icon if its path equals the Folder_to_Play_s
					// preference, the folder icon if it equals folderTag, and otherwise firstIndex
					// or fileIconRes depending on its marked flag.
					if (item.path.equals(MediaUtils.getPrefString("Folder_to_Play_s", ""))) {
                        thumbView.setImageResource(musicIconRes);//音楽画像
					} else if (item.path.equals(folderTag)) {
                        thumbView.setImageResource(folderIconRes);//フォルダー画像
					} else {
						if (!item.marked) {
                              thumbView.setImageResource(fileIconRes);//ファイル画像
						} else {
                              thumbView.setImageResource(firstIndex);
						}
					}
					thumbView.setSize(AppState.maxItems, AppState.maxItems);

				} else {
					textLabel.folderRow=false;
					// The thumbnail starts at size 0 for every file row and only becomes visible
					// when one of the branches below sets a bitmap and layout size.
					ViewUtils.setSquareSize(thumbView,0);
					String ext = FileUtil.getExtension(item.fileName, false).toUpperCase();
					final String filename = item.fileName.toUpperCase();
					// サムネイルを表示した行は高さを広げる
					boolean expandRow = false;

								// A bitmap still held by the soft reference is reused without
								// decoding again; once the garbage collector clears it, the row
								// falls through to the MIME-based path and rebuilds it.
								if (thumbCache.get(position).get() != null &&
										thumbMode != 0) {
									Reference<Bitmap> thumbReference = thumbCache.get(position);
									thumbView.setImageBitmap(thumbReference.get());
									Bitmap thumbnail = thumbReference.get();
									// Splits thumbSize between the sides in proportion to the
									// bitmap's shape, so width plus height is about thumbSize. A
									// 400x200 bitmap at thumbSize 300 gives 300*400/600 = 200 by
									// 300*200/600 = 100.
									int calcwid = ((int) thumbSize * thumbnail.getWidth())
											/ (thumbnail.getHeight() + thumbnail.getWidth());
									int calchi = ((int) thumbSize * thumbnail.getHeight())
											/ (thumbnail.getHeight() + thumbnail.getWidth());
									thumbView.setLayoutParams(ViewUtils
											.createDefaultLayoutParams(calcwid, calchi));
									expandRow = true;
								} else if (!ext.equals("")) {
									String mime = MimeTypeMap
											.getSingleton()
											.getMimeTypeFromExtension(
												ext.toLowerCase());

										if (mime.startsWith("image/")) {
											if (thumbMode != 0) {
												Bitmap bm =
												MediaUtils.decodeScaledBitmap(item.path, gap);
												if (bm == null) {
													ViewUtils
															.setSquareSize(
																	thumbView,
																	0);
												} else {
													thumbView
															.setImageBitmap(bm);
													int calcwid =
													 		(thumbSize * bm.getWidth())

															/ (bm.getHeight() + bm.getWidth());
													int calchi = (thumbSize * bm.getHeight())
															/ (bm.getHeight() + bm.getWidth());
													thumbView
															.setLayoutParams(ViewUtils
																	.createDefaultLayoutParams(
																			calcwid,
																			calchi));
													// Stored both as a strong reference in thumbnails,
													// which the window trimming above clears, and as a
													// soft reference in thumbCache for the cache check.
													thumbnails[position] = bm;
													thumbCache
															.set(position,
																	new SoftReference<Bitmap>(
																			bm));
												}
												expandRow = true;
											}
										} else if (mime.startsWith("video/") && !item.pinned && thumbMode != 0) {
												ContentResolver resolver = AppState.appContext
														.getContentResolver();
												Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
												String[] projection = { MediaStore.Video.Media._ID, };
												String selection = MediaStore.Video.Media.DATA
														+ " = ?";
												String[] selectionArgs = { item.path };
												Cursor c = null;
												try {
													c = resolver
														.query(
																uri,
																projection,
																selection,
																selectionArgs, null);

													if (c.getCount() == 0) {
														item.pinned=true;
													} else {
														c.moveToFirst();
														Bitmap thumbnail = MediaStore.Video.Thumbnails
																.getThumbnail(
																	resolver,
																	c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
																	MediaStore.Video.Thumbnails.MINI_KIND, null);
														if (thumbnail == null) {
															item.pinned=true;
														} else {

														thumbView.setImageBitmap(thumbnail);
														thumbCache.set(position,
																new SoftReference<Bitmap>(
																		thumbnail));
														int calcwid = ((int) thumbSize * thumbnail.getWidth())
																/ (thumbnail.getHeight() + thumbnail.getWidth());
														int calchi = ((int) thumbSize * thumbnail.getHeight())
																/ (thumbnail.getHeight() + thumbnail.getWidth());
														thumbView
																.setLayoutParams(ViewUtils
																		.createDefaultLayoutParams(
																				calcwid,
																				calchi));
														 }
													}
												} catch (Exception ex) {
													item.pinned=true;
												} finally {
													if (c != null) {
														c.close();
													}
												}
												// Set even when no video thumbnail was found, so
												// every video row takes the taller layout while
												// thumbnails are on.
												expandRow = true;
										}
								}
					if (expandRow) {
						textLabel.setWeightedSize(rowHeight, -1,1);
					}
				}
				} catch (Exception ex) {
				}

				try {
					textLabel.setForeColor(textColor);
					label1.setSize(15, iconSize);
					if (item.isDirectory) {
						textLabel.setGravity(Gravity.CENTER_VERTICAL);
						// Folder names are indented by two spaces; only file rows get size and
						// date text and multi-line names.
						textLabel.setText("  " + item.fileName);
					} else {
						textLabel.setGravity(Gravity.CENTER_VERTICAL);
						textLabel.setText(item.fileName);
						boolean setT=false;
						textLabel.setSingleLine(setT);

						sizeLabel.setText(item.sizeText);
						timeLabel.setText(item.dateText);
					}
					// The check box is 40 scaled units wide only while checkable is set; otherwise
					// its width is 0.
					if(checkable) {
						textView.setBoxSize(ViewUtils.scaleWidth(40),ViewUtils.scaleWidth(30));
						textView.setChecked(item.hidden);
					} else {
						textView.setBoxSize(0, ViewUtils.scaleWidth(30));
					}

					String ext=FileUtil.getSuffix(item.fileName).toUpperCase();

					textLabel.clearStyle();
					textLabel.clearStyle();
					textLabel.setForeColor(AppState.appContext.prefs.getString("FileList_ForeColor", "000000"));
					// Folders use the key suffix "Folder" instead of a file suffix.
					if (item.isDirectory) {
						ext = "Folder";
					}
					// 種類ごとの文字色・太字・斜体の設定を反映する
					if (!ext.equals("")) {
						// Keys join a prefix with the upper-cased suffix: for suffix MP3 the color
						// comes from "File_Item_Color_for_MP3", and bold or italic apply only when
						// their value is exactly "1".
						if (fileStyles.containsKey("File_Item_Color_for_" + ext)) {
							textLabel.setForeColor(fileStyles.get("File_Item_Color_for_" + ext));
						}
						if (fileStyles.containsKey("File_Item_Bold_for_" + ext) && fileStyles.get("File_Item_Bold_for_" + ext).equals("1")) {
							textLabel.setBold();
						}
						if (fileStyles.containsKey("File_Item_Italic_for_" + ext) && fileStyles.get("File_Item_Italic_for_" + ext).equals("1")) {
							textLabel.setItalic();
						}
					}
					if (item.checked) {
						String foreColor;
						String backColor;
						// sortIndex 1 and 2 take music and video colors from preferences and 0
						// takes the shared static colors; any other value returns the row with
						// only the type styling.
						if (item.sortIndex == 1) {
							foreColor = MediaUtils.getStringPref("File_Selected_Music_TextColor", "ffffff");
							backColor = MediaUtils.getStringPref("File_Selected_Music_BackColor", "ff1493");
						} else if (item.sortIndex == 2) {
							foreColor = MediaUtils.getStringPref("File_Selected_Video_TextColor", "ffffff");
							backColor = MediaUtils.getStringPref("File_Selected_Video_BackColor", "0000ff");
						} else if (item.sortIndex == 0) {
							foreColor = defaultForeColor;
							backColor = selectedBackColor;
						} else {
							return layout;
						}
						textLabel.setColors(foreColor, backColor);
					}

			} catch (Exception ex3) {
			}
			return layout;

		} catch (Exception ex3) {
			// Errors that escape the inner catches are shown in a dialog, and the method then
			// returns null instead of a row.
			Dialogs.showError(AppState.player.formatError(ex3));
		}
		return null;
	}

    public void onItemLongTap(int position) {
	}

    /**
     * Empty here; the thumbnail's click listener calls it with the row's position, so a subclass
     * decides what a tap does.
     */
    public void onItemTap(int position) {
	}
}
