package com.ixbelio.teamansdk.pdu;

/**
 * 数据包编解码器接口，将沏茶器发来的二进制数据包转换为数据包对象
 * 
 */
public interface TeamanPDUConverter {

	/**
	 * 解码一个完整的数据包（包头、包长、类型、内容、包尾）
	 * 
	 * @param buf
	 * @return 数据包对象
	 * @throws UnknownPDUException 不支持的数据格式
	 */
	public TeamanPDU decode(byte[] buf) throws UnknownPDUException;
}
