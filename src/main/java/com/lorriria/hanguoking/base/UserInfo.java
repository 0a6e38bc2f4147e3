/*
 * Holds one user's session data in static fields. These cover account ids and password, social
 * platform ids, passport and travel details, contact and bank details, purchase and reward
 * figures, an integer count and a login flag. Nothing is per-instance, so every part of the
 * process reads and writes the same single record through the static setters and getters. An
 * instance created with new carries no data of its own. onClear resets the whole record: each
 * string becomes an empty string, the count 0 and the flag false.
 */
package com.lorriria.hanguoking.base;

public class UserInfo {
	
	/**
	 * Every field is static and starts as null (0 or false for the last two) until onClear or a
	 * setter assigns it.
	 */
	private  static String member_code;
	private  static String id;
	private  static String subid;
	private  static String password;
    private  static String platform_wechat_id;
    private  static String platform_weibo_id;
    private  static String platform_qq_id;
    private  static String username;
    private  static String passport_number;
    private  static String passport_name;
    private  static String entry_date;
    private  static String entry_place;
    private  static String entry_air_number;
    private  static String departure_date;
    private  static String departure_place;
    private  static String departure_air_number;
    private  static String gender;
    private  static String region;
    private  static String age;
    private  static String birthday;
    private  static String picture;
    private  static String phone;
    private  static String bankname;
    private  static String account_type;
    private  static String account_country;
    private  static String account_number;
    private  static String account_name;
    private  static String recommend_id;
    private  static String member_join_date;
    private  static String recent_purchase_date;
    /**
     * Counts, amounts and rewards are kept as text, so callers must parse them to do arithmetic.
     * After onClear they hold an empty string, which Integer.parseInt rejects with
     * NumberFormatException.
     */
    private  static String purchase_count;
    private  static String purchase_amount;
    private  static String total_reward;
    private  static String expect_reward;
    private  static String non_payment_reward;
    private  static String this_month_reward;
    private  static String country_number;
    private  static String cashback_expect;
    private  static String hotel_name;
    private  static String room_number;
    /**
     * Separate from recommend_id: each has its own setter and getter, and setting one leaves the
     * other unchanged.
     */
    private  static String recommedid;
    
    private  static int imm_count;
    
    /**
     * Login flag; false both by default and after onClear.
     */
    private static boolean login_state;

    /**
     * Resets the shared record in place by assigning every field, so later getters return empty
     * strings rather than null. Any field added to the class must also be reset here, or its old
     * value survives a clear.
     */
    public static void onClear(){
    	member_code = "";
    	id = "";
    	subid = "";
    	password = "";
        platform_wechat_id = "";
        platform_weibo_id = "";
        platform_qq_id = "";
        username = "";
        passport_number = "";
        passport_name = "";
        entry_date = "";
        entry_place = "";
        entry_air_number = "";
        departure_date = "";
        departure_place = "";
        departure_air_number = "";
        gender = "";
        region = "";
        picture = "";
        phone = "";
        bankname = "";
        account_type = "";
        account_country = "";
        account_number = "";
        account_name = "";
        recommend_id = "";
        member_join_date = "";
        recent_purchase_date = "";
        purchase_count = "";
        purchase_amount = "";
        total_reward = "";
        expect_reward = "";
        non_payment_reward = "";
        this_month_reward = "";
        // age and birthday are reset here, out of declaration order; the order of these
        // assignments has no effect on the result.
        age = "";
        birthday = "";
        country_number = "";
        cashback_expect = "";
        hotel_name = "";
        room_number = "";
        recommedid = "";
        // The numeric and boolean fields reset to their zero values rather than to empty strings.
        imm_count = 0;
        login_state = false;
    }
    
	/*---- setter -----*/
	public static void setMember_code(String member_code) {
		// Qualified with UserInfo. because the parameter has the same name as the static field;
		// without it the assignment would set only the parameter.
		UserInfo.member_code = member_code;
	}
	
	public static void setId(String id) {
		UserInfo.id = id;
	}
	
	public static void setSubid(String subid) {
		UserInfo.subid = subid;
	}
	
	/**
	 * Stored exactly as passed in and returned unchanged by getPassword.
	 */
	public static void setPassword(String password) {
		UserInfo.password = password;
	}
	
	/**
	 * From here on the parameter is named str and differs from the field name, so no qualifier is
	 * needed.
	 */
	public static void setPlatform_wechat_id(String str){
		platform_wechat_id = str;
	}

	public static void setPlatform_weibo_id(String str) {
		platform_weibo_id = str;
	}

	public static void setPlatform_qq_id(String str) {
		platform_qq_id = str;
	}

	public static void setUsername(String str) {
		username = str;
	}

	public static void setPassport_number(String str) {
		passport_number = str;
	}

	public static void setPassport_name(String str) {
		passport_name = str;
	}
	
	public static void setEntry_date(String str) {
		entry_date = str;
	}
	
	public static void setEntry_place(String str) {
		entry_place = str;
	}
	
	public static void setEntry_air_number(String str) {
		entry_air_number = str;
	}
	
	public static void setDeparture_date(String str) {
		departure_date = str;
	}
	
	public static void setDeparture_place(String str) {
		departure_place = str;
	}
	
	public static void setDeparture_air_number(String str) {
		departure_air_number = str;
	}

	public static void setGender(String str) {
		gender = str;
	}

	public static void setRegion(String str) {
		region = str;
	}

