/*
 * Receives open or hidden notices from translate animations, and show, hide and icon calls from
 * animate.
 */
package com.zendatix.parboti.animation;

public interface MenuShowStateListener {
    void toolbarMenuIsOpened();

    void toolbarMenuIsHidden();

    void showMenu();

    void hideMenu();

    void changeMenuIcon();
}
