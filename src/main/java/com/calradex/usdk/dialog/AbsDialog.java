/*
 * Base for dialogs that share one frame layout. The constructor inflates the frame, wires the OK,
 * cancel and close views to this object's onClick, asks the subclass for its body through
 * createContentView, and sizes the window from the screen and the global orientation. Callers then
 * set the title and button text and register an OK handler. onClick routes each press to its
 * handler and dismisses the dialog unless auto-dismiss was turned off.
 */
package com.calradex.usdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.usdk.base.WorkerDialog;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.ResourceIds;

public abstract class AbsDialog extends WorkerDialog implements
		View.OnClickListener {

	
	private TextView titleView;
	private Button okButton;
	private Button cancelButton;
	private ImageView closeButton;
	
	private View buttonGroup;
	private View buttonContainer;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	/**
	 * When true, the dialog dismisses itself after the OK handler returns; setOkListener can clear
	 * it so that OK keeps the dialog open.
	 */
	private boolean autoDismissOk = true;
	private boolean autoDismissCancel = true;
	private View contentView;
	
	public AbsDialog(Activity activity){
		this(activity, ResourceIds.Style.hgSdkDialog);
	}

	public AbsDialog(Activity activity, int theme) {
		super(activity, theme);

		View container = getLayoutInflater().inflate(
				ResourceIds.Layout.commonDialog, null);
		
		buttonContainer = container.findViewById(ResourceIds.Id.commonDialogBottomBar);
		titleView = container.findViewById(ResourceIds.Id.commonDialogTitleText);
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

		// This is called from the base constructor, so it runs before the subclass's own field
		// initializers and constructor body, and an override must not rely on them.
		contentView = createContentView();
		contentLayout.addView(contentView, llp);

		setContentView(container);
		
		Window window = getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenSize[] = AppUtils.getScreenSize(this.activity);
		int width = 0;
		// Portrait takes 80% of the shorter side, otherwise half the longer side: a 1080x1920
		// screen gives 864 px in portrait and 960 px in landscape. Only the width is set; the
		// height keeps the window's own value.
		if(GlobalState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			width = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
		}else{
			width = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
		}
		lp.width = width;
		window.setAttributes(lp);
	}

	protected abstract View createContentView();

	public void setOkListener(View.OnClickListener okListener,boolean autoDismiss) {
		this.autoDismissOk = autoDismiss;
		setOkClickHandler(okListener);
	}

	public void setOkClickHandler(View.OnClickListener okListener) {
		this.okListener = okListener;
	}
	
	public void setDialogTitle(String title) {
		this.titleView.setText(title);
	}

	public void setOkText(String okText) {
		this.okButton.setText(okText);
	}
	
	public void setOkEnabled(boolean enabled){
		this.okButton.setEnabled(enabled);
	}
	
	public void setButtonsVisible(boolean visible){
		this.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		this.buttonGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateContainerVisibility();
	}
	
	/**
	 * The whole bottom bar is hidden only when both buttons are gone, so an empty strip is not
	 * left under the body.
	 */
	private void updateContainerVisibility(){
		if(okButton.getVisibility() == View.GONE && 
		   cancelButton.getVisibility() == View.GONE){
			
			buttonContainer.setVisibility(View.GONE);
		}else{
			buttonContainer.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onClick(View v) {
		// The handler runs before dismiss, so it still sees the dialog open. The close image
		// dismisses without calling either handler.
		int id = v.getId();
		if (id == ResourceIds.Id.commonDialogBtnOk) {
			if (okListener != null) {
				okListener.onClick(v);
			}
			if (autoDismissOk) {
				dismiss();
			}
		} else if (id == ResourceIds.Id.commonDialogBtnCancel) {
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			if (autoDismissCancel) {
				dismiss();
			}
		}else if(id == ResourceIds.Id.commonDialogCloseImg){
			dismiss();
		}
	}
}
