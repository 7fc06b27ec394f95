package com.ixbelio.teamansdk;

import com.nornetro.androidapp.CyberService;

/**
 * 开发者编写的手机端应用系统后台服务类<br/>
 * 该类需要开发者在应用的应用系统中定义为AndroidManifest.xml文件中的<b>application</b>节点下的子节点
 * 
 */
public class IxbelioService extends CyberService {
	

}
