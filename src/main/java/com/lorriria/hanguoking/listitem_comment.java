/*
 * Holds one comment record as an index, a primary id, the author's user id, a date string and the
 * message text, with a getter and a setter for each field and no validation.
 */
package com.lorriria.hanguoking;

public class listitem_comment {
   
    private int index;
    private String primary_id;
    private String userid;
    private String date;
    private String message ;


    /**
     * Arguments are stored in field order; the four adjacent String parameters must not be
     * swapped, since the compiler cannot catch it.
     */
    public listitem_comment(int nindex,  String primary_id, String userid,  String date, String message){
       this.index = nindex;
       this.primary_id = primary_id;
       this.userid = userid;
       this.date = date;
       this.message = message;
    }
    
    public int getIndex(){
        return index;
    }
    public String getPrimary_id(){
        return primary_id;
    }
    public String getUserid(){
        return userid;
    }
    public String getDate(){
        return date;
    }
    public String getMessage(){
        return message;
    }


    
    public void setIndex(int nindex){
        this.index = nindex;
    }
    public void setPrimary_id(String primary_id){
        this.primary_id = primary_id;
    }
    public void setUserid(String userid){
        this.userid = userid;
    }
    public void setDate(String date){
        this.date = date;
    }
    public void setMessage(String message){
        this.message = message;
    }
}
