/*
 * showUser fills one fixed account at once and calls the listener on the caller's thread; ShareSDK
 * authorizes through the platform first.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in (see ShareSDK): one sign-in platform. showUser signs in its one stand-in account at
 * once and completes with ACTION_USER_INFOR on the listener.
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        db.userId = "standin-" + name.toLowerCase() + "-user";
        db.userName = name + " User";
        db.userGender = "m";
        db.userIcon = "http://chat-server.example:9192/photos/" + db.userId + ".png";
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }
}
