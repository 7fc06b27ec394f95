package com.nornetro.acc.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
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
		Vector<Object> header = null;
		if (cyberHeaderInfo != null) {
			header = new Vector<Object>();
			header.add(cyberHeaderInfo.getClientInfo() == null ? null : cyberHeaderInfo.getClientInfo().toStrings());
			header.add(cyberHeaderInfo.getDeviceInfo() == null ? null : cyberHeaderInfo.getDeviceInfo().toStrings());
			header.add(cyberHeaderInfo.getUserInfo() == null ? null : cyberHeaderInfo.getUserInfo().toStrings());
		}
		CyberProtocolTools.writeToStream(header, dos);
		CyberProtocolTools.writeToStream(Integer.valueOf(requestDataElement.size()), dos);
		for (CyberAccRequestElement element : requestDataElement) {
			CyberProtocolTools.writeToStream(element.getTag(), dos);
			CyberProtocolTools.writeToStream(element.getRequestData(), dos);
		}
		dos.flush();
		return CyberProtocolTools.compress2zlib(baos.toByteArray());
	}

	/**
	 * 解码请求报文（服务端使用）
	 */
	public static CyberAccRequest fromBytes(byte[] body) throws InvalidDataException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				CyberProtocolTools.decompressZlib(body)));
		CyberAccRequest request = new CyberAccRequest(null);
		try {
			Object header = CyberProtocolTools.readFromStream(dis);
			if (header instanceof List && ((List<?>) header).size() == 3) {
				List<?> h = (List<?>) header;
				String[] c = strings(h.get(0), 4);
				String[] d = strings(h.get(1), 4);
				String[] u = strings(h.get(2), 2);
				CyberAccHeaderInfo info = new CyberAccHeaderInfo();
				info.setClientInfo(c == null ? null : new ClientInfo(c[0], c[1], c[2], c[3]));
				info.setDeviceInfo(d == null ? null : new DeviceInfo(d[0], d[1], d[2], d[3]));
				info.setUserInfo(u == null ? null : new UserInfo(u[0], u[1]));
				request.setCyberHeaderInfo(info);
			} else if (header != null) {
				throw new InvalidDataException("Bad header");
			}
			Object count = CyberProtocolTools.readFromStream(dis);
			if (!(count instanceof Integer)) {
				throw new InvalidDataException("Bad element count");
			}
			for (int i = 0; i < (Integer) count; i++) {
				Object tag = CyberProtocolTools.readFromStream(dis);
				Object data = CyberProtocolTools.readFromStream(dis);
				if (!(tag instanceof String) || !(data instanceof Map)) {
					throw new InvalidDataException("Bad element " + i);
				}
				CyberAccRequestElement element = new CyberAccRequestElement((String) tag);
				element.setRequestData(new Hashtable<String, Object>((Map<String, Object>) data));
				request.append(element);
			}
		} catch (InvalidDataException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidDataException("Truncated request: " + e);
		}
		return request;
	}

	private static String[] strings(Object o, int n) throws InvalidDataException {
		if (o == null) {
			return null;
		}
		if (!(o instanceof Object[]) || ((Object[]) o).length != n) {
			throw new InvalidDataException("Bad header field");
		}
		String[] ss = new String[n];
		for (int i = 0; i < n; i++) {
			ss[i] = String.valueOf(((Object[]) o)[i]);
		}
		return ss;
	}
}
