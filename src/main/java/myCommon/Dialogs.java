/*
 * Static helpers that show Android dialogs, toasts and messages, plus a blocking yes/no prompt.
 * The dialog builders create an AlertDialog.Builder on FileUtil.sharedSettings, and createDialog
 * supplies the shared icon, OK and Cancel setup for the info, warning and option variants. Toasts
 * can be queued: enqueueToast appends to pendingToasts and starts showQueuedToasts only when no
 * cycle is running. Each cycle shows the newest message on uiHandler, then checks again after a
 * delay. The alias methods at the end only forward to the methods above.
 */
package myCommon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import myCom.Explorer999.R;

public class Dialogs extends MessageBase {
	/**
	 * Messages waiting to be toasted, guarded by synchronizing on this list. Each drain shows only
	 * the last entry and discards the earlier ones.
	 */
	static List<String> pendingToasts = new ArrayList<String>();
	/**
	 * True while a show-and-recheck cycle is pending. enqueueToast sets it under the pendingToasts
	 * lock, and the delayed check clears it once the list is empty, so only one cycle runs at a
	 * time.
	 */
	static boolean toastShowing = false;

	/**
	 * @param title
	 * @param context 呼び出し元のActivity
	 * @param messageKind 0:info 1:warn 2:delete
	 * @param showNeutral キャンセル可能にするか
	 * @param $okb_pressed
	 * @return
	 */
	public static AlertDialog.Builder createDialog(String title, androidx.appcompat.app.AppCompatActivity context, int messageKind, boolean showNeutral,
			DialogInterface.OnClickListener $okb_pressed) {
		// For a messageKind outside 0 to 2 the icon stays -1 and is passed to setIcon unchanged.
		int icon = -1;
		switch (messageKind) {
		case 0: /*info*/
			icon = android.R.drawable.ic_dialog_info;
			break;
		case 1: /*warn */
			icon = android.R.drawable.ic_dialog_alert;
			break;
		case 2: /*ok_cancel*/
			icon = android.R.drawable.ic_delete;
			break;
		default:
			break;
		}
		// The builder takes FileUtil.sharedSettings as its context, not the context parameter.
		AlertDialog.Builder a1 = new AlertDialog.Builder(FileUtil.sharedSettings);
		a1.setIcon(icon);
		a1.setTitle(title);
		a1.setPositiveButton("OK", $okb_pressed);
		// The Cancel label comes from AppState.activity's resources, and its listener only cancels
		// the dialog, so callers get no callback for Cancel.
		a1.setNegativeButton(AppState.activity.getString(R.string.Cancel_upper), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		// showNeutral adds no neutral button; it only decides whether the dialog can be cancelled,
		// for example with the back key.
		if (showNeutral) {
			a1.setCancelable(true);
		} else {
			a1.setCancelable(false);
		}
		return a1;
	}

	/** showError and showToast のデバッグ用
		通常時は表示しない
	 * @param msg
	 * @param longRun
	 */
	public static void showDebugToast(String msg, boolean longRun) {
		// Debug output appears only while AppState.isPaused is true; otherwise the call does
		// nothing.
		if (!AppState.isPaused) {
			return;
		}
		Toast.makeText(AppState.appContext, "(debug)" + msg,
					   longRun ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void logDebug(String title, String t) {
		// Same gate as showDebugToast: the message is shown only while AppState.isPaused is true.
		if (!AppState.isPaused) {
			return;
		}
		AppState.appContext.showMessage(ConfirmDialog.TYPE_WARNING, "(debug)" + title, t);
	}

	public static void showAlert(String title, String message, androidx.appcompat.app.AppCompatActivity act,
			DialogInterface.OnClickListener $okb_pressed) {
		// Unlike createDialog, this has only an OK button, and because it is not cancelable, OK is
		// the only way to close it.
		AlertDialog.Builder a1 = new AlertDialog.Builder(FileUtil.sharedSettings);
		a1.setMessage(message);
		a1.setIcon(android.R.drawable.ic_dialog_alert);
		a1.setTitle(title);
		a1.setCancelable(false);
		a1.setPositiveButton("OK", $okb_pressed);
		a1.show();
	}
	/**
	 * @param title
	 * @param msg
	 * @param act
	 * @param $okb_pressed
	 */
	public static void showInfoDialog(String title, String msg, androidx.appcompat.app.AppCompatActivity act,
									  DialogInterface.OnClickListener $okb_pressed) {
		// Kind 0 selects the info icon; OK, Cancel and non-cancelable come from createDialog.
		AlertDialog.Builder a1 = createDialog(title, act, 0, false, $okb_pressed); //Info
		a1.setMessage(msg);
		a1.show();
	}
	/**
	 * @param title
	 * @param msg
	 * @param act
	 * @param $okb_pressed
	 */
	public static void showWarningDialog(String title, String msg, androidx.appcompat.app.AppCompatActivity act,
										 DialogInterface.OnClickListener $okb_pressed) {
		// Kind 1 selects the alert icon; the result is otherwise the same as showInfoDialog.
		AlertDialog.Builder a1 = createDialog(title, act, 1, false, $okb_pressed); //Warning
		a1.setMessage(msg);
		a1.show();
	}
	public static void showConfirmDialog(String title, String message, androidx.appcompat.app.AppCompatActivity act,
										 DialogInterface.OnClickListener $okb_pressed,
										 DialogInterface.OnClickListener cancelClicked) {
		AlertDialog.Builder a1 = new AlertDialog.Builder(FileUtil.sharedSettings);
		a1.setMessage(message);
		a1.setIcon(android.R.drawable.ic_dialog_alert);
		a1.setTitle(title);
		a1.setCancelable(false);
		a1.setPositiveButton("OK", $okb_pressed);
		// Unlike createDialog, Cancel runs the caller's listener here.
		a1.setNegativeButton(AppState.activity.getString(R.string.Cancel_upper), cancelClicked);
		a1.show();
	}

	/**
	 * @param title
	 * @param msg
	 * @param act
	 * @param showNeutral キャンセル可能にするか
	 * @param $okb_pressed
	 */
	public static void showOptionDialog(String title, String msg, androidx.appcompat.app.AppCompatActivity act,
										boolean showNeutral, DialogInterface.OnClickListener $okb_pressed) {
		// Same warning icon as showWarningDialog; the only difference is that showNeutral controls
		// cancelability.
		AlertDialog.Builder a1 = createDialog(title, act, 1, showNeutral, $okb_pressed);
		a1.setMessage(msg);
		a1.show();
	}

	/**
	 * @param title
	 * @param message
	 * @param act
	 * @param yesClicked
	 * @param noClicked
	 */
	public static void showYesNoDialog(String title, String message, androidx.appcompat.app.AppCompatActivity act,
									   DialogInterface.OnClickListener yesClicked, DialogInterface.OnClickListener noClicked) {
		AlertDialog.Builder a1 = new AlertDialog.Builder(FileUtil.sharedSettings);
		a1.setMessage(message);
		a1.setIcon(android.R.drawable.ic_dialog_alert);
		a1.setTitle(title);
		// Not cancelable, so the user has to choose Yes or No.
		a1.setCancelable(false);
		a1.setPositiveButton("Yes", yesClicked);
		a1.setNegativeButton("No", noClicked);
		a1.show();
	}
	/**
	 * t=エラーメッセージ
	 */
	public static void showError(String t) {
		// Every error goes through logError with the fixed title "error".
		logError("error", t);
	}

	public static void logError(String title, String t) {
		AppState.appContext.showMessage(ConfirmDialog.TYPE_ERROR, title, t);
	}

	/** メッセージをトーストで表示する
	 * @param s
	 */
	public static void showToast(String s) {
		Toast.makeText(AppState.appContext, s, Toast.LENGTH_SHORT).show();
	}

	public static void showToastWithDuration(String s, boolean longRun) {
		Toast.makeText(AppState.appContext, s, longRun ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** キューに極力保持する */
	public static void enqueueToast(String s, boolean longRun, boolean onMain) {
		//ステータスバーに表示するのに、連続してはいっては遅延するだけ
		//だから、１つに圧縮する
		synchronized (pendingToasts) {
			// The message is added first, so if a cycle is already running, its delayed check
			// picks this message up.
			pendingToasts.add(s);

			if (toastShowing) {
				return;
			}
			// The flag is set inside the lock so two concurrent callers cannot both start
			// showQueuedToasts.
			toastShowing = true;
		}

		// Only the longRun of the call that starts a cycle is used, for that cycle and all of its
		// repeats.
		showQueuedToasts(longRun);
	}


	/** キューに入れて最後のメッセージだけ表示する
	@param s
	*/
	public static void queueToast(String s) {
		enqueueToast(s, false, true);
	}
	public static void queueToastWithDuration(String s, boolean longRun) {
		enqueueToast(s, longRun, true);
	}
	public static void logInfo(String title, String t) {
		AppState.appContext.showMessage(ConfirmDialog.TYPE_INFO, title, t);
	}
	public static void logWarning(String title, String t) {
		AppState.appContext.showMessage(ConfirmDialog.TYPE_WARNING, title, t);
	}

	/** メインハンドラにRunnableをpostする */
	public static void postToMainHandler(Runnable f) {
		// Posts to AppState.activity.mainHandler, which is a different handler from the uiHandler
		// that the toast queue uses.
		AppState.activity.mainHandler.post(f);
	}

	/** キューの最後のメッセージを表示し、一定時間後に残りがあれば再度表示する */
	static void showQueuedToasts(final Boolean longRun) {
		// All toast showing and rechecking runs on uiHandler.
		AppState.activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Already true when reached from enqueueToast; set again for repeat calls
						// from the delayed check.
						toastShowing = true;// ここで2回走らない;
						String s;
						synchronized (pendingToasts) {
							// Takes the newest message and drops the rest: with a queue of "a",
							// "b", "c", only "c" is shown.
							s = pendingToasts.get(pendingToasts.size() - 1);
							pendingToasts.clear();
						}
						Toast.makeText(AppState.appContext, s,
									   longRun ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
						// Delay before checking for newer messages: 4000 ms for long toasts, 2000
						// ms for short ones.
						final int seekMilliSec = longRun ? 4000 : 2000;
						AppState.activity.uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										synchronized (pendingToasts) {
											// If nothing arrived during the delay, the flag is
											// cleared under the lock so the next enqueueToast
											// starts a new cycle. Otherwise another show is posted
											// and the flag stays true.
											if (pendingToasts.size() == 0) {
												toastShowing = false;
												return;
											} else {
												showQueuedToasts(longRun);
											}
										}
									} catch (Exception e) {
										showToast("postDelayed:Err");
									}
								}
							}
																, seekMilliSec);

					} catch (Exception e) {
						// Failures while showing are written to AppState.mediaList's log instead
						// of being raised.
						AppState.mediaList.log(AppState.player.formatError(e));
					}
				}
			});
	}
	/**
	 * Blocks the caller until the user answers. Only YES returns true; NO and cancel both return
	 * false.
	 */
	public static boolean askYesNoBlocking(Context ctx, String msg) {

		Looper mainLooper = Looper.getMainLooper();
		// The wait strategy depends on this: a nested message loop on the main thread, or a latch
		// on any other thread.
		final boolean isOnMain = Thread.currentThread() == mainLooper.getThread();

		java.util.concurrent.CountDownLatch latch = isOnMain ? null : new java.util.concurrent.CountDownLatch(1);

		// Created on the main thread's looper. It intercepts message 1192 and throws
		// LooperExitException to unwind the nested Looper.loop below.
		final Handler wakeHandler = isOnMain ? new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Any other message is dispatched normally, so the UI keeps working during the
				// nested loop.
				if (msg.what != 1192) {
					super.dispatchMessage(msg);
					return;
				}

				try {
					msg.recycle();
				} catch (IllegalStateException recycled) {
					// 既にリサイクル済みなら同じメッセージを取り除く
					removeMessages(msg.what);
				}

				// Looper.loop() を抜けるために投げる
				throw new LooperExitException();
			}
		}
		: null;
		final CountDownLatch wakeLatch = latch;

		// Shared by all three listeners to wake the waiting caller: a 1192 message on the main
		// thread, or a latch count-down elsewhere.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (isOnMain) {
					wakeHandler.sendEmptyMessage(1192);
				} else {
					wakeLatch.countDown();
				}
			}
		};

		// A one-element array lets the anonymous listeners write the answer the method returns.
		final Object[] result = new Object[] {
			false
		};

		// Unlike the other builders here, this one uses the ctx argument.
		AlertDialog.Builder a1 =
			new AlertDialog.Builder(ctx);
		a1.setMessage(msg)
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int i) {
						result[0] = true;
						runnable.run();
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int i) {
						result[0] = false;
						runnable.run();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							// Cancelling, for example with the back key, counts as NO.
							result[0] = false;
							runnable.run();
						}
					});
		if (isOnMain) {
			// The nested loop keeps processing events on the main thread until wakeHandler's
			// exception escapes it.
			a1.show();
			try {
				Looper.loop();
			} catch (LooperExitException ignored) {
			}
		} else {
			// Off the main thread the dialog is shown through a main-looper handler while this
			// thread waits on the latch.
			new Handler(mainLooper).post(new Runnable() {
					@Override
					public void run() {
						a1.show();
					}
				});
			try {
				// An interrupt ends the wait early, and the method then returns whatever result
				// holds at that moment, false if nothing was chosen.
				latch.await();
			} catch (InterruptedException ignored) {
			}
		}
		return (boolean)result[0];

	}
	// Other names callers use for the methods above.
	public static void toast(String s) { showToast(s); }
	public static void toast(String s, boolean longRun) { showToastWithDuration(s, longRun); }
	public static void toastTitle(String s, boolean longRun) { showToastWithDuration(s, longRun); }
	public static void toastWithDuration(String s, boolean longRun) { showToastWithDuration(s, longRun); }
	public static void showInfo(String s, boolean longRun) { showToastWithDuration(s, longRun); }
	/**
	 * Maps to showDebugToast, so it shows only while AppState.isPaused is true.
	 */
	public static void logState(String msg, boolean longRun) { showDebugToast(msg, longRun); }
	/**
	 * Despite the name, the one-argument showAlert shows an error message, not showAlert's OK
	 * dialog.
	 */
	public static void showAlert(String t) { showError(t); }
	public static void showException(String t) { showError(t); }
	public static void showError(String title, String t) { logError(title, t); }
	public static void showMessage(String title, String t) { logInfo(title, t); }
	public static void showDialog(String title, String t) { logInfo(title, t); }
	public static void alert(String title, String t) { logWarning(title, t); }
	public static void showWarning(String title, String t) { logWarning(title, t); }
	public static void postToUi(Runnable f) { postToMainHandler(f); }
	/**
	 * The four-argument confirm shows a warning dialog whose Cancel has no callback; the
	 * five-argument confirm uses showConfirmDialog with the caller's cancel listener.
	 */
	public static void confirm(String title, String msg, androidx.appcompat.app.AppCompatActivity act, DialogInterface.OnClickListener okClicked) { showWarningDialog(title, msg, act, okClicked); }
	public static void warning(String title, String msg, androidx.appcompat.app.AppCompatActivity act, DialogInterface.OnClickListener okClicked) { showWarningDialog(title, msg, act, okClicked); }
	public static void confirm(String title, String msg, androidx.appcompat.app.AppCompatActivity act, DialogInterface.OnClickListener okClicked, DialogInterface.OnClickListener cancelClicked) { showConfirmDialog(title, msg, act, okClicked, cancelClicked); }
	public static void showYesNo(String title, String msg, androidx.appcompat.app.AppCompatActivity act, DialogInterface.OnClickListener yesClicked, DialogInterface.OnClickListener noClicked) { showYesNoDialog(title, msg, act, yesClicked, noClicked); }
	public static void option(String title, String msg, androidx.appcompat.app.AppCompatActivity act, boolean showNeutral, DialogInterface.OnClickListener okClicked) { showOptionDialog(title, msg, act, showNeutral, okClicked); }

	/**
	 * Thrown only by wakeHandler and caught around the nested Looper.loop.
	 */
	private static final class LooperExitException extends RuntimeException {
	}

}
