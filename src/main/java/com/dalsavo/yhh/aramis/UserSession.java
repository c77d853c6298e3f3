/*
 * Static helpers passing login and user beans to the shared AppPrefs instance for saving; no state
 * is kept here.
 */
package com.dalsavo.yhh.aramis;

import com.dalsavo.yhh.bean.LoginBean;
import com.dalsavo.yhh.bean.UserBean;
import com.dalsavo.yhh.bunny.AppPrefs;

public class UserSession
{
	public static void pushLogin(LoginBean dataBean)
	{
		AppPrefs.instance.saveLogin(dataBean);
	}

	public static void pushUser(UserBean dataBean)
	{
		AppPrefs.instance.saveUser(dataBean);
	}
}
