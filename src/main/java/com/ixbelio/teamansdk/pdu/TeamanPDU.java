package com.ixbelio.teamansdk.pdu;

/**
 * 沏茶器与手机之间传送的数据包（PDU）的基类
 * 
 */
public abstract class TeamanPDU {
}
