/*
 * Derives the server addresses from teaman_cloud_url in teamansdk.properties on the classpath. The
 * three static fields are computed at class initialization, and each one rereads the file. A
 * missing file or key therefore makes the first use of this class fail.
 */
package com.ixbelio.android.modle;

import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

public  class Configurator {
     public final static String HOST_PORT=root()+"TeamanSrv/";//服务器地址
     public final static String HOST_IP=URI.create(cloudUrl()).getHost();//服务器IP
	 //同步服务器地址
	 public final static String sync_HOST_PORT=cloudUrl();

	 /** teamansdk.properties 中的 teaman_cloud_url（读法同 IxbelioApplication） */
	 public static String cloudUrl() {
		 try {
			 Properties props = new Properties();
			 // A missing resource gives a null stream, so load throws, and the catch rethrows it
			 // as an IllegalStateException.
			 InputStream is = Configurator.class.getClassLoader().getResourceAsStream("teamansdk.properties");
			 props.load(is);
			 is.close();
			 return props.getProperty("teaman_cloud_url");
		 } catch (Exception ex) {
			 throw new IllegalStateException("teamansdk.properties: teaman_cloud_url", ex);
		 }
	 }

	 /** 服务器根地址，如 http://127.0.0.1:18090/ */
	 public static String root() {
		 URI u = URI.create(cloudUrl());
		 // Keeps only the scheme and raw authority, drops any path, query or fragment, and adds
		 // the trailing slash that HOST_PORT builds on.
		 return u.getScheme() + "://" + u.getRawAuthority() + "/";
	 }
}
