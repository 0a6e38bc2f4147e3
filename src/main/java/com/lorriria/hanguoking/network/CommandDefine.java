/*
 * Holds constants shared by the network layer and screens: server and web page strings, the
 * integer command codes that ActoySocketIOCallback puts into Message.what, and tab position codes.
 * Command codes run consecutively from 1000 to 1070, so each is distinct and a Handler can switch
 * on them; tab positions sit in separate 3000 and 3100 blocks that cannot collide with a command.
 * A few public static fields are not final and act as app-wide mutable state that any class can
 * read or overwrite.
 */
package com.lorriria.hanguoking.network;

/**
 * 서비스 설정 관련 정보 저장 클래스
 *
 */
public class CommandDefine {
    /**
     * Static final String fields initialised with literals are compile-time constants, so Java
     * copies their values into every class that uses them; after editing one, the classes that
     * read it must be recompiled too.
     */
    public static final String SERVER_URL = "http://192.168.11.106:9192";
    /**
     * Kept alongside SERVER_URL as a separate constant; which one is used depends on the caller
     * naming it, not on any switch in this class.
     */
    public static final String MAIN_SERVER_URL = "http://api.shop.example:9192";
    public static final String GET_SERVER_JSON = "http://api.shop.example:5858/package.json";
    /** 약관 정보 가져오는 페이지 */
    public static final String URL_TERMS = "http://www.shop.example/wp/kr/terms";
    /** 방문한국페이지 */
    public static final String URL_VISITKOREA = "http://www.visitkorea.or.kr";
    /**
     * The notice strings end with a slash while the terms strings do not, so code appending a path
     * to a notice string needs no separator of its own.
     */
    public static final String URL_NOTICE = "http://www.shop.example/wp/kr/notice/";
    /**
     * The _CN strings differ from their counterparts only in the language path segment; choosing
     * between the two is left to the caller.
     */
    public static final String URL_TERMS_CN = "http://www.shop.example/wp/cn/terms";
    public static final String URL_NOTICE_CN = "http://www.shop.example/wp/cn/notice/";

    /**
     * Boxed Boolean rather than boolean and not final: it is shared mutable state that starts true
     * and any class may reassign it.
     */
    public static Boolean IS_FOREGROUND = true;

    // 멤버 코드 설정 값
    public static final String MEMBER_CODE = "0000";

