// Stand-in for the com.zaaach TopRightMenu library (the version this app calls is not served): a small working replacement of the called members.
package com.zaaach.toprightmenu;

public class MenuItem {
    private final String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    // The menu's ArrayAdapter shows this.
    @Override
    public String toString() {
        return text;
    }
}