	/**
	 * Age is text like the other fields; nothing here ties it to birthday, which is set
	 * separately.
	 */
	public static void setAge(String str) {
		age = str;
	}
	
	public static void setPicture(String str) {
		picture = str;
	}
	
	public static void setPhone(String str) {
		phone = str;
	}

	public static void setBirthday(String str) {
		birthday = str;
	}
	public static void setBankname(String str) {
		bankname = str;
	}
	
	public static void setAccount_type(String str) {
		account_type = str;
	}
	
	public static void setAccount_number(String str) {
		account_number = str;
	}
	
	public static void setAccount_country(String str) {
		account_country = str;
	}

	public static void setAccount_name(String str) {
		account_name = str;
	}
	
	public static void setRecommend_id(String str) {
		recommend_id = str;
	}
	public static void setMember_join_date(String str) {
		member_join_date = str;
	}

	public static void setRecent_purchase_date(String str) {
		recent_purchase_date = str;
	}
	
	/**
	 * Any string is accepted, including null or non-numeric text; nothing here validates it.
	 */
	public static void setPurchase_count(String str) {
		purchase_count = str;
	}

	public static void setPurchase_amount(String str) {
		purchase_amount = str;
	}

	public static void setTotal_reward(String str) {
		total_reward = str;
	}

	public static void setExpect_reward(String str) {
		expect_reward = str;
	}
	
	public static void setNon_payment_reward(String str) {
		non_payment_reward = str;
	}
	
	public static void setThis_month_reward(String str) {
		this_month_reward = str;
	}
    
	public static void setCountry_number(String str) {
		country_number = str;
	}
	public static void setCashback_expect(String str) {
		cashback_expect = str;
	}

	public static void setHotel_name(String str) {
		hotel_name = str;
	}
	public static void setRoom_number(String str) {
		room_number = str;
	}

	/**
	 * final only stops the parameter from being reassigned inside the method; it has no effect on
	 * callers.
	 */
	public static void setImm_count(final int count) {
		imm_count = count;
	}

	public static void setRecommedid(final String str) {
		recommedid = str;
	}
	
	/**
	 * Only this setter and onClear change the login flag.
	 */
	public static void setLogin_state(final boolean state) {
		login_state = state;
	}
	
	/*---- getter -----*/
	public static String getMember_code() {
		// Returns null if neither onClear nor setMember_code has run yet; the other string getters
		// behave the same way.
		return member_code;
	}

	public static String getId() {
		return id;
	}

	public static String getPassword() {
		return password;
	}

	public static String getUsername() {
		return username;
	}
	
	public static String getSubid() {
		return subid;
	}

	public static String getPlatform_wechat_id(){
		return platform_wechat_id;
	}
	
	public static String getPlatform_weibo_id() {
		return platform_weibo_id;
	}

	public static String getPlatform_qq_id() {
		return platform_qq_id;
	}

	public static String getPassport_number() {
		return passport_number;
	}

	public static String getPassport_name() {
		return passport_name;
	}

	public static String getEntry_date() {
		return entry_date;
	}

	public static String getEntry_place() {
		return entry_place;
	}

	public static String getEntry_air_number() {
		return entry_air_number;
	}

	public static String getDeparture_date() {
		return departure_date;
	}

	public static String getDeparture_place() {
		return departure_place;
	}

	public static String getDeparture_air_number() {
		return departure_air_number;
	}

	public static String getGender() {
		return gender;
	}
	public static String getRegion() {
		return region;
	}
	public static String getAge() {
		return age;
	}
	public static String getPicture() {
		return picture;
	}
	public static String getPhone() {
		return phone;
	}

	public static String getBankname() {
		return bankname;
	}
	
	public static String getAccount_type() {
		return account_type;
	}
	
	public static String getAccount_country() {
		return account_country;
	}
	
	public static String getAccount_number() {
		return account_number;
	}
	public static String getAccount_name() {
		return account_name;
	}

	public static String getRecommend_id() {
		return recommend_id;
	}
	
	public static String getMember_join_date() {
		return member_join_date;
	}

	public static String getRecent_purchase_date() {
		return recent_purchase_date;
	}
	
	public static String getPurchase_count() {
		return purchase_count;
	}
	 
	public static String getPurchase_amount() {
		return purchase_amount;
	}

	public static String getTotal_reward() {
		return total_reward;
	}

	public static String getExpect_reward() {
		return expect_reward;
	}

	public static String getNon_payment_reward() {
		return non_payment_reward;
	}

	public static String getThis_month_reward() {
		return this_month_reward;
	}

	/**
	 * Spelled with a capital S, unlike setLogin_state, so the two do not pair by name.
	 */
	public static boolean getLogin_State() {
		return login_state;
	}
	
	public static String getBirthday() {
		return birthday;
	}

	public static String getCountry_number() {
		return country_number;
	}

	public static String getCashback_expect() {
		return cashback_expect;
	}

	public static String getHotel_name() {
		return hotel_name;
	}

	public static String getRoom_number() {
		return room_number;
	}

	/**
	 * Returns 0 before any setImm_count call, since int fields default to 0, and onClear also sets
	 * 0.
	 */
	public static int getImm_count() {
		return imm_count;
	}

	/**
	 * Reads recommedid, not recommend_id; getRecommend_id returns the other field.
	 */
	public static String getRecommedid() {
		return recommedid;
	}

}
