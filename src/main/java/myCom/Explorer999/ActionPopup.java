package myCom.Explorer999;

import myCommon.AppState;

/**
 * The "Menu +" button's popup: the same operation menu the Menu key opens.
 */
class ActionPopup {
    public void show() {
        AppState.activity.shouldHandleBackKey();
    }
}
