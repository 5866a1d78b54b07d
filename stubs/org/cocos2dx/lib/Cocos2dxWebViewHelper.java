/*
 * Stand-in for the cocos2d-x engine's Cocos2dxWebViewHelper: only the request code of its
 * web view's file chooser.
 */
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {
    public static final int RESULT_CHOOSE_PICTURE = 100;
}
