/*
 * Holds one chat list entry: a message with its sender name, face id, timestamp and date, plus a
 * position code that the chat adapter uses to choose a right-side, left-side or date-divider
 * layout.
 */
package com.lorriria.hanguoking;

public class listitem_chat {
    
    private int index;
    /**
     * 1 selects the right-side bubble, 2 the left-side one, and 3 a date divider row whose shown
     * text comes from the message field.
     */
    private int postion;//right:1,left:2,date:3
    private String name; //이름
    /**
     * The adapter appends ".png" to this value to build the sender's photo address.
     */
    private String face; //페이스
    private String message ; //메시지
    private String timestamp; //시간
    private String date; //날짜

    public listitem_chat(int nindex,  int postoin, String name, String face,  String message, String timestamp, String date){
       this.index = nindex;
       this.postion = postoin;
       this.name = name;
       this.face = face;
       this.message = message;
       this.timestamp = timestamp;
       this.date = date;
    }
    
    public int getIndex(){
        return index;
    }
    public int getPostion(){
        return postion;
    }
    public String getName(){ return name;}
    public String getFace(){ return face;}
    public String getMessage(){
        return message;
    }
    public String getTimestamp(){
        return timestamp;
    }
    public String getDate(){
        return date;
    }


    public void setIndex(int nindex){
        this.index = nindex;
    }
    public void setPostion(int postoin){
    	this.postion = postoin;
    }
    public void setName(String name){ this.name = name;}
    public void setFace(String face){ this.face = face;}
    public void setMessage(String message){
        this.message = message;
    }
    public void setTimestamp(String timestamp){
        this.timestamp = timestamp;
    }
    public void setDate(String date){
        this.date = date;
    }
}
