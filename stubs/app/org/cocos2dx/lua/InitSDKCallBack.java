// Stand-in for the game shell's init callback.
package org.cocos2dx.lua;

public interface InitSDKCallBack {
    void _initFinish(String code, String msg);
}
