/*
 * Receives Socket.IO events from the server and forwards each one as an Android Message to a
 * single shared Handler. on() matches the event name against a fixed list of strings and picks one
 * of three senders: onHandleMessage(int) for events without a payload, onHandleMessage(int,
 * Object...) which parses the first payload argument as a JSON object, or onHandleMessage_Array
 * which parses it as a JSON array. Message.what carries an integer command from CommandDefine and
 * Message.obj carries the parsed JSON, so the receiving Handler switches on what and casts obj to
 * match. The static handler must be assigned before the socket delivers events, because every
 * sender calls it directly.
 */
package com.lorriria.hanguoking.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actoy SocketIO Event Class
 *
 */
public class ActoySocketIOCallback implements IOCallback {
    /**
     * Static, so it is shared by every instance of this callback: whichever Handler was assigned
     * last receives all messages from all instances. It starts null and has to be set before any
     * event is dispatched. Messages are handled on that Handler's Looper thread, not on whatever
     * thread invokes on().
     */
    public static Handler handler = null;

    /**
     * Dispatches by exact, case-sensitive string comparison in one if/else chain, so an event name
     * matching no branch is only logged and produces no message. The sender chosen by each branch
     * decides the type of Message.obj: store lists, cashback info, received message lists, notice
     * lists and store categories arrive as a JSONArray, the other payload events as a JSONObject,
     * and the rest with obj left null. The ack argument is never used.
     */
    @Override
    public void on(String event, IOAcknowledge ack, Object... data) {
        // Every event name is logged before matching, including names that no branch handles, so
        // this log line shows unrecognised events too.
        Log.d("actoy", "event : " + event);
        // A branch that passes only the command calls the one-argument overload: Java prefers the
        // fixed-arity onHandleMessage(int) over the varargs form when no extra arguments are
        // given, so no payload parsing happens for these events even if the server sent data with
        // them.
        if (event.equals("onConnect_App")) {
            //커넥트가 되었다고 알려주는 메시지
            onHandleMessage(CommandDefine.COMMAND_CONNECT_SUCCESS);
        } else if (event.equals("onLogin_Success")) {
            //로그인 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_LOGIN_SUCCESS, data);
        } else if (event.equals("onLogin_Failed")) {
            //로그인 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_LOGIN_FAILED);
            /** 접속 된 회원의 SNS 계정 로그인 */
        } else if (event.equals("onEvent_Login_SNS_Success")) {
            //SNS 로그인 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_LOGIN_SNS_SUCCESS, data);
        } else if (event.equals("onEvent_Login_SNS_Failed")) {
            //SNS 로그인 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_LOGIN_SNS_FAILED);
            /** 접속 된 회원의 로그아웃 */
        } else if (event.equals("onEvent_Logout")) {
            // 로그아웃 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_LOGOUT_SUCCESS);
            /** 접속 된 회원의 아이디 체크 */
        } else if (event.equals("onEvent_Id_Check")) {
            //아이디 체크가 되었다고 알려주는 메시지
            onHandleMessage(CommandDefine.COMMAND_ID_CHECK, data);
            /** 접속 된 회원의 서브 아이디 체크 */
        } else if (event.equals("onEvent_Sub_Id_Check")) {
            //아이디 체크가 되었다고 알려주는 메시지
            onHandleMessage(CommandDefine.COMMAND_SUB_ID_CHECK, data);
            /** 접속 된 회원의 SNS 아이디 체크 */
        } else if (event.equals("onEvent_SNS_Id_Check")) {
            //아이디 체크가 되었다고 알려주는 메시지
            onHandleMessage(CommandDefine.COMMAND_SNS_ID_CHECK, data);
            /** 일반 회원가입 */
        } else if (event.equals("onEvent_Join_Success")) {
            // 회원가입 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_JOIN_SUCCESS, data);
            /** SNS 회원가입 성공 */
        } else if (event.equals("onEvent_Join_SNS_Success")) {
            // SNS 회원가입 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_JOIN_SNS_SUCCESS);
            /** 회원가입 이메일 성공 */
        } else if (event.equals("onEvent_Join_Email_Success")) {
            // 회원가입 이메일 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_JOIN_EMAIL_SUCCESS);
        } else if (event.equals("onEvent_Join_Failed")) {
            // 회원가입 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_JOIN_FAILED);
            /** 매장리스트 성공 */
        } else if (event.equals("onEvent_Store_List_Success")) {
            // 매장리스트 성공 메시지
            onHandleMessage_Array(CommandDefine.COMMAND_STORE_LIST_SUCCESS, data);
            /** 매장리스트 실패 */
        } else if (event.equals("onEvent_Store_List_Failed")) {
            // 매장리스트 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_STORE_LIST_FAILED);
            /** 패스워드 변경 성공 */
        } else if (event.equals("onEvent_Password_Change_Success")) {
            // 패스워드 변경 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_PASSWORD_CHANGE_SUCCESS);
            /** 패스워드 변경 실패 */
        } else if (event.equals("onEvent_Password_Change_Failed")) {
            // 패스워드 변경 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_PASSWORD_CHANGE_FAILED);
            /** 패스워드 실패 */
        } else if (event.equals("onEvent_Password_Failed")) {
            // 패스워드 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_PASSWORD_FAILED);
            /** 멤버모디파이 성공 & 실패 */
        } else if (event.equals("onEvent_Member_Modify_Success")) {
            // 멤버모디파이 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_MEMBER_MODIFY_SUCCESS, data);
        } else if (event.equals("onEvent_Member_Modify_Failed")) {
            // 멤버모디파이 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_MEMBER_MODIFY_FAILED);
            /** 멤버정보 가져오기 성공 & 실패 */
        } else if (event.equals("onEvent_Get_MemberInfo_Success")) {
            // 멤버정보 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_GET_MEMBERINFO_SUCCESS, data);
        } else if (event.equals("onEvent_Get_MemberInfo_Failed")) {
            // 멤버정보 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_GET_MEMBERINFO_FAILED);
            /** 은행계좌 변경 성공 & 실패 */
        } else if (event.equals("onEvent_Bank_Account_Modify_Success")) {
            // 계좌변경 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_BANK_MODIFY_SUCCESS, data);
        } else if (event.equals("onEvent_Bank_Account_Modify_Failed")) {
            // 계좌변경 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_BANK_MODIFY_FAILED);
            /** 이민국 정보 변경 성공 & 실패 */
        } else if (event.equals("onEvent_Immigration_Info_Modify_Success")) {
            // 이민국 정보 변경 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_IMM_MODIFY_SUCCESS, data);
        } else if (event.equals("onEvent_Immigration_Info_Modify_Failed")) {
            // 이민국 정보 변경 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_IMM_MODIFY_FAILED);
            /** 쿠폰 제공 성공 & 실패 */
        } else if (event.equals("onEvent_Coupon_Provide_Request_Success")) {
            // 쿠폰 제공 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_COUPON_PROVIDE_SUCCESS);
        } else if (event.equals("onEvent_Coupon_Provide_Request_Failed")) {
            // 쿠폰 제공 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_COUPON_PROVIDE_FAILED);
            /** 멤버 애드 정보 성공 & 실패 */
        } else if (event.equals("onEvent_Member_Add_Info_Success")) {
            // 멤버 애드 정보 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_MEMBER_ADD_INFO_SUCCESS, data);
        } else if (event.equals("onEvent_Member_Add_Info_Failed")) {
            // 멤버 애드 정보 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_MEMBER_ADD_INFO_FAILED);
            /** 멤버  캐시백 정보 성공 & 실패 */
        } else if (event.equals("onEvent_Cashback_Info_Success")) {
            // 멤버  캐시백 정보 성공 메시지
            onHandleMessage_Array(CommandDefine.COMMAND_CASHBACK_INFO_SUCCESS, data);
        } else if (event.equals("onEvent_Cashback_Info_Failed")) {
            // 멤버  캐시백 정보 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_CASHBACK_INFO_FAILED);
        } else if (event.equals("onEvent_Cashback_Info_Empty")) {
            // 멤버  캐시백 정보 없음 메시지
            onHandleMessage(CommandDefine.COMMAND_CASHBACK_INFO_EMPTY);
            /** 메시지 전송 */
        } else if (event.equals("onEvent_Message_Send_Success")) {
            // 멤버  메시지 전송 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_MESSAGE_SEND_SUCCESS, data);
            /** 매니저메시지 */
        } else if (event.equals("onEvent_Manager_Send_Message_sns01")) {
            // 매니저 메시지 수신
            onHandleMessage(CommandDefine.COMMAND_MANAGER_MESSAGE_SNS01, data);
        } else if (event.equals("onEvent_Manager_Send_Message_sns02")) {
            // 매니저 메시지 수신
            onHandleMessage(CommandDefine.COMMAND_MANAGER_MESSAGE_SNS02, data);
        } else if (event.equals("onEvent_Manager_Send_Message_sns03")) {
            // 매니저 메시지 수신
            onHandleMessage(CommandDefine.COMMAND_MANAGER_MESSAGE_SNS03, data);
        } else if (event.equals("onEvent_Manager_Send_Message_sns04")) {
            // 매니저 메시지 수신
            onHandleMessage(CommandDefine.COMMAND_MANAGER_MESSAGE_SNS04, data);
        } else if (event.equals("onEvent_Manager_Send_Message_sns05")) {
            // 매니저 메시지 수신
            onHandleMessage(CommandDefine.COMMAND_MANAGER_MESSAGE_SNS05, data);
            /** 메시지 수신 */
        } else if (event.equals("onEvent_Member_Get_Message_Success")) {
            // 멤버  메시지 정보 성공 메시지
            onHandleMessage_Array(CommandDefine.COMMAND_GET_MESSAGE_LIST_SUCCESS, data);
        } else if (event.equals("onEvent_Member_Get_Message_Failed")) {
            // 멤버  메시지 정보 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_GET_MESSAGE_LIST_FAILED);
            /** 공지사항 게시글 작성 */
        } else if (event.equals("onEvent_Notice_Message_Success")) {
            // 게시글 작성 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_SUCCESS);
        } else if (event.equals("onEvent_Notice_Message_Failed")) {
            // 게시글 작성 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_FAILED);
            /** 공지사항 게시글 리스트 가져오기 */
        } else if (event.equals("onEvent_Notice_Message_List_Success")) {
            // 게시글 리스트 성공 메시지
            onHandleMessage_Array(CommandDefine.COMMAND_NOTICE_MESSAGE_LIST_SUCCESS, data);
        } else if (event.equals("onEvent_Notice_Message_List_Failed")) {
            // 게시글 리스트 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_LIST_FAILED);
            /** 공지사항 게시글 정보 가져오기 */
        } else if (event.equals("onEvent_Notice_Message_Get_Success")) {
            // 게시글 정보 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_GET_SUCCESS, data);
        } else if (event.equals("onEvent_Notice_Message_Get_Failed")) {
            // 게시글 정보 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_GET_FAILED);
            /** 공지사항 게시글 댓글 작성 */
        } else if (event.equals("onEvent_Notice_Comment_Message_Success")) {
            // 댓글 작성 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_COMMENT_MESSAGE_SUCCESS, data);
        } else if (event.equals("onEvent_Notice_Comment_Message_Failed")) {
            // 댓글 작성 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_COMMENT_MESSAGE_FAILED);
            /** 공지사항 게시글 좋아요 설정 */
        } else if (event.equals("onEvent_Notice_Likeit_Success")) {
            // 좋아요 설정 정보 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_LIKEIT_SUCCESS, data);
        } else if (event.equals("onEvent_Notice_Likeit_Failed")) {
            // 좋아요 설정 정보 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_LIKEIT_FAILED);
            /** 공지사항 게시글 댓글 삭제 */
        } else if (event.equals("onEvent_Notice_Comment_Delete_Success")) {
            // 댓글 삭제 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_COMMENT_DELETE_SUCCESS, data);
        } else if (event.equals("onEvent_Notice_Comment_Delete_Failed")) {
            // 댓글 삭제 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_COMMENT_DELETE_FAILED);
            /** 공지사항 게시글 삭제 */
        } else if (event.equals("onEvent_Notice_Message_Delete_Failed")) {
            // 게시글 삭제 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_DELETE_FAILED);
            /** 공지사항 게시글 수정 */
        } else if (event.equals("onEvent_Notice_Message_Modify_Success")) {
            // 게시글 수정 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_MODIFY_SUCCESS);
        } else if (event.equals("onEvent_Notice_Message_Modify_Failed")) {
            // 게시글 수정 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_MESSAGE_MODIFY_FAILED);
            /** 공지사항 사진 삭제 */
        } else if (event.equals("onEvent_Notice_Picture_Delete_Success")) {
            // 사진 삭제 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_PICTURE_DELETE_SUCCESS);
        } else if (event.equals("onEvent_Notice_Picture_Delete_Failed")) {
            // 사진 삭제 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_NOTICE_PICTURE_DELETE_FAILED);
            /** 사후적립금 */
        } else if (event.equals("onEvent_Losingfee_Success")) {
            // 사후적립금 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_COUPON_LOSINGFEE_SUCCESS);
        } else if (event.equals("onEvent_Losingfee_Failed")) {
            // 사후적립금 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_COUPON_LOSINGFEE_FAILED);
            /** 사후적립금 체크 */
        } else if (event.equals("onEvent_Losingfee_Check")) {
            // 사후적립금 체크 메시지
            onHandleMessage(CommandDefine.COMMAND_COUPON_LOSINGFEE_CHECK);
            /** 멤버 드랍 성공 & 실패 */
        } else if (event.equals("onEvent_Member_Drop_Success")) {
            // 멤버 드랍 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_MEMBER_DROP_SUCCESS);
        } else if (event.equals("onEvent_Member_Drop_Failed")) {
            // 멤버 드랍 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_MEMBER_DROP_FAILED);
            /** 패스워드 찾기 */
        } else if (event.equals("onEvent_Password_Find_Success")) {
            // 패스워드 찾기 성공 메시지
            onHandleMessage(CommandDefine.COMMAND_PASSWORD_FIND_SUCCESS);
        } else if (event.equals("onEvent_Password_Find_Failed")) {
            // 패스워드 찾기 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_PASSWORD_FIND_FAILED);
            /** 스토어 카테고리 리스트 */
        } else if (event.equals("onEvent_Store_Category_List_Success")) {
            // 스토어 카테고리 리스트 성공 메시지
            onHandleMessage_Array(CommandDefine.COMMAND_STORE_CATEGORY_LIST_SUCCESS, data);
            /** 스토어 카테고리 리스트 실패 */
        } else if (event.equals("onEvent_Store_Category_List_Failed")) {
            // 스토어 카테고리 리스트 실패 메시지
            onHandleMessage(CommandDefine.COMMAND_STORE_CATEGORY_LIST_FAILED);
            /** 추천인 아이디 오류 */
        } else if (event.equals("onEvent_Not_Recommend_ID")) {
            // 추천인 아이디 오류 메시지
            onHandleMessage(CommandDefine.COMMAND_NOT_RECOMMEND_ID);
        }
    }



