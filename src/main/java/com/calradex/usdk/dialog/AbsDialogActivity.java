/*
 * Activity form of the shared dialog frame, for dialogs that are started as activities. onCreate
 * finishes at once if the sdk is not inited. Otherwise it locks the orientation to the global one,
 * drops the title bar, makes the window background transparent, inflates the common frame, inserts
 * the subclass body from createContentView and sets the window width. Callers then set texts and
 * handlers. onClick runs the OK or cancel handler and finishes unless that button's auto-dismiss
 * flag was cleared, and setWindowSize can later override the width or height as a fraction of the
 * display.
 */
package com.calradex.usdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.usdk.base.BaseWorkerActivity;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.ResourceIds;

public abstract class AbsDialogActivity extends BaseWorkerActivity implements 
				OnClickListener{

	private Context context;
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;
	private ImageView closeButton;
	
	private View buttonGroup;
	private OnClickListener okListener;
	private OnClickListener cancelListener;
	private boolean autoDismissOk = true;
	private boolean autoDismissCancel = true;
	private View contentView;
	
	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate is still called before finish because an activity must call it.
		// Subclasses have to check isFinishing after their own super call, since the frame is not
		// built on this path.
		if(!GlobalState.isSdkInited()){
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// This is set before super.onCreate so the activity starts in the sdk's orientation; any
		// value other than portrait maps to landscape.
		if(GlobalState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		this.context = this;
		// requestWindowFeature has to come before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if (AppUtils.getAndroidApiLevel() >= Build.VERSION_CODES.HONEYCOMB) {
			// Taps outside the window do not close it, so only the buttons, the close image or
			// back can end it.
			setFinishOnTouchOutside(false);
		}
		
		LinearLayout container = (LinearLayout) getLayoutInflater()
				.inflate(ResourceIds.Layout.commonDialog, null);
		titleView = container
				.findViewById(ResourceIds.Id.commonDialogTitleText);
		okButton = container.findViewById(ResourceIds.Id.commonDialogBtnOk);
		cancelButton = container.findViewById(ResourceIds.Id.commonDialogBtnCancel);
		buttonGroup = container.findViewById(ResourceIds.Id.commonDialogBtnDivider);
		closeButton = container.findViewById(ResourceIds.Id.commonDialogCloseImg);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		LinearLayout contentLayout = container
				.findViewById(ResourceIds.Id.commonDialogContent);
	
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		contentView = createContentView();
		contentLayout.addView(contentView, llp);
		
		setContentView(container);
		
		Window window = getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenSize[] = AppUtils.getScreenSize(this);
		int width = 0;
		// Same sizing rule as the view-based dialog: 80% of the shorter side in portrait, half the
		// longer side otherwise, e.g. 1080x1920 gives 864 px or 960 px.
		int minSize = Math.min(screenSize[0], screenSize[1]);
		int maxSize = Math.max(screenSize[0], screenSize[1]);
		int activityOrientation = GlobalState.getOrientation();
		if(activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			width = (int) (minSize * 0.8);
		}else{
			width = (int) (maxSize * 0.5);
		}
		lp.width = width;
		window.setAttributes(lp);
	}
	
	public void setWindowSize(double widthRatio,double heightRatio){
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        DisplayMetrics d = getApplicationContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸值
        int screenWidth = d.widthPixels;
        int screenHeight = d.heightPixels;
   
        // A ratio of -1 leaves that dimension untouched. For example, widthRatio -1 with
        // heightRatio 0.8 on a 1920 px tall display sets only the height, to 1536 px.
        if(widthRatio != -1){
	        lp.width = (int) (screenWidth * widthRatio); 
        }
        if(heightRatio != -1){
	        lp.height = (int) (screenHeight * heightRatio);
        }
        getWindow().setAttributes(lp);
	}

	protected abstract View createContentView();

	public void setOkListener(OnClickListener okListener,boolean auto) {
		this.autoDismissOk = auto;
		setOkClickHandler(okListener);
	}

	public void setCancelListener(OnClickListener cancelListener,boolean auto) {
		this.autoDismissCancel = auto;
		setCancelClickHandler(cancelListener);
	}

	public void setOkClickHandler(OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelClickHandler(OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setDialogTitle(String title) {
		this.titleView.setText(title);
	}

	public void setOkText(String okText) {
		this.okButton.setText(okText);
	}

	public void setCancelText(String cancelText) {
		this.cancelButton.setText(cancelText);
	}
	
	/**
	 * Only the cancel button and its divider are hidden; OK stays, which turns the frame into a
	 * single-button dialog.
	 */
	public void setButtonsVisible(boolean visible){
		this.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		this.buttonGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Handlers run before finish. The close image finishes without calling either handler.
		int id = v.getId();
		if (id == ResourceIds.Id.commonDialogBtnOk) {
			if (okListener != null) {
				okListener.onClick(v);
			}
			if (autoDismissOk) {
				finish();
			}
		} else if (id == ResourceIds.Id.commonDialogBtnCancel) {
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			if (autoDismissCancel) {
				finish();
			}
		}else if(id == ResourceIds.Id.commonDialogCloseImg){
			finish();
		}
	}
}
