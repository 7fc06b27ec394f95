/*
 * Collects request elements and serializes them, with an optional header, into one zlib-compressed
 * body for CyberAccConn. toBytes writes the header list, then the element count, then each tag and
 * its data map in append order through CyberProtocolTools.
 */
package com.nornetro.acc.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 访问请求：一个请求头部和若干请求单元。
 * <p>
 * 报文格式（CyberProtocolTools 的类型化编码，整体经 zlib 压缩）：
 * 头部 List[客户端 String[4], 设备 String[4], 用户 String[2]]，
 * 单元个数 Integer，然后每个单元依次为 tag String 与数据 Map。
 */
public class CyberAccRequest {
	private String url = null;
	private CyberAccHeaderInfo cyberHeaderInfo = null;
	/**
	 * getRequestDataElement returns this list itself, so changes made through it affect the next
	 * encoding.
	 */
	private List<CyberAccRequestElement> requestDataElement = new ArrayList<CyberAccRequestElement>();

	public CyberAccRequest(String url) {
		this.url = url;
	}

	public CyberAccHeaderInfo getCyberHeaderInfo() {
		return cyberHeaderInfo;
	}

	public void setCyberHeaderInfo(CyberAccHeaderInfo cyberHeaderInfo) {
		this.cyberHeaderInfo = cyberHeaderInfo;
	}

	/**
	 * 添加请求单元
	 */
	public void append(CyberAccRequestElement element) {
		requestDataElement.add(element);
	}

	public List<CyberAccRequestElement> getRequestDataElement() {
		return requestDataElement;
	}

	/**
	 * 编码为请求报文
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Without header info, the whole header is written as a single null rather than an empty
		// list.
		Vector<Object> header = null;
		if (cyberHeaderInfo != null) {
			header = new Vector<Object>();
			// A missing part becomes a null slot, so a header that is present always has exactly
			// three entries.
			header.add(cyberHeaderInfo.getClientInfo() == null ? null : cyberHeaderInfo.getClientInfo().toStrings());
			header.add(cyberHeaderInfo.getDeviceInfo() == null ? null : cyberHeaderInfo.getDeviceInfo().toStrings());
			header.add(cyberHeaderInfo.getUserInfo() == null ? null : cyberHeaderInfo.getUserInfo().toStrings());
		}
		CyberProtocolTools.writeToStream(header, dos);
		// The count comes before the elements so the reader knows how many tag and data pairs
		// follow.
		CyberProtocolTools.writeToStream(Integer.valueOf(requestDataElement.size()), dos);
		for (CyberAccRequestElement element : requestDataElement) {
			CyberProtocolTools.writeToStream(element.getTag(), dos);
			CyberProtocolTools.writeToStream(element.getRequestData(), dos);
		}
		// Pushes any data still held by DataOutputStream into the buffer before its bytes are
		// taken for compression.
		dos.flush();
		return CyberProtocolTools.compress2zlib(baos.toByteArray());
	}
}
