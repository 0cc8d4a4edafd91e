// Stand-in for the game shell's pay data; the game's Java side reads nothing from it.
package org.cocos2dx.lua;

public class PayBeans {
}
