package cn.sharesdk.framework;

/**
 * Stand-in (see ShareSDK): the signed-in account of a Platform, empty until showUser.
 */
public class PlatformDb {

    String userId;
    String userName;
    String userGender;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
