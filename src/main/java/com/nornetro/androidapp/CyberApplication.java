/*
 * Holds process-wide app state: a shared key-value map that is guarded by locking on the map, plus
 * device and package facts (screen size, model, OS string, version, signature) that init fills in
 * once from a Context. The constructor records each new object in the static instance field, so
 * getInstance returns the most recently constructed object, or builds one if none exists.
 * Components such as the service handler store objects through setParam and read them back through
 * getParam. The device and version getters return their defaults until init has run with a
 * non-null context.
 */
package com.nornetro.androidapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nornetro.acc.protocol.CyberAccConn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AndroidAPP框架中的共享数据池和缓存数据存放的集合。
 *
 */
public class CyberApplication extends Application {
	
     /** 共享数据缓存*/
	private Map<String,Object> params = new HashMap<String,Object>();

	/** 应用是否已经完成初始化*/
	private boolean isInited = false;
	
	/** 
	 * 手机型号标识
	 */
	private String model = null;
	/**
	 *应用版本标识，依托PackageInfo的versionName初始化。
	 */
    private String appVer = null;
    /**
     *应用标识
     */
    private String appId="1";
    
    /** 
     * OS标识
     * @see Build.VERSION.RELEASE
     */
    private String os = null;

    /** 
     * 手机屏幕宽度标识
     */
    private int widthPix = 0;
    /** 
     * 手机屏幕高度标识
     */
    private int heightPix = 0;
    /**
     *应用版本号
     */
    private int versionCode = 0;
    /**
     *应用版本名
     */
    private String versionName = null;
    /** 
     * 应用上下文
     */
    protected Context context = this;
    
    /** 单例*/
    public static CyberApplication instance = null;
    
    public CyberApplication(){
    	// Each construction overwrites the static reference, so the latest object built is the one
    	// getInstance hands out.
    	instance = this;
    }
    
    public static CyberApplication getInstance(){
    	if(instance == null){
    		// Reached only when nothing has been constructed yet; the object made here keeps
    		// context pointing at itself until init supplies another.
    		instance = new CyberApplication();
    	}
    	return instance;
    }
    
    /**
     *应用标识。
     */
    public String getAppId() {
    	return appId;
    }
    
    /**
     *应用版本标识。
     */
    public String getAppVer() {
		return appVer;
	}
    /**
     * 应用屏幕高度
     */
	public int getHeightPix() {
    	return heightPix;
    }
	/**
     * 手机型号
     */
    public String getModel() {
		return model;
	}
    /**
     * Android OS版本
     */
    public String getOs() {
		return os;
	}
    /**
     * 获取共享参数
     * @param key 数据关键字，用于索引
     */
    public Object getParam(String key){
    	Object value = null;
    	// Locks the map object itself, the same monitor setParam uses; a missing key yields null.
    	synchronized(this.params){
    		value = params.get(key);
    	}
    	return value;
    }
    /**
     * @return HashMap 共享参数表
     */
    public Map<String, Object> getParams_2() {
		// Returns the live map field, so any access through it outside synchronized(params) skips
		// the locking that getParam and setParam apply.
		return params;
	}
    
    /** 
     * @return String 应用签名 
     */
	public String getSign() {
    	String sign = null;
    	PackageManager pm = context.getPackageManager();
    	// Scans every installed package with signature data and picks the entry whose name matches
    	// this app; if none matches, sign stays null.
    	List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
    	for(PackageInfo p : packages){
    		if(p.packageName.equals(context.getPackageName())){
    			// Only the first signature is used, rendered by toCharsString as a hex character
    			// string.
    			sign = p.signatures[0].toCharsString();
    			break;
    		}
    	}
    	return sign;
    }
	/**
     *应用版本号,依托PackageInfo的versionCode初始化。
     */
    public int getVersionCode() {
		return versionCode;
	}
    /**
     *应用版本名,依托PackageInfo的versionName初始化。
     */
    public String getVersionName() {
		return versionName;
	}
    /**
     * @return 应用屏幕宽度
     */
	public int getWidthPix() {
    	return widthPix;
    }
	/**
	 * 为共享参数集合提供初始数据的Context上下文，并对一些共享数据进行初始化
	 * @param context
	 */
    public void init(Context context){
    	// The context is replaced on every call, even after initialisation, but the fields below
    	// are filled only on the first call with a non-null context.
    	this.context = context;
    	if(!isInited && context != null){
    		this.widthPix = context.getResources().getDisplayMetrics().widthPixels;
    		this.heightPix = context.getResources().getDisplayMetrics().heightPixels;
    		this.model = android.os.Build.MODEL;
    		// The release is prefixed, so release 10 becomes "Android|10".
    		this.os = "Android|"+android.os.Build.VERSION.RELEASE; 
    		try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				this.appVer = pi.versionName;
				this.versionCode = pi.versionCode;
				this.versionName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    		// Stores the signature in the shared map under "sign", using the context set just
    		// above.
    		this.setParam("sign",this.getSign());
    		// Set last, so an unchecked exception above leaves the flag false and a later init
    		// call runs again.
    		isInited = true;
    	}
    }
    /**
     * 应用当前是否完成初始化
     * @return
     */
    public boolean isInited() {
    	return isInited;
    }
    /**
	 * 设置应用标识。
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
     *设置应用版本标识。
     */
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	/** 
	 * 设置屏幕高度
	 * @param heightPix 屏幕高度
	 */
	public void setHeightPix(int heightPix) {
		this.heightPix = heightPix;
	}
	/** 
	 * 设置手机型号
	 * @param model 型号标识
	 */
	public void setModel(String model) {
		this.model = model;
	}
	/**
	 * 设置OS版本信息
	 * @param os
	 */
	public void setOs(String os) {
		this.os = os;
	}
	
	/**
	 * 保存共享参数
	 * @param key 数据关键字
	 * @param value 数据
	 */
	public void setParam(String key ,Object value){
		synchronized(this.params){
			this.params.put(key, value);
		}
	}
	
	/**
	 * @param params 共享参数集合
	 */
	public void setParams(Map<String, Object> params) {
		// Swaps the map object, so later getParam and setParam lock on the new map; entries in the
		// old map are not carried over.
		this.params = params;
	}

	/**
	 * 设置应用已经完成初始化
	 * @param isinited 初始化标记
	 */
	public void setInited(boolean isinited) {
		// Clearing the flag lets the next init call re-read device and package data.
		this.isInited = isinited;
	}
	/**
	 *应用版本号，由PackageInfo的versionCode获取
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	/**
     *应用版本名 由PackageInfo的versionName获取
     */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	/** 
	 * 设置屏幕宽度
	 * @param width 屏幕宽度
	 */
	public void setWidthPix(int width) {
		this.widthPix = width;
	}

	/**
	 * 到接入服务器的连接，由具体应用（如 IxbelioApplication）按其配置提供
	 */
	public CyberAccConn getAccConnection() {
		// Returns null at this level; any connection has to come from an overriding subclass.
		return null;
	}
 
}
