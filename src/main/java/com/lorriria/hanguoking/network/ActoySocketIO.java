/*
 * Keeps one shared socket.io client connection and turns app actions (login, sign-up, profile and
 * bank edits, store and coupon requests, messaging and notice-board operations) into named events
 * sent to the server. onConnection must run first. It builds the SocketIO kept in the static
 * socket field, with a new ActoySocketIOCallback as its IOCallback, and every static onEvent_
 * method reads that field. Each of those methods packs its arguments into a JSONObject with fixed
 * key strings and emits it under an event name identical to the method's own name. No method
 * returns the server's answer; incoming events reach the IOCallback registered at connection time,
 * and onDisconnect closes that same shared connection.
 */
package com.lorriria.hanguoking.network;

import io.socket.IOCallback;
import io.socket.SocketIO;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SocketIO so an instance can carry a typed ActoySocketIOCallback. The static members
 * manage the single connection that every event sender below uses.
 */
public class ActoySocketIO extends SocketIO {


    /**
     * Shared connection for all static senders. It is null until onConnection succeeds or
     * setSocket stores a value, and any sender called while it is null throws NullPointerException
     * at its emit call.
     */
    private static SocketIO socket = null;
    /**
     * Typed copy of the callback passed to the superclass constructor. setCallback changes only
     * this field; the object handed to super(...) is not touched here.
     */
    private ActoySocketIOCallback callback;

    private ActoySocketIO(String url, IOCallback callback) throws MalformedURLException {
        super(url, callback);
        // The cast requires the supplied IOCallback to be an ActoySocketIOCallback; any other
        // implementation throws ClassCastException after the superclass constructor has already
        // run.
        this.callback = (ActoySocketIOCallback)callback;
    }

