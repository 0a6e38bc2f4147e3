/*
 * Holds one duty-free listing as plain mutable data: a title and body in a default form plus
 * Chinese, Japanese and English variants; display strings such as reward rate, number, type and
 * order; image file names; two banner URLs; and coupon and pre-registration fields. The
 * constructor sets every field, and each field can then be read or replaced through its own getter
 * and setter. No method checks, parses or converts a value. The adapter below reads only the
 * thumbnail name and the four title variants.
 */
package com.lorriria.hanguoking;

public class listitem_dutyfree
{
    /**
     * Stored as given. The adapter below picks an item by its list position, not by this value.
     */
    private int index;
    /**
     * This is the default title, with no language suffix. The adapter shows it when the device
     * language is Korean. For Chinese, and for any language it does not match, it shows the _cn
     * variant.
     */
    private String title;
    private String title_cn;
    private String title_jp;
    private String title_en;
    private String content;
    private String content_cn;
    private String content_jp;
    private String content_en;
    /**
     * Reward rate, number and order are text, so any numeric use, sorting or formatting needs
     * parsing by the caller. This class never converts them.
     */
    private String reward_rate;
    private String number;
    private String type;
    private String order;
    /**
     * The image fields hold file names, not URLs. The adapter appends image_thumb to the server's
     * upload path.
     */
    private String image_main;
    private String image_main02;
    private String image_thumb;

    private String banner_url01;
    private String banner_url02;

    /**
     * This is a boxed Boolean, so it may be null. Unboxing it into a boolean without a null check
     * would throw.
     */
    private Boolean pre_registration;
    private String coupon_number;
    private String coupon_status;


    /**
     * The parameter order differs from the field order. After image_thumb come coupon_number,
     * coupon_status and pre_registration, then the two banner URLs. Callers passing arguments by
     * position must follow this signature, not the field list.
     */
    public listitem_dutyfree(int index, String title, String title_cn, String title_jp, String title_en, String content, String content_cn, String content_jp, String content_en, String reward_rate, String number, String type, String order, String image_main, String image_main02, String image_thumb, String coupon_number, String coupon_status, Boolean pre_registration, String banner_url01, String banner_url02)
    {
        this.index = index;
        this.title = title;
        this.title_cn = title_cn;
        this.title_jp = title_jp;
        this.title_en = title_en;
        this.content = content;
        this.content_cn = content_cn;
        this.content_jp = content_jp;
        this.content_en = content_en;
        this.reward_rate = reward_rate;
        this.number = number;
        this.type = type;
        this.order = order;

        this.image_main = image_main;
        this.image_main02 = image_main02;
        this.image_thumb = image_thumb;

        this.banner_url01 = banner_url01;
        this.banner_url02 = banner_url02;

        this.pre_registration = pre_registration;
        this.coupon_number = coupon_number;
        this.coupon_status = coupon_status;
    }

    public int getIndex()
    {
        return this.index;
    }
    public String getTitle()
    {
        return this.title;
    }
    public String getTitle_cn()
    {
        return this.title_cn;
    }
    public String getTitle_jp()
    {
        return this.title_jp;
    }
    public String getTitle_en()
    {
        return this.title_en;
    }
    public String getContent()
    {
        return this.content;
    }
    public String getContent_cn()
    {
        return this.content_cn;
    }
    public String getContent_jp()
    {
        return this.content_jp;
    }
    public String getContent_en()
    {
        return this.content_en;
    }
    public String getReward_rate()
    {
        return this.reward_rate;
    }
    public String getNumber()
    {
        return this.number;
    }
    public String getType()
    {
        return this.type;
    }
    public String getOrder()
    {
        return this.order;
    }
    public String getImage_main()
    {
        return this.image_main;
    }
    public String getImage_main02()
    {
        return this.image_main02;
    }
    public String getImage_thumb()
    {
        return this.image_thumb;
    }
    public String getBanner_url01()
    {
        return this.banner_url01;
    }
    public String getBanner_url02()
    {
        return this.banner_url02;
    }
    public Boolean getPre_registration()
    {
        return this.pre_registration;
    }
    public String getCoupon_number()
    {
        return this.coupon_number;
    }
    public String getCoupon_status()
    {
        return this.coupon_status;
    }




    /**
     * The setters overwrite without validation, so null and empty strings are stored as given.
     */
    public void setIndex(int index_r)
    {
        this.index = index_r;
    }
    public void setTitle(String title_r)
    {
        this.title = title_r;
    }
    public void setTitle_cn(String title_cn_r)
    {
        this.title_cn = title_cn_r;
    }
    public void setTitle_jp(String title_jp_r)
    {
        this.title_jp = title_jp_r;
    }
    public void setTitle_en(String title_en_r)
    {
        this.title_en = title_en_r;
    }
    public void setContent(String content_r)
    {
        this.content = content_r;
    }
    public void setContent_cn(String content_cn_r)
    {
        this.content_cn = content_cn_r;
    }
    public void setContent_jp(String content_jp_r)
    {
        this.content_jp = content_jp_r;
    }
    public void setContent_en(String content_en_r)
    {
        this.content_en = content_en_r;
    }
    public void setReward_rate(String reward_rate_r) {this.reward_rate = reward_rate_r;}
    public void setNumber(String number_r)
    {
        this.number = number_r;
    }
    public void setType(String type_r)
    {
        this.type = type_r;
    }
    public void setOrder(String order_r)
    {
        this.order = order_r;
    }
    public void setImage_main(String image_main_r)
    {
        this.image_main = image_main_r;
    }
    public void setImage_main02(String image_main_r)
    {
        this.image_main02 = image_main_r;
    }
    public void setImage_thumb(String image_thumb_r)
    {
        this.image_thumb = image_thumb_r;
    }
    public void setBanner_url01(String strURL)
    {
        this.banner_url01 = strURL;
    }
    public void setBanner_url02(String strURL)
    {
        this.banner_url02 = strURL;
    }
    public void setPre_registration(Boolean bFlag)
    {
        this.pre_registration = bFlag;
    }
    public void setCoupon_number(String coupon_number_r)
    {
        this.coupon_number = coupon_number_r;
    }
    public void setCoupon_status(String coupon_status_r)
    {
        this.coupon_status = coupon_status_r;
    }
}
