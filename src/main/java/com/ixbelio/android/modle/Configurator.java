package com.ixbelio.android.modle;

public  class Configurator {
     public final static String HOST_PORT="http://203.0.113.10:8090/TeamanSrv/";//服务器地址
     public final static String HOST_IP="203.0.113.10";//服务器IP
	 //同步服务器地址
	 public final static String sync_HOST_PORT="https://entrypoint.accserver.example:10443/TeamanAccServ/access";
}
