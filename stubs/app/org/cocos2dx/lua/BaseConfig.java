// Stand-in for the game shell's channel settings interface.
package org.cocos2dx.lua;

public interface BaseConfig {
    boolean isHaveFlashScreen();

    int getFlashScreenId();

    String getPartnerId();

    boolean isHaveExit();

    boolean isHaveOwnFlashScreen();
}