    /**
     * socket.io 접속
     */
    public static void onConnection() {
        try {
            // Each call builds a fresh SocketIO and overwrites the shared reference, so every
            // sender afterwards uses the most recent connection. The stored object is a plain
            // SocketIO, not an instance of this subclass.
            socket = new SocketIO("http://chat-server.example:9192", new ActoySocketIOCallback());

        } catch (MalformedURLException e) {
            // On a malformed address the field keeps its previous value (null on the first call),
            // and the failure is only printed, not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * socket.io 접속을 해제한다.
     */
    public static void onDisconnect(){
        // Needs a prior onConnection or setSocket, otherwise this throws NullPointerException. The
        // field still points at the same object after disconnecting.
        socket.disconnect();
    }

    @Override
    public ActoySocketIOCallback getCallback() {
        // Covariant override: it returns the typed field set in the constructor or by setCallback
        // instead of asking the superclass.
        return callback;
    }

    public void setCallback(ActoySocketIOCallback callback) {
        this.callback = callback;
    }

    public static SocketIO getSocket() {
        return socket;
    }

    public static void setSocket(SocketIO socket) {
        // Replaces the shared connection with any SocketIO, or with null, and every static sender
        // then emits through whatever is stored here.
        ActoySocketIO.socket = socket;
    }



    /**
     * 로그인 사건발생(Login )
     * @param id 유저 식별아이디
     * @param pw 유저비밀번호
     * @param member_code 멤버 코드
     */
    public static void onEvent_Login(String id, String pw, String member_code){

        try{
            // putOpt skips a key whose value is null. For example, onEvent_Login("a", null, "M1")
            // emits {"id":"a","member_code":"M1"} with no pw entry, so the server sees a missing
            // field, not a JSON null.
            JSONObject data = new JSONObject();
            data.putOpt("id", id);
            data.putOpt("pw", pw);
            data.putOpt("member_code", member_code);
            socket.emit("onEvent_Login", data);
        } catch(JSONException e) {
            // A JSONException aborts before emit, so nothing is sent and the caller gets no
            // signal. Every sender below follows the same pattern.
            e.printStackTrace();
        }
    }

    /**
     * SNS 로그인 사건발생(Login )
     * @param strPlatform 유저 SNS 타입
     * @param strSNSID SNS 아이디
     * @param member_code 멤버 코드
     */
    public static void onEvent_Login_SNS(String strPlatform, String strSNSID, String member_code){
        try{
            JSONObject jsonObject = new JSONObject();
            // The member_code key matches onEvent_Login, but the identity travels as platform plus
            // snsid instead of id and pw.
            jsonObject.putOpt("platform", strPlatform);
            jsonObject.putOpt("snsid", strSNSID);
            jsonObject.putOpt("member_code", member_code);

            socket.emit("onEvent_Login_SNS", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 로그아웃 사건발생(Logout )
     * @param id 유저식별아이디
     */
    public static void onEvent_Logout(String id){
        try{
            JSONObject jsonObject = new JSONObject();
            // Only the id is sent. A null id produces an empty object {} because putOpt drops the
            // key.
            jsonObject.putOpt("id", id);
            socket.emit("onEvent_Logout", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 상대회원정보
     * @param email 유저식별아이디
     */
    public static void onEvent_Get_MemberInfo(String email){
        try{
            JSONObject jsonObject = new JSONObject();
            // The lookup value is sent under the key email, unlike most member events here, which
            // use id.
            jsonObject.putOpt("email", email);
            socket.emit("onEvent_Get_MemberInfo", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /***
     * SNS타입과 SNSid를 가입자가 존재하든 검색한다.
     * @param platform SNS 타입
     * @param snsid SNS 아이디
     */
    public static void onEvent_Get_MemberInfo_SNS(String platform, String snsid){
        try{
            JSONObject jsonObject = new JSONObject();
            // Uses the same platform/snsid key pair as onEvent_Login_SNS, so both refer to an SNS
            // account in the same form.
            jsonObject.putOpt("platform", platform);
            jsonObject.putOpt("snsid", snsid);
            socket.emit("onEvent_Get_MemberInfo_SNS", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  일반Email 가입자가 존재하든 검색한다.
     * @param id  일반Email
     */
    public static void onEvent_Id_Check(String id){
        try{
            JSONObject jsonObject = new JSONObject();
            // The e-mail address is sent under the key id, matching the key used by onEvent_Login.
            jsonObject.putOpt("id", id);
            socket.emit("onEvent_Id_Check", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  유저별 아이디를 가입자가 존재하든 검색한다.
     * @param subid  유저별 아이디
     */
    public static void onEvent_Sub_Id_Check(String subid){
        try{
            JSONObject jsonObject = new JSONObject();
            // Checks the user-chosen sub id under its own key subid, the same key that
            // onEvent_Join_Email and onEvent_Member_Modify send.
            jsonObject.putOpt("subid", subid);
            socket.emit("onEvent_Sub_Id_Check", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  SNS 계정이 존재하는가를 검색한다.
     * @param platform 유저 SNS 타입
     * @param id  SNS 계정
     */
    public static void onEvent_SNS_Id_Check(String platform, String id){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("platform", platform);
            // The parameter named id is sent under the key snsid, so this payload has the same
            // shape as onEvent_Get_MemberInfo_SNS even though the event name differs.
            jsonObject.putOpt("snsid", id);
            socket.emit("onEvent_SNS_Id_Check", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * SNS 가입 으로 정보등록을 진행한다.
     * @param platform 유저 SNS 타입
     * @param email  유저 로그인아이디
     * @param snsid SNS 아이디
     * @param pw  패스워드
     * @param name  이름
     * @param gender  성별
     * @param picture   회원사진
     */
    public static void onEvent_Join_SNS(String platform, String email, String snsid, String pw, String name, String gender, String picture){
        try{
            JSONObject jsonObject = new JSONObject();
            // All seven values are optional on this side. Each null argument is simply left out of
            // the payload, so only the server decides which fields are required.
            jsonObject.putOpt("platform", platform);
            jsonObject.putOpt("email", email);
            jsonObject.putOpt("snsid", snsid);
            jsonObject.putOpt("pw", pw);
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("gender", gender);
            jsonObject.putOpt("picture", picture);
            socket.emit("onEvent_Join_SNS", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 일반 Email 가입 으로 정보등록을 진행한다.
     * @param email  유저 로그인아이디
     * @param pw  패스워드
     * @param subid  유저별 아이디
     * @param gender  성별
     * @param country_number   국가번호
     * @param phone   폰번호
     * @param recommendid   추천인아이디
     * @param birthday  생일
     * @param membercode   회원코드
     */
    public static void onEvent_Join_Email(String email, String pw, String subid, String gender, String country_number, String phone, String recommendid, String birthday, String membercode){
        try{
            JSONObject jsonObject = new JSONObject();
            // Nine string fields in one object; country_number and phone stay separate keys and
            // are not joined or validated here.
            jsonObject.putOpt("email", email);
            jsonObject.putOpt("pw", pw);
            jsonObject.putOpt("subid", subid);
            jsonObject.putOpt("gender", gender);
            jsonObject.putOpt("country_number", country_number);
            jsonObject.putOpt("phone", phone);
            jsonObject.putOpt("recommendid", recommendid);
            jsonObject.putOpt("birthday", birthday);
            // The key is membercode with no underscore, while the login events send member_code;
            // the server must read the spelling each event uses.
            jsonObject.putOpt("membercode", membercode);
            socket.emit("onEvent_Join_Email", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  회원가입
     * @param id  유일식별아이디
     * @param pw  패스워드
     * @param name  이름
     * @param gender  성별
     */
    public static void onEvent_Join(String id, String pw, String name, String gender){
        try{
            JSONObject data = new JSONObject();
            // Minimal join payload of four keys: id, pw, name and gender. onEvent_Join_All sends
            // these same four plus region and account fields.
            data.putOpt("id", id);
            data.putOpt("pw", pw);
            data.putOpt("name", name);
            data.putOpt("gender", gender);
            socket.emit("onEvent_Join", data);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 회원가입
     * @param id  유일식별아이디
     * @param pw  패스워드
     * @param name  이름
     * @param gender  성별
     * @param region  소속지역
     * @param account_type  계좌타입
     * @param account_number  계좌번호
     * @param recommend_id    추천인아이디
     */
    public static void onEvent_Join_All(String id, String pw, String name, String gender, String region, String account_type, String account_number, String recommend_id){
        try{
            JSONObject data = new JSONObject();
            data.putOpt("id", id);
            data.putOpt("pw", pw);
            data.putOpt("name", name);
            data.putOpt("gender", gender);
            // region, account_type, account_number and recommend_id extend the onEvent_Join
            // payload under the same id/pw/name/gender keys.
            data.putOpt("region", region);
            data.putOpt("account_type", account_type);
            data.putOpt("account_number", account_number);
            data.putOpt("recommend_id", recommend_id);
            socket.emit("onEvent_Join_All", data);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 회원탈퇴
     * @param id  유일식별아이디
     * @param pw  패스워드
     */
    public static void onEvent_Member_Drop(String id, String pw){
        try{
            JSONObject jsonObject = new JSONObject();
            // Sends id with the current pw so the server can confirm the account before removing
            // it.
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("pw", pw);
            socket.emit("onEvent_Member_Drop", jsonObject);
        }catch (JSONException e){

        }
    }
    /**
     * 상점 카테고리 목록 요청
     */
    public static void onEvent_Store_Category_List(){
        // Emits the event with no payload at all, not an empty JSONObject. It is the only sender
        // here that takes no arguments and has no try block.
        socket.emit("onEvent_Store_Category_List");
    }

    /**
     *  상점 목록 요청
     * @param id  유일식별아이디
     * @param shoptype  샵타입
     */
    public static void onEvent_Store_List(String id, String shoptype){
        try{
            JSONObject jsonObject = new JSONObject();
            // shoptype is passed through as a string; no filtering by type happens on this side.
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("shoptype", shoptype);
            socket.emit("onEvent_Store_List", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     *  패스워드 갱신
     * @param id  유일식별아이디
     * @param pw  현재 패스워드
     * @param new_pw  새 패스워드
     */
    public static void onEvent_Password_Change(String id, String pw, String new_pw){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // The current and new passwords travel in the same object. If pw is null, putOpt drops
            // it and only id and new_pw are sent.
            jsonObject.putOpt("pw", pw);
            jsonObject.putOpt("new_pw", new_pw);
            socket.emit("onEvent_Password_Change", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  패스워드 복구
     * @param id  유일식별아이디
     */
    public static void onEvent_Password_Find(String id){
        try{
            JSONObject jsonObject = new JSONObject();
            // Only the id is sent; how recovery is delivered is decided by the server.
            jsonObject.putOpt("id", id);
            socket.emit("onEvent_Password_Find", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    //회원정보 수정
    public static void onEvent_Member_Modify(String id, String pw, String name, String gender, String subid, String country_number, String phone, String birthday){
        try{
            JSONObject jsonObject = new JSONObject();
            // id and pw identify the account. The other seven keys carry new values, and any null
            // one is omitted from the payload.
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("pw", pw);
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("gender", gender);
            jsonObject.putOpt("subid", subid);
            jsonObject.putOpt("country_number", country_number);
            jsonObject.putOpt("phone", phone);
            jsonObject.putOpt("birthday", birthday);
            socket.emit("onEvent_Member_Modify", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * 회원정보중 은행구좌정보만 수정시 사용한다.
     * @param id    유일식별아이디
     * @param pw    패스워드
     * @param account_type    계좌타입
     * @param bankcountry    국가
     * @param bankname    은행이름
     * @param account_name    예금주
     * @param account_number    구좌번호
     */
    public static void onEvent_Bank_Account_Modify(String id, String pw, String account_type, String bankcountry, String bankname, String account_name, String account_number){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("pw", pw);
            // Carries only bank fields plus id and pw, so the rest of the profile is not included
            // in this payload.
            jsonObject.putOpt("account_type", account_type);
            jsonObject.putOpt("bankcountry", bankcountry);
            jsonObject.putOpt("bankname", bankname);
            jsonObject.putOpt("account_name", account_name);
            jsonObject.putOpt("account_number", account_number);
            socket.emit("onEvent_Bank_Account_Modify", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    //입국정보 수정
    public static void onEvent_Immigration_Info_Modify(String id, String pw, String passport_name, String passport_number, String entry_date, String departure_date, String departure_place, String departure_air_no, String recommend_id, String hotel_name, String room_number){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("pw", pw);
            jsonObject.putOpt("passport_name", passport_name);
            jsonObject.putOpt("passport_number", passport_number);
            // entry_date and departure_date are sent exactly as given strings; no format is
            // checked or converted before sending.
            jsonObject.putOpt("entry_date", entry_date);
            jsonObject.putOpt("departure_date", departure_date);
            jsonObject.putOpt("departure_place", departure_place);
            jsonObject.putOpt("departure_air_no", departure_air_no);
            // recommend_id uses the same key as onEvent_Join_All, so a referrer can also arrive
            // through this event.
            jsonObject.putOpt("recommend_id", recommend_id);
            jsonObject.putOpt("hotel_name", hotel_name);
            jsonObject.putOpt("room_number", room_number);
            socket.emit("onEvent_Immigration_Info_Modify", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 쿠폰 발급 요청
     * @param id    유일식별아이디
     * @param store_number    샾의 번호
     * @param store_name    샾의 이름
     * @param member_code    멤버 코드
     */
    public static void onEvent_Coupon_Provide_Request(String id, String store_number, String store_name, String member_code){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("store_number", store_number);
            jsonObject.putOpt("store_name", store_name);
            // member_code uses the underscore spelling shared with the login events, and
            // store_number and store_name identify the shop the coupon is for.
            jsonObject.putOpt("member_code", member_code);

            socket.emit("onEvent_Coupon_Provide_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 회원 추가정보 등록
     * @param id    유일식별아이디
     * @param subid    유저별 아이디
     * @param gender    성별
     * @param country    국가
     * @param phone    폰번호
     * @param birthday    생일
     */
    public static void onEvent_Member_Add_Info(String id, String subid, String gender, String country, String phone, String birthday){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("subid", subid);
            jsonObject.putOpt("gender", gender);
            // The country value goes under the key country, whereas onEvent_Join_Email and
            // onEvent_Member_Modify send country_number.
            jsonObject.putOpt("country", country);
            jsonObject.putOpt("phone", phone);
            jsonObject.putOpt("birthday", birthday);
            socket.emit("onEvent_Member_Add_Info", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 캐시백 정보 요청
     * @param id    유일식별아이디
     */
    public static void onEvent_Cashback_Info(String id){
        try{
            JSONObject jsonObject = new JSONObject();
            // The request carries only the id; cashback values come back, if at all, through the
            // connection's callback.
            jsonObject.putOpt("id", id);
            socket.emit("onEvent_Cashback_Info", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 메시지 전송
     * @param id	유일식별아이디
     * @param snstype  SNS 타입
     * @param msg  메시지
     * @param managerid  관리자 아이디
     */
    public static void onEvent_Member_SendMessage(String id, String snstype, String msg, String managerid){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // managerid names the receiving manager, and snstype is sent as a plain string key
            // alongside the text.
            jsonObject.putOpt("snstype", snstype);
            jsonObject.putOpt("msg", msg);
            jsonObject.putOpt("managerid", managerid);
            socket.emit("onEvent_Member_SendMessage", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 메시지 요청
     * @param id	유일식별아이디
     * @param snstype  SNS 타입
     */
    public static void onEvent_Member_Get_Message(String id, String snstype){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // Uses the same id/snstype pair as onEvent_Member_SendMessage, so sending and fetching
            // refer to the same conversation keys.
            jsonObject.putOpt("snstype", snstype);
            socket.emit("onEvent_Member_Get_Message", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 유저 포그라운드 상태 전송
     * @param id	유일식별아이디
     * @param status  포그라운드 여부
     */
    public static void onEvent_Mobile_Foreground(String id, boolean status){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // put with a boolean always adds the key, so status arrives as JSON true or false and
            // is never omitted or sent as a string.
            jsonObject.put("status", status);
            socket.emit("onEvent_Mobile_Foreground", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * 유저 현재장소 전송
     * @param id	유일식별아이디
     * @param position  장소
     */
    public static void onEvent_Mobile_Position(String id, int position){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // The int overload of put always includes the value. A call with 0 still sends
            // "position":0, and no range check is done here.
            jsonObject.put("position", position);
            socket.emit("onEvent_Mobile_Position", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 유저언어종류전송
     * @param id	유일식별아이디
     * @param lang  언어
     */
    public static void onEvent_Mobile_Language(String id, String lang){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // lang is forwarded as given, and a null lang leaves only the id in the payload.
            jsonObject.putOpt("lang", lang);

            socket.emit("onEvent_Mobile_Language", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 공지 메시지 등록 요청
     * @param noticetype	공지타입
     * @param id  유저식별아이디
     * @param message  메시지
     * @param picture  사진
     */
    public static void onEvent_Notice_Message_Request(String noticetype, String id, String message, String picture){
        try{
            JSONObject jsonObject = new JSONObject();
            // noticetype groups notices; the same key is used by the delete and list requests
            // below.
            jsonObject.putOpt("noticetype", noticetype);
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("message", message);
            jsonObject.putOpt("picture", picture);
            socket.emit("onEvent_Notice_Message_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *	공지 메시지 삭제 요청
     * @param primary_id  공지 ID
     * @param noticetype  공지타입
     */
    public static void onEvent_Notice_Message_Delete_Request(String primary_id, String noticetype){
        try{
            JSONObject jsonObject = new JSONObject();
            // Deletion identifies the notice by primary_id together with its noticetype.
            jsonObject.putOpt("primary_id", primary_id);
            jsonObject.putOpt("noticetype", noticetype);
            socket.emit("onEvent_Notice_Message_Delete_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     *	공지사항목록요청
     * @param noticetype  공지타입
     */
    public static void onEvent_Notice_Message_List_Request(String noticetype){
        try{
            JSONObject jsonObject = new JSONObject();
            // The list is requested per noticetype; a null type yields an empty object {}.
            jsonObject.putOpt("noticetype", noticetype);
            socket.emit("onEvent_Notice_Message_List_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 공지 메시지 요청
     * @param primary_id  공지 ID
     */
    public static void onEvent_Notice_Message_Get_Request(String primary_id){
        try{
            JSONObject jsonObject = new JSONObject();
            // Fetches one notice by primary_id only, without its type.
            jsonObject.putOpt("primary_id", primary_id);
            socket.emit("onEvent_Notice_Message_Get_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 공지 좋아요 요청
     * @param primary_id  공지 ID
     * @param userid  유저 아이디
     */
    public static void onEvent_Notice_Likeit_Request(String primary_id, String userid){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("primary_id", primary_id);
            // The user key here is userid, not id as in the member events.
            jsonObject.putOpt("userid", userid);
            socket.emit("onEvent_Notice_Likeit_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 댓글 등록 요청
     * @param userid  유저 아이디
     * @param message_id  공지 ID
     * @param comment  댓글 내용
     */
    public static void onEvent_Notice_Comment_Message_Request(String userid, String message_id, String comment){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("userid", userid);
            // The notice is referenced as message_id here, while the get, like and delete requests
            // call the same kind of value primary_id.
            jsonObject.putOpt("message_id", message_id);
            jsonObject.putOpt("comment", comment);
            socket.emit("onEvent_Notice_Comment_Message_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 댓글 삭제 요청
     * @param primary_id  공지 ID
     * @param index  댓글 인덱스
     * @param date  날짜
     */
    public static void onEvent_Notice_Comment_Delete_Request(String primary_id, int index, String date){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("primary_id", primary_id);
            // index is always sent as a JSON number through put, while primary_id and date are
            // optional strings. For example, ("N1", 2, null) emits {"primary_id":"N1","index":2}.
            jsonObject.put("index", index);
            jsonObject.putOpt("date", date);
            socket.emit("onEvent_Notice_Comment_Delete_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 공지 메시지 수정 요청
     * @param primary_id  공지 ID
     * @param message  메시지 내용
     * @param picture  사진
     */
    public static void onEvent_Notice_Message_Modify_Request(String primary_id, String message, String picture){
        try{
            JSONObject jsonObject = new JSONObject();
            // Sends the replacement message and picture for the notice named by primary_id; a null
            // picture is left out, not sent as an empty value.
            jsonObject.putOpt("primary_id", primary_id);
            jsonObject.putOpt("message", message);
            jsonObject.putOpt("picture", picture);
            socket.emit("onEvent_Notice_Message_Modify_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 공지 사진 삭제 요청
     * @param primary_id  공지 ID
     */
    public static void onEvent_Notice_Picture_Delete_Request(String primary_id){
        try{
            JSONObject jsonObject = new JSONObject();
            // Only primary_id is sent, so the request targets the notice's picture as a whole.
            jsonObject.putOpt("primary_id", primary_id);
            socket.emit("onEvent_Notice_Picture_Delete_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * losing fee 요청
     * @param id	유일식별아이디
     * @param fee 금액
     * @param store_number  샾의 번호
     * @param store_name  샾의 이름
     * @param coupon_number  쿠폰 번호
     */
    public static void onEvent_Losingfee_Request(String id, String fee, String store_number, String store_name, String coupon_number){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("id", id);
            // fee is a String, so the amount travels as JSON text, not a number. For example,
            // "1500" arrives as "1500", and nothing here parses it or checks its range.
            jsonObject.putOpt("fee", fee);
            jsonObject.putOpt("store_number", store_number);
            jsonObject.putOpt("store_name", store_name);
            jsonObject.putOpt("coupon_number", coupon_number);
            socket.emit("onEvent_Losingfee_Request", jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
