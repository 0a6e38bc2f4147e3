/*
 * Holds one category as an index with a Korean title and a Chinese title; the list adapter picks
 * which title to show from the saved language preference.
 */
package com.lorriria.hanguoking;

public class listitem_category {
   
    private int index;
    private String title;
    private String title_cn;
    
    public listitem_category(int nindex, String strTitle, String strTitle_cn){
       index = nindex;
       title = strTitle;
       this.title_cn = strTitle_cn;
    }
    
    public int getIndex(){
        return index;
    }
    
    public String getTitle(){
        return title;
    }

    public String getTitle_cn(){ return title_cn;}
    
    public void setIndex(int nindex){
        this.index = nindex;
    }
    
    public void setTitle(String newStr){
        this.title = newStr;
    }
    
    public void setTitle_cn(String newStr){this.title_cn = newStr;}
}
