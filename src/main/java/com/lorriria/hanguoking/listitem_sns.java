/*
 * Holds the single mutable title string of one SNS list entry.
 */
package com.lorriria.hanguoking;

public class listitem_sns {
    private String title;


    public listitem_sns(String title)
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
