/*
 * Holds one notice board post as mutable strings: its server id, author id, date, message, picture
 * file name, like and comment counts, and notice type. The constructor sets every field, and each
 * getter and setter reads or replaces one field without checks. The adapter uses the author id for
 * the avatar and for ownership, and the picture and message to decide what is visible. It uses
 * primary_id with noticetype to edit and delete the post.
 */
package com.lorriria.hanguoking;

public class listitem_noticeboard
{
    private String primary_id;
    private String userid;
    private String date;
    private String message;
    private String picture;
    /**
     * The counts are strings. The adapter shows them exactly as stored, and this class never sums
     * or parses them.
     */
    private String likeit_count;
    private String comment_count;
    private String noticetype;


    public listitem_noticeboard(String primary_id, String userid, String date, String message, String picture, String likeit_count, String comment_count, String noticetype)
    {
        this.primary_id = primary_id;
        this.userid = userid;
        this.date = date;
        this.message = message;
        this.picture = picture;
        this.likeit_count = likeit_count;
        this.comment_count = comment_count;
        this.noticetype = noticetype;
    }





    public String getPrimary_id() {return this.primary_id;}
    public String getUserid()
    {
        return this.userid;
    }
    public String getDate()
    {
        return this.date;
    }
    public String getMessage()
    {
        return this.message;
    }
    public String getPicture()
    {
        return this.picture;
    }
    public String getLikeit_count()
    {
        return this.likeit_count;
    }
    public String getComment_count()
    {
        return this.comment_count;
    }
    public String getNoticetype() {return this.noticetype;}



    public void setPrimary_id(String str) {this.primary_id = str;}
    public void setUserid(String str)
    {
        this.userid = str;
    }
    public void setDate(String str)
    {
        this.date = str;
    }
    public void setMessage(String str)
    {
        this.message = str;
    }
    public void setPicture(String str)
    {
        this.picture = str;
    }
    public void setLikeit_count(String str)
    {
        this.likeit_count = str;
    }
    public void setComment_count(String str)
    {
        this.comment_count = str;
    }
    public void setNoticetype(String str) {this.noticetype = str;}
}
