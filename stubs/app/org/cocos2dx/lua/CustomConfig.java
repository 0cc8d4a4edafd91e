// Stand-in for the game shell's channel settings holder: it logs what it is given.
package org.cocos2dx.lua;

import android.util.Log;

public class CustomConfig {

    public static void init(String partnerId, int flashScreenId, boolean haveFlashScreen,
            boolean haveOwnFlashScreen, boolean haveExit) {
        Log.d("CustomConfig", "partnerId=" + partnerId + ", flashScreenId=" + flashScreenId
                + ", haveFlashScreen=" + haveFlashScreen + ", haveOwnFlashScreen=" + haveOwnFlashScreen
                + ", haveExit=" + haveExit);
    }
}
