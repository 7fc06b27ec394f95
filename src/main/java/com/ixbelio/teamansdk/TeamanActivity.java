package com.ixbelio.teamansdk;

import com.nornetro.androidapp.CyberActivity;

/**
 * 开发者编写的手机端应用系统的主显示程序类
 * 
 * 该类需要开发者在应用的应用系统中定义为AndroidManifest.xml文件中的<b>activity</b>节点下的子节点
 * 
 */
public abstract class TeamanActivity extends CyberActivity {
}
