/*
 * Exercises the socket request API directly, without screens. Each request runs through reply, and
 * the test checks the Message's what code and, through at, chosen fields of its JSON obj. Every
 * socket test calls home() before sending requests. Steps in a test build on earlier ones: a
 * member is joined or a notice is written, then changed, read back and removed, so the order of
 * calls matters. Two paths use plain HTTP instead: staff chat replies, and picture upload and
 * download.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.PASSWORD;
import static com.lorriria.hanguoking.AppTestSupport.home;
import static com.lorriria.hanguoking.AppTestSupport.joinByEmail;
import static com.lorriria.hanguoking.AppTestSupport.reply;
import static com.lorriria.hanguoking.AppTestSupport.uniqueEmail;
import static com.lorriria.hanguoking.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorriria.hanguoking.network.ActoySocketIO;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActoySocketIOTest {

    /**
     * Every key a login reply must carry. at fails on any key that is missing, so a reply without
     * one of these fields fails both login tests.
     */
    private static final String MEMBER_KEYS = "email password subid wechat weibo qq passport_number member_code imm_count"
            + " profile.name profile.gender profile.location profile.picture profile.phone profile.member_join_date"
            + " profile.recent_purchase_date profile.purchase_count profile.purchase_amount profile.total_reward"
            + " profile.expect_reward profile.non_payment_reward profile.this_month_reward profile.birthday"
            + " profile.country_number profile.recommend_id account_info.account_type account_info.account_country"
            + " account_info.account_number account_info.account_name account_info.bank_name immigration_info.passport_name"
            + " immigration_info.entry_date immigration_info.entry_place immigration_info.entry_air_number"
            + " immigration_info.departure_date immigration_info.departure_place immigration_info.departure_air_number"
            + " immigration_info.hotel_name immigration_info.room_number";
    /**
     * Fields every listed notice must have.
     */
    private static final String NOTICE_KEYS = "_id noticetype userid view_date message picture likeit_users comments";
    /**
     * Base of the upload and file-serving endpoints that upload and download use.
     */
    private static final String SERVER = "http://notice-server.example:9192/";

    /** Email member: checks, join, login, password find/change, modify, add-info, bank, immigration, logout, drop. */
    @Test
    public void emailMemberJoinsLogsInAndKeepsAccount() throws Exception {
        home();
        String email = uniqueEmail("net");
        String subid = "n" + Long.toString(System.nanoTime(), 36);
        assertEquals(true, obj(() -> ActoySocketIO.onEvent_Id_Check(email), 1006).getBoolean("use_check"));
        // Sub id checks also return a number: 1 for the fresh sub id, 8 for "12345", and 0 once
        // the join has taken the sub id.
        assertEquals("true 1", at(obj(() -> ActoySocketIO.onEvent_Sub_Id_Check(subid), 1007), "use_check number"));
        assertEquals("false 8", at(obj(() -> ActoySocketIO.onEvent_Sub_Id_Check("12345"), 1007), "use_check number"));
        // An unknown recommend id refuses the join with 1070 and stores nothing, so the same email
        // and sub id can join right after with 90001.
        code(() -> join(email, subid, "nobody"), 1070);
        code(() -> join(email, subid, "90001"), 1011);
        // The same email with a different sub id is answered with 1012.
        code(() -> join(email, subid + "x", ""), 1012);
        assertEquals(false, obj(() -> ActoySocketIO.onEvent_Id_Check(email), 1006).getBoolean("use_check"));
        assertEquals("false 0", at(obj(() -> ActoySocketIO.onEvent_Sub_Id_Check(subid), 1007), "use_check number"));

        code(() -> ActoySocketIO.onEvent_Login(email, "wrong", "0000"), 1002);
        // The right password returns the member object with 1001, and the wrong one above gets
        // 1002.
        JSONObject member = obj(() -> ActoySocketIO.onEvent_Login(email, PASSWORD, "0000"), 1001);
        at(member, MEMBER_KEYS);
        // imm_count is 0 before any immigration save, and the later login shows 1 after one save.
        assertEquals(email + " " + subid + " 90001 0000 0",
                at(member, "email subid profile.recommend_id member_code imm_count"));

        code(() -> ActoySocketIO.onEvent_Password_Find(email), 1066);
        code(() -> ActoySocketIO.onEvent_Password_Find("no" + email), 1067);
        // A password change needs the current password. After 1015 the old password gets 1017 for
        // modify, bank and immigration, and 1002 for login.
        code(() -> ActoySocketIO.onEvent_Password_Change(email, "wrong", "pw5678"), 1017);
        code(() -> ActoySocketIO.onEvent_Password_Change(email, PASSWORD, "pw5678"), 1015);
        code(() -> ActoySocketIO.onEvent_Member_Modify(email, PASSWORD, "Kim", "female", subid, "+82", "010", "1991.02.02"), 1017);
        assertEquals("Kim female", at(obj(() -> ActoySocketIO.onEvent_Member_Modify(email, "pw5678", "Kim", "female",
                subid, "+82", "010", "1991.02.02"), 1018), "profile.name profile.gender"));
        // Add-info takes no password and replaces the sub id and country number given at the join.
        assertEquals(subid + "y +86", at(obj(() -> ActoySocketIO.onEvent_Member_Add_Info(email, subid + "y", "female", "+86",
                "0109", "1992.03.03"), 1028), "subid profile.country_number"));

        code(() -> ActoySocketIO.onEvent_Bank_Account_Modify(email, PASSWORD, "bank", "KR", "Hana", "Kim", "123"), 1017);
        // This reply names the country bankcountry, while the login reply's member object calls it
        // account_info.account_country.
        assertEquals("bank KR Hana Kim 123", at(obj(() -> ActoySocketIO.onEvent_Bank_Account_Modify(email, "pw5678",
                "bank", "KR", "Hana", "Kim", "123"), 1022), "account_type bankcountry bankname account_name account_number"));
        code(() -> immigration(email, PASSWORD, "90002"), 1017);
        // The immigration save refuses the old password with 1017 and an unknown recommend id with
        // 1070, and saves with 1024 only when both are valid.
        code(() -> immigration(email, "pw5678", "nobody"), 1070);
        assertEquals("KIM M1 2024.05.01 2024.05.09 ICN KE1 90002 Lotte 101", at(obj(() -> immigration(email, "pw5678", "90002"), 1024),
                "passport_name passport_number entry_date departure_date departure_place departure_air_no recommend_id hotel_name room_number"));

        code(() -> ActoySocketIO.onEvent_Login(email, PASSWORD, "0000"), 1002);
        assertEquals("Kim Hana Lotte 1", at(obj(() -> ActoySocketIO.onEvent_Login(email, "pw5678", "0000"), 1001),
                "profile.name account_info.bank_name immigration_info.hotel_name imm_count"));
        code(() -> ActoySocketIO.onEvent_Logout(email), 1005);
        code(() -> ActoySocketIO.onEvent_Member_Drop(email, PASSWORD), 1017);
        // A drop succeeds once with 1064. Repeating it gets 1065, and the email can no longer log
        // in.
        code(() -> ActoySocketIO.onEvent_Member_Drop(email, "pw5678"), 1064);
        code(() -> ActoySocketIO.onEvent_Member_Drop(email, "pw5678"), 1065);
        code(() -> ActoySocketIO.onEvent_Login(email, "pw5678", "0000"), 1002);
    }

    /** SNS member: SNS-id check, SNS join (once per SNS id) and SNS login. */
    @Test
    public void snsMemberJoinsAndLogsIn() throws Exception {
        home();
        String email = uniqueEmail("netsns");
        // A nanoTime suffix gives each run an SNS id that is still free.
        String snsid = "net-wechat-" + System.nanoTime();
        assertEquals(true, obj(() -> ActoySocketIO.onEvent_SNS_Id_Check("Wechat", snsid), 1008).getBoolean("use_check"));
        // Login with an SNS id that has not joined answers 1004. After the join, the same login
        // answers 1003 with the member.
        code(() -> ActoySocketIO.onEvent_Login_SNS("Wechat", snsid, "0000"), 1004);
        code(() -> ActoySocketIO.onEvent_Join_SNS("Wechat", email, snsid, PASSWORD, "Wechat User", "male", ""), 1010);
        // A second join with the same SNS id but another email gets 1012, so the SNS id alone
        // blocks the rejoin.
        code(() -> ActoySocketIO.onEvent_Join_SNS("Wechat", "x" + email, snsid, PASSWORD, "Wechat User", "male", ""), 1012);
        assertEquals(false, obj(() -> ActoySocketIO.onEvent_SNS_Id_Check("Wechat", snsid), 1008).getBoolean("use_check"));
        JSONObject member = obj(() -> ActoySocketIO.onEvent_Login_SNS("Wechat", snsid, "0000"), 1003);
        at(member, MEMBER_KEYS);
        // The SNS id is stored under the key named after the SNS type sent with the join.
        assertEquals(email + " " + snsid + " Wechat User male", at(member, "email wechat profile.name profile.gender"));
    }

    /** Sale: categories, stores of a category, one coupon per store, losing fee once per coupon. */
    @Test
    public void saleListsStoresAndGivesOneCouponPerStore() throws Exception {
        home();
        String email = uniqueEmail("netsale");
        joinByEmail(email);
        JSONArray categories = arr(ActoySocketIO::onEvent_Store_Category_List, 1068);
        assertEquals("1 면세점 免税店", at(categories.getJSONObject(0), "id title title_cn"));
        assertEquals(2, categories.getJSONObject(1).getInt("id"));
        // Category "9" is answered with 1014 instead of a 1013 store list.
        code(() -> ActoySocketIO.onEvent_Store_List(email, "9"), 1014);

        JSONArray stores = arr(() -> ActoySocketIO.onEvent_Store_List(email, "1"), 1013);
        assertEquals(2, stores.length());
        // Before any coupon, the first store's coupon_number is empty, which is why the joined
        // result has two spaces: "101  false".
        assertEquals("101  false", at(stores.getJSONObject(0), "number coupon_number pre_registration"));
        at(stores.getJSONObject(1), "title title_cn title_jp title_en content content_cn content_jp content_en reward_rate type order"
                + " image_main image_main02 image_thumb coupon_status banner_url01 banner_url02");
        code(() -> ActoySocketIO.onEvent_Coupon_Provide_Request(email, "101", "서울 면세점", "0000"), 1026);
        // A second coupon request for the same store gets 1027. The number from the first request
        // is then read back from the store list.
        code(() -> ActoySocketIO.onEvent_Coupon_Provide_Request(email, "101", "서울 면세점", "0000"), 1027);
        String coupon = arr(() -> ActoySocketIO.onEvent_Store_List(email, "1"), 1013).getJSONObject(0).getString("coupon_number");
        assertNotEquals("", coupon);

        // A losing fee needs the store's coupon number. An unknown number gets 1062; the real one
        // gets 1061 the first time and 1063 after that.
        code(() -> ActoySocketIO.onEvent_Losingfee_Request(email, "1000", "101", "서울 면세점", "nope"), 1062);
        code(() -> ActoySocketIO.onEvent_Losingfee_Request(email, "1000", "101", "서울 면세점", coupon), 1061);
        code(() -> ActoySocketIO.onEvent_Losingfee_Request(email, "1000", "101", "서울 면세점", coupon), 1063);
    }

    /** Cashback: the member's rows as the cashback screen reads them; none for a fresh member. */
    @Test
    public void cashbackListsTheMembersRows() throws Exception {
        home();
        String subid = "c" + Long.toString(System.nanoTime(), 36);
        // The fixed cashback account may exist from earlier runs, so both 1011 and 1012 are
        // accepted, and its rows are the same either way.
        int joined = reply(() -> join("cashback@member.example", subid, "")).what;
        assertTrue("join answered " + joined, joined == 1011 || joined == 1012);
        JSONArray rows = arr(() -> ActoySocketIO.onEvent_Cashback_Info("cashback@member.example"), 1030);
        assertEquals(4, rows.length());
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            at(rows.getJSONObject(i), "email name date barcode purchasing_office purchase_amount purchase_model rebate_amount"
                    + " reward_rate reward_amount reward_date");
            seen.append(at(rows.getJSONObject(i), "status reward_amount coupon_type refund_type refund")).append(';');
        }
        // Each row gives status, reward_amount, coupon_type, refund_type and refund. An empty
        // refund_type leaves two spaces, as in "accept 10000 0  0".
        assertEquals("accept 10000 0  0;complete 20000 0  0;complete 5000 1000  0;complete 3000 0 cash 3000;", seen.toString());

        String email = uniqueEmail("netcash");
        joinByEmail(email);
        // A joined member with no rows gets 1032, and an email that never joined gets 1031.
        code(() -> ActoySocketIO.onEvent_Cashback_Info(email), 1032);
        code(() -> ActoySocketIO.onEvent_Cashback_Info("no" + email), 1031);
    }

    /** Chat: the member's message echoed, the history, and a staff reply reaching the logged-in member. */
    @Test
    public void chatSendsHistoryAndReceivesStaffReplies() throws Exception {
        home();
        String email = uniqueEmail("netchat");
        joinByEmail(email);
        // The member logs in first, so the staff reply can be pushed to a logged-in member.
        code(() -> ActoySocketIO.onEvent_Login(email, PASSWORD, "0000"), 1001);
        JSONObject sent = obj(() -> ActoySocketIO.onEvent_Member_SendMessage(email, "0", "hello", ""), 1033);
        at(sent, "date time");
        // managerid is empty on the member's own message, hence the trailing space.
        assertEquals(email + " hello 0 ", at(sent, "id msg snstype managerid"));

        // staffReply posts over HTTP, and reply waits for the Message that the socket then pushes.
        // On snstype "0" it arrives as 1037, and on "3" as 1040.
        JSONObject staff = obj(() -> staffReply(email, "0", "welcome"), 1037);
        at(staff, "date time");
        assertEquals(email + " welcome Lee 0", at(staff, "id msg select_manager_id snstype"));
        assertEquals("3", obj(() -> staffReply(email, "3", "later"), 1040).getString("snstype"));

        JSONArray history = arr(() -> ActoySocketIO.onEvent_Member_Get_Message(email, "0"), 1042);
        assertEquals(2, history.length());
        at(history.getJSONObject(0), "date time");
        // The snstype "0" history holds two rows, the member's message at chat_pos 1 and the staff
        // reply at chat_pos 2, so the "3" reply is not in it. The second fetch reads 0 for the
        // staff row's sns_badge_count.
        assertEquals(email + " hello 1 0 1", at(history.getJSONObject(0), "userid message chat_pos snstype sns_badge_count"));
        assertEquals("welcome 2 Lee false", at(history.getJSONObject(1), "message chat_pos managerid sns_state"));
        assertEquals(0, arr(() -> ActoySocketIO.onEvent_Member_Get_Message(email, "0"), 1042).getJSONObject(1).getInt("sns_badge_count"));
        code(() -> ActoySocketIO.onEvent_Member_Get_Message("no" + email, "0"), 1043);
    }

    /** Notices: write, list, get, like, comment, delete comment, modify, delete picture, delete. */
    @Test
    public void noticeGoesThroughItsWholeLife() throws Exception {
        home();
        String email = uniqueEmail("netnotice");
        String text = "notice " + System.nanoTime();
        joinByEmail(email);
        // A notice with empty text and no picture is refused with 1045.
        code(() -> ActoySocketIO.onEvent_Notice_Message_Request("1", email, "", ""), 1045);
        code(() -> ActoySocketIO.onEvent_Notice_Message_Request("1", email, text, "a.jpg"), 1044);
        JSONObject listed = find(arr(() -> ActoySocketIO.onEvent_Notice_Message_List_Request("1"), 1046), text);
        at(listed, NOTICE_KEYS);
        String id = listed.getString("_id");
        assertEquals("1 " + email + " a.jpg", at(obj(() -> ActoySocketIO.onEvent_Notice_Message_Get_Request(id), 1048),
                "noticetype userid picture"));

        // A like returns the whole updated notice, and so does the comment below, whose first
        // comment is then read.
        assertEquals(email, obj(() -> ActoySocketIO.onEvent_Notice_Likeit_Request(id, email), 1052).getJSONArray("likeit_users").get(0));
        JSONObject comment = obj(() -> ActoySocketIO.onEvent_Notice_Comment_Message_Request(email, id, "nice"), 1050)
                .getJSONArray("comments").getJSONObject(0);
        assertEquals(email + " nice", at(comment, "userid comment"));
        String date = comment.getString("date");
        // A date that does not match the comment gets 1055 and keeps the comment. The real date
        // gets 1054 and leaves no comments.
        code(() -> ActoySocketIO.onEvent_Notice_Comment_Delete_Request(id, 0, "1999.01.01 00:00:00"), 1055);
        assertEquals(0, obj(() -> ActoySocketIO.onEvent_Notice_Comment_Delete_Request(id, 0, date), 1054).getJSONArray("comments").length());

        code(() -> ActoySocketIO.onEvent_Notice_Message_Modify_Request(id, text + " edited", "b.jpg"), 1057);
        code(() -> ActoySocketIO.onEvent_Notice_Picture_Delete_Request(id), 1059);
        // After the modify and the picture delete, the notice has the edited text, an empty
        // picture (the double space) and one like, still counted through likeit_users.length.
        assertEquals(text + " edited  1", at(obj(() -> ActoySocketIO.onEvent_Notice_Message_Get_Request(id), 1048),
                "message picture likeit_users.length"));

        // The delete answers with the refreshed list as 1046, and the notice must be missing from
        // it.
        assertNull(find(arr(() -> ActoySocketIO.onEvent_Notice_Message_Delete_Request(id, "1"), 1046), text));
        // After the delete, every request on that id gets its own failure code: delete again 1056,
        // get 1049, modify 1058, picture delete 1060.
        code(() -> ActoySocketIO.onEvent_Notice_Message_Delete_Request(id, "1"), 1056);
        code(() -> ActoySocketIO.onEvent_Notice_Message_Get_Request(id), 1049);
        code(() -> ActoySocketIO.onEvent_Notice_Message_Modify_Request(id, "x", ""), 1058);
        code(() -> ActoySocketIO.onEvent_Notice_Picture_Delete_Request(id), 1060);
    }

    /** Uploads: a notice picture and a member photo posted as the app posts them, read back over HTTP. */
    @Test
    public void uploadedPicturesAreServedBack() throws Exception {
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is i*7 cut to 8 bits, so the values wrap; for example, i = 37 gives 259,
            // stored as 3. Bytes that are swapped or cut short then fail the array comparison.
            bytes[i] = (byte) (i * 7);
        }
        String name = "net" + System.nanoTime();
        upload("noticeboard_images", name + ".jpg", bytes);
        upload("photos", name + ".png", bytes);
        assertArrayEquals(bytes, download("noticeboard_images/" + name + ".jpg"));
        // The notice picture is also served under a thumb_ prefix, and here it must hold the same
        // bytes.
        assertArrayEquals(bytes, download("noticeboard_images/thumb_" + name + ".jpg"));
        assertArrayEquals(bytes, download("photos/" + name + ".png"));
        // A photo that was never uploaded is served with the same bytes as default_avatar.png read
        // from disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/default_avatar.png")),
                download("photos/never" + name + ".png"));
    }

    /**
     * An email join with fixed profile values, in which only the email, sub id and recommend id
     * vary.
     */
    private static void join(String email, String subid, String recommend) {
        ActoySocketIO.onEvent_Join_Email(email, PASSWORD, subid, "male", "+86", "01012345678", recommend, "1990.01.01", "0000");
    }

    private static void immigration(String email, String pw, String recommend) {
        ActoySocketIO.onEvent_Immigration_Info_Modify(email, pw, "KIM", "M1", "2024.05.01", "2024.05.09", "ICN", "KE1",
                recommend, "Lotte", "101");
    }

    /**
     * Fails unless the reply's what code matches, then returns its obj for obj and arr to cast.
     */
    private static Object code(Runnable request, int expected) {
        Message message = reply(request);
        assertEquals(expected, message.what);
        return message.obj;
    }

    private static JSONObject obj(Runnable request, int expected) {
        return (JSONObject) code(request, expected);
    }

    private static JSONArray arr(Runnable request, int expected) {
        return (JSONArray) code(request, expected);
    }

    /** The values at the space-separated dotted paths (a missing key fails), joined by spaces. */
    private static String at(Object json, String paths) throws Exception {
        // Each path is walked key by key from the root, and a "length" segment takes the length of
        // the JSONArray reached so far. For example, "likeit_users.length" on a notice with one
        // like gives 1. A step that reaches the wrong type throws ClassCastException.
        StringBuilder out = new StringBuilder();
        for (String path : paths.split(" ")) {
            Object value = json;
            for (String key : path.split("\\.")) {
                value = key.equals("length") ? ((JSONArray) value).length() : ((JSONObject) value).get(key);
            }
            // A space goes before every value except the first, so an empty value shows up as a
            // double space in the result.
            out.append(out.length() > 0 ? " " : "").append(value);
        }
        return out.toString();
    }

    /**
     * Returns the first notice whose message starts with text, or null. Because it matches a
     * prefix, it would also find the edited text, so a null after the delete means the notice is
     * gone, not just renamed.
     */
    private static JSONObject find(JSONArray notices, String text) throws Exception {
        for (int i = 0; i < notices.length(); i++) {
            if (notices.getJSONObject(i).getString("message").startsWith(text)) {
                return notices.getJSONObject(i);
            }
        }
        return null;
    }

    private static void staffReply(String email, String snstype, String msg) {
        try {
            // Staff replies go straight to the chat server's HTTP endpoint, and the member
            // receives them through the socket.
            HttpURLConnection c = (HttpURLConnection) new URL("http://chat-server.example:9192/manager/message").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            JSONObject body = new JSONObject().put("id", email).put("snstype", snstype).put("msg", msg).put("managerid", "Lee");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            // getResponseCode sends the request and waits for the answer, and any code other than
            // 200 fails the test.
            assertEquals(200, c.getResponseCode());
        } catch (Exception e) {
            // Wrapped because the helper runs inside a Runnable, which cannot throw checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    private static void upload(String path, String fileName, byte[] bytes) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("file_name", fileName);
        params.put("photo", bytes);
        // One-element arrays let the anonymous callback store its results, which effectively final
        // locals could not take.
        AjaxStatus[] done = new AjaxStatus[1];
        JSONObject[] answer = new JSONObject[1];
        new AQuery(RuntimeEnvironment.getApplication()).ajax(SERVER + path, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus s) {
                answer[0] = json;
                done[0] = s;
            }
        });
        // The ajax call returns before its callback, so the test polls until done has been filled.
        waitFor("the upload", () -> done[0] != null);
        assertEquals(200, done[0].getCode());
        // The server must echo the stored file name.
        assertEquals(fileName, answer[0].getString("file_name"));
    }

    private static byte[] download(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        assertEquals(200, c.getResponseCode());
        // The content type must be an image type, and the actual value is shown when the check
        // fails.
        assertTrue(c.getContentType(), c.getContentType().startsWith("image/"));
        try (InputStream in = c.getInputStream()) {
            // readAllBytes reads to the end of the stream, and try-with-resources closes it.
            return in.readAllBytes();
        }
    }
}
