package com.nornetro.androidapp;

/**
 * APP框架中通用Message消息类型的定义
 */
public class CyberAppMessage {
	
	/** 广播消息接收的Intent*/
	public static final String INTENT_RECV_BROADCAST = ".intent.recvBroadcast";
	
	/** Activity绑定到Service的Intent*/
	public static final String INTENT_V_C_BIND = ".intent.BindCyberInnerService";
	
	/** Activity绑定到Service的消息常量：Activity向Service注册Messenger*/
	public static final int MW_V_C_BIND_MESSENGER = 10000;
	/** Activity绑定到Service的消息常量：Activity向Service卸载Messenger*/
	public static final int MW_V_C_UNBIND_MESSENGER = 10001;
	/** Activity绑定到Service的消息常量：Activity向Service发送Action请求*/
	public static final int MW_V_C_ACTION = 10002;
	
	/** Service向ActivityView的消息常量：通知Activity视图运行结果*/
	public static final int MW_C_V_NOTIFY_ACTION_RESULT = 20005;
	/** Service向ActivityView的消息常量：通知Activity视图运行进度*/
	public static final int MW_C_V_NOTIFY_PROGRESS = 20004;

	
	/** 显示手机原生的等待对话框*/
	public static final int MW_SHOW_DLG = 1;
	/** 隐藏手机原生的等待对话框*/
	public static final int MW_HIDE_DLG = 2;
	
	/** 数据模块通知Service处理进度*/
	public static final int MW_M_C_NOTIFY_PROGRESS = 30003;
	/** 数据模块通知Service处理结果*/
	public static final int MW_M_C_NOTIFY_ACTION_RESULT = 30005;
	
	/** Repository模块接受广播状态条更新并向Service发送处理Action请求*/
	public static final int MW_R_C_ACTION = 40002;
	
	/** Activity向Service取消Action请求*/
	public static final int MW_V_C_CANCEL_ACTION = 10006;


}
