/*
 * Acts as the app's global application object. It keeps a static reference to the most recently
 * constructed instance, and builds one shared cloud connection on demand, taking its URL from a
 * properties resource on the classpath.
 */
package com.ixbelio.teamansdk;

import com.nornetro.acc.protocol.CyberAccConn;
import com.nornetro.acc.protocol.CyberAccHeaderInfo;
import com.nornetro.androidapp.CyberApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * 开发者编写的手机端应用系统全局入口类<br/>
 * 该类是系统的运行的主要入口类<br/>
 * 该类需要开发者在应用的应用系统中定义为AndroidManifest.xml文件中的<b>application</b>节点
 * 
 */
public class IxbelioApplication extends CyberApplication {
	private static IxbelioApplication self = null;
	public CyberAccHeaderInfo header = null;
	private CyberAccConn accConn = null;
	
	/**
	 * 构造器
	 */
	public IxbelioApplication() {
		super();
		self = this;
	}
	
	/**
	 * 返回系统全局的唯一实例
	 * 
	 * @return
	 */
	public static IxbelioApplication getInstance_2() {
		if (self == null) {
			self = new IxbelioApplication();
		}
		return self;
	}
	
	@Override
	public CyberAccConn getAccConnection() {
		// The connection is built once, on first call. If loading the properties or building the
		// connection throws, the error is only printed and null is returned, so the next call
		// tries again.
		if (accConn == null) {
			try {
				Properties props = new Properties();
				InputStream is = getClass().getClassLoader().getResourceAsStream(
						"teamansdk.properties");
				props.load(is);
				is.close();
				accConn = new CyberAccConn(props.getProperty("teaman_cloud_url"));			
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return accConn;
	}

	public static CyberApplication getInstance() {
		return IxbelioApplication.getInstance_2();
	}
}
