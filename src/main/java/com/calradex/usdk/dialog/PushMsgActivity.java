/*
 * Chooses one of three layouts for a pushed message by its msgType and fills the shared dialog
 * frame with the title and HTML content, with clickable links. Each layout first decides whether
 * to show at all: a showType of 2 shows every time; otherwise a message id already stored in
 * SettingsStore is skipped, and ids are stored when the user presses a button. A forced message
 * (forceFlag 1) can offer to quit the game, which clears app data and kills the process, and it
 * swallows the back key.
 */
package com.calradex.usdk.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calradex.usdk.bean.PushMsgInfo;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.ResourceIds;

/**
 * Shows a pushed message as a dialog. It finishes when the "key_msginfo" extra is missing or of
 * an unknown type, or when the base class has finished it already (sdk not inited).
 */
public class PushMsgActivity extends AbsDialogActivity {
	
	private PushMsgInfo msgInfo;
	private TextView messageText;
	
	@Override
	protected View createContentView() {
		View view = getLayoutInflater().inflate(ResourceIds.Layout.commonDialogText, null);
		messageText = view.findViewById(ResourceIds.Id.tvDialogMessage);
		messageText.setGravity(Gravity.LEFT);
		return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.msgInfo = (PushMsgInfo) getIntent().getSerializableExtra("key_msginfo");
		// isFinishing is checked because the base onCreate finishes without building the frame
		// when the sdk is not inited, so messageText would still be null.
		if(this.msgInfo != null && !isFinishing()){
			String msgtype = msgInfo.msgType;
			if("10000".equals(msgtype)){ //文本
				showNoticeDialog();
			}else if("10001".equals(msgtype)){//下载
				showDownloadDialog();
			}else if("10002".equals(msgtype)){//更新
				showUpdateDialog();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	private void showNoticeDialog() {
		final String msgid = this.msgInfo.msgId;
		int showtype = this.msgInfo.showType;
		// The notice shows when showType is 2 or the id has not been stored yet; for example,
		// showType 1 with a stored id finishes at once.
		if(showtype == 2 || !SettingsStore.getPrefs().containsPushMsgId(msgid)){
			setDialogTitle(msgInfo.title);
			messageText.setText(Html.fromHtml(msgInfo.content));
			messageText.setMovementMethod(LinkMovementMethod.getInstance());
			// Only the OK button remains, and in the forced case it becomes the quit button.
			setButtonsVisible(false);

			boolean isforce = msgInfo.forceFlag == 1;
			if(!isforce){
				setOkText("知道了");
				setOkClickHandler(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsStore.getPrefs().addPushMsgId(msgid);
					}
				});
			}else{
				// OK keeps its default auto-finish here, but the handler kills the process before
				// that finish runs.
				setOkText("退出游戏");
				setOkClickHandler(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsStore.getPrefs().addPushMsgId(msgid);
						AppUtils.clearAppData();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
			}
		}else{
			finish();
		}
	}
	
	private void showDownloadDialog() {
		final String msgid = this.msgInfo.msgId;
		int showtype = this.msgInfo.showType;
		String packageName = this.msgInfo.packageName;
		boolean isAppInstall = AppUtils.isAppInstalled(getBaseContext(), packageName);
		//已安装不显示，不是一次显示，且已显示过不显示
		if(!isAppInstall && (showtype == 2 || !SettingsStore.getPrefs().containsPushMsgId(msgid))){
			setDialogTitle(msgInfo.title);
			messageText.setText(Html.fromHtml(msgInfo.content));
			messageText.setMovementMethod(LinkMovementMethod.getInstance());
			setOkText("我要下载");
			// Both buttons store the id, so either choice stops the message from showing again
			// unless showType is 2.
			setOkClickHandler(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsStore.getPrefs().addPushMsgId(msgid);
					AppUtils.openDownloadUrl(getBaseContext(),msgInfo.downloadUrl);
				}
			});
			setCancelClickHandler(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsStore.getPrefs().addPushMsgId(msgid);
				}
			});
		}else{
			finish();
		}
	}
	
	private void showUpdateDialog() {
		final String msgid = this.msgInfo.msgId;
		int showtype = this.msgInfo.showType;
		boolean isforce = msgInfo.forceFlag == 1;
		//不是一次显示，且已显示过不显示
		if(showtype != 2 && SettingsStore.getPrefs().containsPushMsgId(msgid) && !isforce){
			finish();
		}else{
			setDialogTitle(msgInfo.title);
			messageText.setText(Html.fromHtml(msgInfo.content));
			messageText.setMovementMethod(LinkMovementMethod.getInstance());
			setOkText("我要下载");
			setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsStore.getPrefs().addPushMsgId(msgid);
					AppUtils.openDownloadUrl(getBaseContext(),msgInfo.downloadUrl);
				}
			},!isforce);
			if(isforce){
				setCancelText("退出游戏");
				setCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsStore.getPrefs().addPushMsgId(msgid);
						AppUtils.clearAppData();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						
					}
				},!isforce);
			}else{
				// A non-forced update keeps only the OK button.
				setButtonsVisible(false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the height changes here: landscape takes 80% of the display height and portrait
		// 50%, e.g. 864 px of a 1080 px tall landscape display.
		int orientation = GlobalState.getOrientation();
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setWindowSize(-1,0.8);
		}else{
			setWindowSize(-1,0.5);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back is consumed for forced messages, so the back key does not close them.
			if(this.msgInfo != null && msgInfo.forceFlag == 1){
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