    /** 접속확인 메시지 */
    public static final int COMMAND_CONNECT_SUCCESS = 1000;
    /** 로그인 성공 메시지 */
    public static final int COMMAND_LOGIN_SUCCESS = 1001;
    /** 로그인 실패 메시지 */
    public static final int COMMAND_LOGIN_FAILED = 1002;
    /** sns 로그인 성공 메시지 */
    public static final int COMMAND_LOGIN_SNS_SUCCESS = 1003;
    /** sns 로그인 실패 메시지 */
    public static final int COMMAND_LOGIN_SNS_FAILED = 1004;
    /** 로그아웃 성공 메시지 */
    public static final int COMMAND_LOGOUT_SUCCESS = 1005;
    /** 아이디 체크 메시지 */
    public static final int COMMAND_ID_CHECK = 1006;
    /** 서브 테이블 아이디 체크 메시지 */
    public static final int COMMAND_SUB_ID_CHECK = 1007;
    /** sns 아이디 체크 메시지 */
    public static final int COMMAND_SNS_ID_CHECK = 1008;
    /** 회원가입 성공 메시지 */
    public static final int COMMAND_JOIN_SUCCESS = 1009;
    /** sns 회원가입 성공 메시지 */
    public static final int COMMAND_JOIN_SNS_SUCCESS = 1010;
    /** 회원가입 이메일전송 성공 메시지 */
    public static final int COMMAND_JOIN_EMAIL_SUCCESS = 1011;
    /** 회원가입 실패 메시지 */
    public static final int COMMAND_JOIN_FAILED = 1012;
    /** 매장리스트 성공 메시지 */
    public static final int COMMAND_STORE_LIST_SUCCESS = 1013;
    /** 매장리스트 실패 메시지 */
    public static final int COMMAND_STORE_LIST_FAILED = 1014;
    /** 패스워드 변경 성공 메시지 */
    public static final int COMMAND_PASSWORD_CHANGE_SUCCESS = 1015;
    /** 패스워드 변경 실패 메시지 */
    public static final int COMMAND_PASSWORD_CHANGE_FAILED = 1016;
    /** 패스워드 실패 메시지 */
    public static final int COMMAND_PASSWORD_FAILED = 1017;
    /** 멤버 모디파이 성공 메시지 */
    public static final int COMMAND_MEMBER_MODIFY_SUCCESS = 1018;
    /** 멤버 모디파이 실패 메시지 */
    public static final int COMMAND_MEMBER_MODIFY_FAILED = 1019;
    /** 멤버정보 가져오기 성공 메시지 */
    public static final int COMMAND_GET_MEMBERINFO_SUCCESS = 1020;
    /** 멤버정보 가져오기 실패 메시지 */
    public static final int COMMAND_GET_MEMBERINFO_FAILED = 1021;
    /** 멤버 계좌 업데이트 성공 메시지 */
    public static final int COMMAND_BANK_MODIFY_SUCCESS = 1022;
    /** 멤버 계좌 업데이트 실패 메시지 */
    public static final int COMMAND_BANK_MODIFY_FAILED = 1023;
    /** 멤버 이민국 정보 업데이트 성공 메시지 */
    public static final int COMMAND_IMM_MODIFY_SUCCESS = 1024;
    /** 멤버 이민국 정보 업데이트 실패 메시지 */
    public static final int COMMAND_IMM_MODIFY_FAILED = 1025;
    /** 쿠폰 제공 성공 메시지 */
    public static final int COMMAND_COUPON_PROVIDE_SUCCESS = 1026;
    /** 쿠폰 제공 실패 메시지 */
    public static final int COMMAND_COUPON_PROVIDE_FAILED = 1027;
    /** 멤버 애드 정보 성공 메시지 */
    public static final int COMMAND_MEMBER_ADD_INFO_SUCCESS = 1028;
    /** 멤버 애드 정보 실패 메시지 */
    public static final int COMMAND_MEMBER_ADD_INFO_FAILED = 1029;
    /** 멤버  캐시백 정보 성공 메시지 */
    public static final int COMMAND_CASHBACK_INFO_SUCCESS = 1030;
    /** 멤버  캐시백 정보 실패 메시지 */
    public static final int COMMAND_CASHBACK_INFO_FAILED = 1031;
    /** 멤버  캐시백 정보 없음 메시지 */
    public static final int COMMAND_CASHBACK_INFO_EMPTY = 1032;
    /** 메시지 전송 성공 */
    public static final int COMMAND_MESSAGE_SEND_SUCCESS = 1033;
    /** 메시지 전송 실패 */
    public static final int COMMAND_MESSAGE_SEND_FAILED = 1034;
    /** 메시지 수신 성공 */
    public static final int COMMAND_MESSAGE_RECEIVE_SUCCESS = 1035;
    /** 메시지 수신 실패 */
    public static final int COMMAND_MESSAGE_RECEIVE_FAILED = 1036;
    /** 매니저  메시지 메시지 */
    public static final int COMMAND_MANAGER_MESSAGE_SNS01 = 1037;
    /**
     * SNS02 to SNS05 continue SNS01 by one each, so SNS0n equals 1036 + n, e.g. SNS03 = 1036 + 3 =
     * 1039. on() maps the events ending in sns01 to sns05 to these five codes, and each arrives
     * with a JSONObject in obj.
     */
    public static final int COMMAND_MANAGER_MESSAGE_SNS02 = 1038;
    public static final int COMMAND_MANAGER_MESSAGE_SNS03 = 1039;
    public static final int COMMAND_MANAGER_MESSAGE_SNS04 = 1040;
    /**
     * SNS05 closes the block at 1041; the next code, 1042, belongs to the message list, so a sixth
     * manager code would need every later value moved to stay unique.
     */
    public static final int COMMAND_MANAGER_MESSAGE_SNS05 = 1041;
    /** 수신 리스트 성공 */
    public static final int COMMAND_GET_MESSAGE_LIST_SUCCESS = 1042;
    /** 수신 리스트 실패 */
    public static final int COMMAND_GET_MESSAGE_LIST_FAILED = 1043;

