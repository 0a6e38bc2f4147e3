/*
 * Holds the single mutable title string of one notification list entry.
 */
package com.lorriria.hanguoking;

public class listitem_notification {
    private String title;


    public listitem_notification(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title_r)
    {
        this.title = title_r;
    }
}
