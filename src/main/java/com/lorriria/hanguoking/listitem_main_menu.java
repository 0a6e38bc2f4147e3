/*
 * Holds one home menu entry, whose title the menu adapter writes into each row.
 */
package com.lorriria.hanguoking;

/**
 * One home menu row: its position and title.
 */
public class listitem_main_menu {
    private int index;
    private String title;

    public listitem_main_menu(int nindex, String title)
    {
        this.index = nindex;
        this.title = title;
    }

    public String getTitle()
    {
        return this.title;
    }
}
