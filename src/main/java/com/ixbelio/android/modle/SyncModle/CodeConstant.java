/*
 * Maps a server JSON reply to a status code and reads its text fields. RetrunStatus reads retn and
 * keeps 0, 1, 3 and 10 as their constants. Every other value, and every parse failure, collapses
 * to CODE_FAIL, and SyncRequestManager branches on the result. ReturnRes copies desc and action
 * into a new BaseRes and keeps the defaults for anything it cannot read.
 */
package com.ixbelio.android.modle.SyncModle;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CodeConstant {
    public static final int CODE_FAIL = -1;
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_invalid = 1;

    public static final int CODE_RELOGIN = 3;
    public static final int CODE_RELOGIN2 = 10;
    //返回错误码，0成功，验证token，重新登录
    static public int RetrunStatus(String json){
    	int retn=CODE_FAIL;
    	
    	        if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json);//将json字符串转换为json对象
						JSONObject nsg = new JSONObject(jsonParser);
					
						try {
							// retn is turned into a string before parsing, so both 3 and "3" give
							// 3. A missing key, 3.5 or non-digits throw; the exception is
							// swallowed and the result stays CODE_FAIL. Example: {"retn":7} falls
							// through to CODE_FAIL.
							int code=Integer.parseInt(""+nsg.get("retn"));
							Log.e("SyncRequestManager", "code:"+code);
							if (code == 0) {
								retn=CODE_SUCCESS;
							} else {
								if(code==CODE_invalid){
									retn=CODE_invalid;
								}else if(code==CODE_RELOGIN){
									retn=CODE_RELOGIN;
								}else if(code==CODE_RELOGIN2){
									retn=CODE_RELOGIN2;
								}
								else{
								  retn = CODE_FAIL;
								}
							}
							
						} catch (Exception e) {
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    	
    	return retn;
    }
    //返回BASERES
    static public BaseRes ReturnRes(String json){
    	BaseRes res=new BaseRes();
    	     if(json!=null){
					try {
						JSONTokener jsonParser = new JSONTokener(json);//将json字符串转换为json对象
						JSONObject nsg = new JSONObject(jsonParser);
					
						try {
								
							// If desc is missing or is not a string, the exception is swallowed
							// before action is read, so both keep their defaults and retn stays
							// -1.
							res.setDesc((String) nsg.get("desc"));
							res.setAction((String) nsg.get("action"));
						} catch (Exception e) {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    	return res;
    }
    
}
