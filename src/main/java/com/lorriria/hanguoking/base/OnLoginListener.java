/*
 * Sign-in and sign-up callbacks, each returning a boolean.
 */
package com.lorriria.hanguoking.base;

import java.util.HashMap;

public interface OnLoginListener {

	boolean onSignin(String model, HashMap<String, Object> result);
	boolean onSignUp(UserInfo model);
}