    /**
     * Plain string messages sent outside named events are ignored; only on() produces Handler
     * messages.
     */
    @Override
    public void onMessage(String data, IOAcknowledge ack) {
    }

    /**
     * Connection state is not reported from here; the Handler learns of a connection only through
     * the server's onConnect_App event handled in on().
     */
    @Override
    public void onConnect() {
    }


    /**
     * A disconnect sends nothing to the Handler, so listeners get no message when the socket
     * drops.
     */
    @Override
    public void onDisconnect() {
    }

    /**
     * Errors are printed and not forwarded, so the Handler receives nothing from this callback
     * when the socket fails.
     */
    @Override
    public void onError(SocketIOException socketIOException) {
        socketIOException.printStackTrace();
    }

    /**
     * Like the string variant, JSON messages outside named events are discarded.
     */
    @Override
    public void onMessage(JSONObject json, IOAcknowledge ack) {
    }

    /**
     * 핸들러를 실행해 주는 메소드
     */
    protected void onHandleMessage(int command) {
        // The catch covers any exception raised while building or sending the message, including
        // the case where handler has not been assigned yet, so a failure is printed here instead
        // of propagating back into the socket library.
        try {
            // A fresh Message is allocated per event; what alone identifies the event and obj
            // stays null for these payload-free commands.
            Message message = new Message();
            message.what = command;
            // sendMessage only queues the message; handleMessage runs later on the Handler's
            // thread, not inside this call.
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 데이터 받아서 해들러를 실행해 주는 메소드
     */
    protected void onHandleMessage(int command, Object... data) {
        // Only data[0] is read and any further payload arguments are ignored. Its toString() is
        // re-parsed, so the argument may be a JSON object or its JSON text; at least one element
        // is required because data[0] is accessed without a length check.
        JSONObject jsonData = null;
        // Only JSONException is caught here; when parsing fails, the send below is skipped, so the
        // Handler gets no message for that event.
        try {
            jsonData = new JSONObject(data[0].toString());
            Message message = new Message();
            message.what = command;
            // obj holds the parsed JSONObject, e.g. a payload {"id":"abc"} reaches the Handler as
            // a JSONObject whose getString("id") returns "abc".
            message.obj = jsonData;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 데이터 받아서 해들러를 실행해 주는 메소드 (Array 버전)
     */
    private void onHandleMessage_Array(int command, Object... data) {
        // Private, unlike the two other senders, so a subclass can reuse the object and
        // payload-free senders but not this array form.
        Message message = new Message();
        try {
            // data[0] is parsed as a JSON array, e.g. a payload [{"a":1},{"a":2}] puts a JSONArray
            // of length 2 into obj, from which the Handler reads each row with getJSONObject(i).
            JSONArray jsonArray = new JSONArray(data[0].toString());
            message.what = command;
            message.obj = jsonArray;
            // Logs a fixed tag and label only, not the array contents, so list sizes have to be
            // checked in the Handler.
            Log.d("ACTOY", "onHandleMessage_Array : ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
    }
}
