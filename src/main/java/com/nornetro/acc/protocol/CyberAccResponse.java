/*
 * Decodes a zlib-compressed reply body into response elements and finds one by tag. fromBytes
 * reads the element count, then four values per element, checks their types and copies each data
 * map into a new Hashtable. getResponseElement scans these elements in decoded order.
 */
package com.nornetro.acc.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 访问应答：若干应答单元，按 tag 取用。
 * <p>
 * 报文格式（CyberProtocolTools 的类型化编码，整体经 zlib 压缩）：
 * 单元个数 Integer，然后每个单元依次为 tag String、state Integer、stateInfo String 与数据 Map。
 */
public class CyberAccResponse {
	private List<CyberAccResponseElement> elements = new ArrayList<CyberAccResponseElement>();

	/**
	 * 取与请求单元同 tag 的应答单元，没有时返回 null
	 */
	public CyberAccResponseElement getResponseElement(String tag) {
		for (CyberAccResponseElement element : elements) {
			// Returns the first match, so a later element with a duplicate tag is never returned.
			if (element.getTag().equals(tag)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * 解码应答报文
	 */
	public static CyberAccResponse fromBytes(byte[] body) throws InvalidDataException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				CyberProtocolTools.decompressZlib(body)));
		CyberAccResponse response = new CyberAccResponse();
		try {
			Object count = CyberProtocolTools.readFromStream(dis);
			// A count that is not an Integer, including null, rejects the whole body.
			if (!(count instanceof Integer)) {
				throw new InvalidDataException("Bad element count");
			}
			// A count of 0 gives a response with no elements, for which every lookup returns null.
			for (int i = 0; i < (Integer) count; i++) {
				Object tag = CyberProtocolTools.readFromStream(dis);
				Object state = CyberProtocolTools.readFromStream(dis);
				Object stateInfo = CyberProtocolTools.readFromStream(dis);
				Object data = CyberProtocolTools.readFromStream(dis);
				// stateInfo may be null; a value of any other non-String type fails the cast below
				// and reaches the generic catch.
				if (!(tag instanceof String) || !(state instanceof Integer)
						|| !(data instanceof Map)) {
					throw new InvalidDataException("Bad element " + i);
				}
				// Copying into a Hashtable throws NullPointerException for any null key or value,
				// which the generic catch turns into a decoding error.
				response.elements.add(new CyberAccResponseElement((String) tag, (Integer) state,
						(String) stateInfo, new Hashtable<String, Object>((Map<String, Object>) data)));
			}
		} catch (InvalidDataException e) {
			// Rethrown unchanged so its specific message is not wrapped by the catch below.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as the stream ending early, becomes InvalidDataException.
			throw new InvalidDataException("Truncated response: " + e);
		}
		return response;
	}
}
