/*
 * Gathers app-wide string constants: payment identifiers, plus the keys and file name used for
 * stored preferences.
 */
package com.zenrodor.ixbelio.android.ui.widget;

public class GlobelDefines {
	
	//客户端密钥
	public static final String API_KEY="*****";
	
	//商户号
	public static final String MCH_ID="*****";
	
	//应用ID（唯一），请填写开通WeChat支付的APP ID
	public static final String APP_ID="YOUR_WECHAT_APP_ID";
	
	public static final String KEY_CODE = "key_code";
	
	public static final String KEY_USER = "key_user";
	
	public static final String PREFS_NAME = "ElifeFrefsFile"; 
	
	public static final String KEY_FIRST_ENTER = "key_first_enter";
	

}
