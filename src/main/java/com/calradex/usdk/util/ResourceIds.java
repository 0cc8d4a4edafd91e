/*
 * Looks up ids, layouts and styles by name at runtime through Resources.getIdentifier in the
 * context's own package, so resources are found without the generated R class. Each nested class
 * resolves all its fields once, in its static initializer, the first time the class is used.
 * setContext must therefore run before Id, Layout or Style is first touched. Otherwise
 * getResourceId dereferences a null context, class initialization fails with
 * ExceptionInInitializerError, and later use gives NoClassDefFoundError. Values stay fixed
 * afterwards, and getIdentifier yields 0 for a name it cannot find.
 */
package com.calradex.usdk.util;

import android.content.Context;

/**
 * 资源ids工具
 */
public final class ResourceIds {

	/**
	 * Read only while a nested class is being initialized; changing it afterwards does not change
	 * ids that were already resolved.
	 */
	private static Context appContext;
	
	/**
	 * Must be called before the first use of any nested class, because their fields read
	 * appContext at class load.
	 */
	public static void setContext(Context context){
		appContext = context;
	}
	
	/**
	 * The lookup goes by exact name and type in context.getPackageName(); a missing resource gives
	 * 0, and passing 0 to a view or inflater call then fails at that point.
	 */
	private static int getResourceId(String resourceName,String resourceType,Context context){
		return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	}
	
	/**
	 * All of these are looked up with type "id"; each name string must match the android:id in the
	 * layout XML character for character.
	 */
	public final static class Id{

		public static int layerBackImage = getResourceId("hg_layer_back_image","id",appContext);
		public static int layerTitleText = getResourceId("hg_layer_title_text","id",appContext);
		public static int layerRightImage = getResourceId("hg_layer_right_image","id",appContext);
		
		public static int tvDialogMessage = getResourceId("hg_tv_dialog_message","id",appContext);
		public static int dialogBtnDiver = getResourceId("hg_dialog_btn_diver","id",appContext);
		public static int layoutCommon = getResourceId("hg_layout_common","id",appContext);
		
		public static int btnPay = getResourceId("hg_btn_pay", "id", appContext);
		public static int tvPayMoney = getResourceId("hg_tv_pay_money", "id", appContext);
		public static int tvMoney = getResourceId("hg_tv_money", "id", appContext);
		
		public static int etUsername = getResourceId("hg_et_username","id",appContext);
		public static int etPassword = getResourceId("hg_et_password","id",appContext);
		public static int tvGotoLogin = getResourceId("hg_tv_goto_login","id",appContext);
		public static int tvGotoRegister = getResourceId("hg_tv_goto_register","id",appContext);
		public static int tvUseTestAccount = getResourceId("hg_tv_use_test_account","id",appContext);

		public static int commonListView = getResourceId("hg_common_list","id", appContext);
		/**
		 * This uses the same name as Layout.commonTitleBar but a different type, so the two
		 * lookups return different values.
		 */
		public static int commonTitleBar = getResourceId("hg_common_title_bar", "id",  appContext);
		public static int commonDialogBottomBar = getResourceId("hg_common_dialog_bottom_bar", "id",  appContext);
		
		public static int customTipsLayout = getResourceId("hg_custom_tipslayout", "id", appContext);
		
		public static int commonDialogContent = getResourceId("hg_common_dialog_content", "id", appContext);
		public static int commonDialogCloseImg = getResourceId("hg_common_dialog_close_img", "id", appContext);
		public static int commonDialogTitleText = getResourceId("hg_common_dialog_title_text", "id", appContext);
		public static int commonDiaogTitleBar = getResourceId("hg_common_diaog_title_bar", "id", appContext);
		public static int commonLayout = getResourceId("hg_common_layout", "id", appContext);
		public static int commonDialogBtnOk = getResourceId("hg_common_dialog_btn_ok", "id", appContext);
		public static int commonDialogBtnCancel = getResourceId("hg_common_dialog_btn_cancel", "id", appContext);
		public static int commonDialogBtnDivider = getResourceId("hg_common_dialog_btn_divider", "id", appContext);

		public static int tvPayIntro = getResourceId("hg_tv_pay_intro", "id", appContext);
	}


	/**
	 * Layout ids for inflating views; a name here must match the XML file name without its
	 * extension.
	 */
	public final static class Layout{

		public static int commonDialog = getResourceId("hg_common_dialog", "layout", appContext);
		public static int dialogDebugLogin = getResourceId("hg_dialog_debug_login","layout",appContext);
		public static int dialogDebugRegister = getResourceId("hg_dialog_debug_register","layout",appContext);
		public static int commonTitleBar = getResourceId("hg_common_title_bar","layout",appContext);

		public static int commonDialogText = getResourceId("hg_common_dialog_text", "layout", appContext);
		public static int commonListView = getResourceId("hg_common_listview", "layout", appContext);
		public static int commonDialogBottomBar = getResourceId("hg_common_dialog_bottom_bar", "layout", appContext);

		public static int dialogDebugPay = getResourceId("hg_dialog_debug_pay", "layout", appContext);
		public static int activityDebugPay = getResourceId("hg_activity_debug_pay", "layout", appContext);
	}


	/**
	 * Style ids from the style resources, looked up with type "style" by the exact names given.
	 */
	public final static class Style{

		public static int hgSdk = getResourceId("HgSDK", "style", appContext);
		public static int hgSdkDivider = getResourceId("HgSDK_Divider", "style", appContext);
		public static int hgSdkDividerHorizontal = getResourceId("HgSDK_Divider_Horizontal", "style", appContext);
		public static int hgSdkDividerVertical = getResourceId("HgSDK_Divider_Vertical", "style", appContext);
		public static int hgSdkDialog = getResourceId("HgSdkDialog", "style", appContext);
	}
}
