package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the ShareSDK WeChat platform (a sign-in service, not rebuilt): its name.
 */
public class Wechat {

    public static final String NAME = "Wechat";
}
