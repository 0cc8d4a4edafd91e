// Stand-in for the game's engine-side main activity (cocos2d-x Lua shell): only the calls the
// game's Java side implements.
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class AppActivity extends Cocos2dxActivity {

    public abstract void _initSDK(InitSDKCallBack callBack);

    public abstract void backClick();

    public abstract void _doLogin(LoginCallBack callBack);

    public abstract void _doPay(PayBeans payBeans);

    public abstract void _doUserInfo(String info);

    public abstract void _checkSound(CheckSoundCallBack callback);

    public abstract void showExitTips();
}
