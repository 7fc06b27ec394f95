/*
 * Part of the stand-in for the app's server "TeamanAccServ": the server's side of the access protocol, which the
 * app only speaks the other way (it encodes requests with CyberAccRequest.toBytes and decodes replies with
 * CyberAccResponse.fromBytes). Here a request is decoded and a reply encoded in the same framing, over the app's
 * CyberProtocolTools: a request is the header List[client String[4], device String[4], user String[2]], the count
 * of elements, then each element's tag String and data Map; a reply is the count of elements, then each element's
 * tag String, state Integer, stateInfo String and data Map; both zlib-compressed.
 */
package com.ixbelio.stub.server;

import com.nornetro.acc.protocol.ClientInfo;
import com.nornetro.acc.protocol.CyberAccHeaderInfo;
import com.nornetro.acc.protocol.CyberAccRequest;
import com.nornetro.acc.protocol.CyberAccRequestElement;
import com.nornetro.acc.protocol.CyberAccResponseElement;
import com.nornetro.acc.protocol.CyberProtocolTools;
import com.nornetro.acc.protocol.DeviceInfo;
import com.nornetro.acc.protocol.InvalidDataException;
import com.nornetro.acc.protocol.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class AccessCodec {

	private AccessCodec() {
	}

	/** Decodes a request as the app's CyberAccRequest.toBytes wrote it. */
	@SuppressWarnings("unchecked")
	static CyberAccRequest decode(byte[] body) throws InvalidDataException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(CyberProtocolTools.decompressZlib(body)));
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

	/** Encodes the reply's elements as the app's CyberAccResponse.fromBytes reads them. */
	static byte[] encode(List<CyberAccResponseElement> elements) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		CyberProtocolTools.writeToStream(Integer.valueOf(elements.size()), dos);
		for (CyberAccResponseElement element : elements) {
			CyberProtocolTools.writeToStream(element.getTag(), dos);
			CyberProtocolTools.writeToStream(Integer.valueOf(element.getState()), dos);
			CyberProtocolTools.writeToStream(element.getStateInfo(), dos);
			CyberProtocolTools.writeToStream(element.getData(), dos);
		}
		dos.flush();
		return CyberProtocolTools.compress2zlib(baos.toByteArray());
	}
}
