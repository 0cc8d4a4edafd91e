// Stand-in for the game shell's sound check callback; the game's Java side calls nothing on it.
package org.cocos2dx.lua;

public interface CheckSoundCallBack {
}
