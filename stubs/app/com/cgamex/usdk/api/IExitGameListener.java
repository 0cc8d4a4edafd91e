// Stand-in for the CGamex channel SDK's exit callback (see CGamexSDK).
package com.cgamex.usdk.api;

public interface IExitGameListener {
    void onSdkExit();
}
