/*
 * Base for the business singletons. Each one acts as the RequestListener for its own requests, and
 * getBasePostParams builds the shared signed fields used by direct posts.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.ui.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBusiness implements RequestListener {

	/**
	 * Returns a new map with src 2, the current timestamp, and an MD5 over "2", that timestamp and
	 * a fixed signing string. userId is added only when a cached login has an id above 0. token is
	 * added only when it is non-null and non-empty. With no cached login, only the three base
	 * fields are returned.
	 */
	public Map<String, Object> getBasePostParams() {
		Map<String, Object> postParams = new HashMap<String, Object>();
		String _time = EncryptUtils.getCurrentDate();
		String md5_str = "2" + _time + "YOUR_SIGN_SECRET";
		String md5 = EncryptUtils.GetMD5Code(md5_str);
		postParams.put("src", 2);
		postParams.put("timestamp", _time);
		postParams.put("md5", md5);

		int user_id = 0;
		if(UserCache.getInstance().getUserLoginInfo()!= null)
		user_id = UserCache.getInstance().getUserLoginInfo().getUserId();
		if (user_id > 0)
			postParams.put("userId", user_id);

		String token = null;
		if(UserCache.getInstance().getUserLoginInfo()!= null)
		token = UserCache.getInstance().getUserLoginInfo().getToken();
		if (token != null && !token.equals(""))
			postParams.put("token", token);

		return postParams;
	}

}