    /** 공지사항 게시글 작성 성공 */
    public static final int COMMAND_NOTICE_MESSAGE_SUCCESS = 1044;
    /** 공지사항 게시글 작성 실패 */
    public static final int COMMAND_NOTICE_MESSAGE_FAILED = 1045;
    /** 공지사항 리스트 가져오기 성공 */
    public static final int COMMAND_NOTICE_MESSAGE_LIST_SUCCESS = 1046;
    /** 공지사항 리스트 가져오기 실패 */
    public static final int COMMAND_NOTICE_MESSAGE_LIST_FAILED = 1047;
    /** 공지사항 게시글 가져오기 성공 */
    public static final int COMMAND_NOTICE_MESSAGE_GET_SUCCESS = 1048;
    /** 공지사항 게시글 가져오기 실패 */
    public static final int COMMAND_NOTICE_MESSAGE_GET_FAILED = 1049;
    /** 공지사항 게시글 댓글 작성 성공 */
    public static final int COMMAND_NOTICE_COMMENT_MESSAGE_SUCCESS = 1050;
    /** 공지사항 게시글 댓글 작성 실패 */
    public static final int COMMAND_NOTICE_COMMENT_MESSAGE_FAILED = 1051;
    /** 공지사항 게시글 좋아요 설정 성공 */
    public static final int COMMAND_NOTICE_LIKEIT_SUCCESS = 1052;
    /** 공지사항 게시글 좋아요 설정 실패 */
    public static final int COMMAND_NOTICE_LIKEIT_FAILED = 1053;
    /** 공지사항 게시글 댓글 삭제 성공 */
    public static final int COMMAND_NOTICE_COMMENT_DELETE_SUCCESS = 1054;
    /** 공지사항 게시글 댓글 삭제 실패 */
    public static final int COMMAND_NOTICE_COMMENT_DELETE_FAILED = 1055;
    /** 공지사항 게시글 삭제 실패 */
    public static final int COMMAND_NOTICE_MESSAGE_DELETE_FAILED = 1056;
    /** 공지사항 게시글 수정 성공 */
    public static final int COMMAND_NOTICE_MESSAGE_MODIFY_SUCCESS = 1057;
    /** 공지사항 게시글 수정 실패 */
    public static final int COMMAND_NOTICE_MESSAGE_MODIFY_FAILED = 1058;
    /** 공지사항 사진 삭제 성공 */
    public static final int COMMAND_NOTICE_PICTURE_DELETE_SUCCESS = 1059;
    /** 공지사항 사진 삭제 실패 */
    public static final int COMMAND_NOTICE_PICTURE_DELETE_FAILED = 1060;
    /** 사후적립금 성공 */
    public static final int COMMAND_COUPON_LOSINGFEE_SUCCESS = 1061;
    /** 사후적립금 실패 */
    public static final int COMMAND_COUPON_LOSINGFEE_FAILED = 1062;
    /** 사후적립금 체크 */
    public static final int COMMAND_COUPON_LOSINGFEE_CHECK = 1063;
    /** 멤버 드랍 성공 */
    public static final int COMMAND_MEMBER_DROP_SUCCESS = 1064;
    /** 멤버 드랍 실패 */
    public static final int COMMAND_MEMBER_DROP_FAILED = 1065;
    /** 패스워드 찾기 성공 */
    public static final int COMMAND_PASSWORD_FIND_SUCCESS = 1066;
    /** 패스워드 찾기 실패 */
    public static final int COMMAND_PASSWORD_FIND_FAILED = 1067;
    /** 스토어 카테고리 성공 메시지 */
    public static final int COMMAND_STORE_CATEGORY_LIST_SUCCESS = 1068;
    /** 스토어 카테고리 실패 메시지 */
    public static final int COMMAND_STORE_CATEGORY_LIST_FAILED = 1069;
    /** 추천인 아이디 오류 메시지 */
    public static final int COMMAND_NOT_RECOMMEND_ID = 1070;

    /** 마지막으로 선택한 어텁티비티 이름 */
    public static String SELECT_ACTIVITY_NAME = "";

    /** 탭 세일 기본 Position 값 */
    public static final int APP_POSITION_SALE_BASE = 3000;
    /** 탭 세일 선택만 Position 값 */
    public static final int APP_POSITION_SALE_SELECT = 3001;


    /** 탭 SNS 기본 Position 값 */
    public static final int APP_POSITION_SNS_BASE = 3100;

    /** 탭 SNS 선택 Position 값 */
    public static final int APP_POSITION_SNS_01 = 3101;
    /**
     * Each SNS tab code is APP_POSITION_SNS_BASE plus its number, e.g. 3100 + 2 = 3102 for SNS_02,
     * leaving 3106 to 3199 free before the next hundred.
     */
    public static final int APP_POSITION_SNS_02 = 3102;
    public static final int APP_POSITION_SNS_03 = 3103;
    public static final int APP_POSITION_SNS_04 = 3104;
    /**
     * SNS_05 ends the series at 3105; these values lie in a range apart from the 1000 to 1070
     * command codes, so a Handler receiving both kinds can tell them apart by what alone.
     */
    public static final int APP_POSITION_SNS_05 = 3105;



}
