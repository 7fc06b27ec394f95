/*
 * Picks a packet decoder by device type and contains the CT118 decoder. getPDUConverter returns a
 * new CT118PDUConverter for type 1 and null for any other type. decode checks the frame markers,
 * then builds either a validation reply or a running state packet from fixed byte offsets.
 */
package com.ixbelio.teamansdk.pdu;

import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;

import java.util.Date;

/**
 * 按沏茶器类型提供数据包编解码器
 * 
 */
public class PDUConverterFactory {

	/**
	 * 返回指定沏茶器类型的数据包编解码器
	 * 
	 * @param deviceType 沏茶器类型标识，1：CT118/MT123
	 * @return 编解码器，不支持的类型返回null
	 */
	public static TeamanPDUConverter getPDUConverter(int deviceType) {
		// Each call creates a new converter, and callers must handle null for any other type.
		if (deviceType == 1) {
			return new CT118PDUConverter();
		}
		return null;
	}

	/*
	 * CT118的数据包：0xff 包头，包长（含包头包尾），类型，内容，0xcc 包尾。
	 * 类型0x01为身份验证响应，内容为1字节的验证结果（0为通过）；
	 * 类型0x02为运行状态，内容依次为：工作状态、加热状态、当前温度、保温时长类型、浓度、缺茶、缺水、
	 * 浸泡时长（以5秒为单位）各1字节，剩余时间、总时间（秒）各2字节。
	 */
	private static class CT118PDUConverter implements TeamanPDUConverter {
		@Override
		public TeamanPDU decode(byte[] buf) throws UnknownPDUException {
			// Five bytes is the smallest possible frame: header, length, type, one content byte
			// and trailer.
			if (buf == null || buf.length < 5 || (buf[0] & 0xff) != 0xff
					|| (buf[buf.length - 1] & 0xff) != 0xcc) {
				throw new UnknownPDUException();
			}
			// Only the first content byte is passed on, and it is sign-extended, so 0xff arrives
			// as -1.
			if (buf[2] == 0x01) {
				return new ValidateRespPDU(buf[3]);
			}
			// Sixteen bytes is header, length, type, twelve content bytes and trailer; a type 2
			// packet of any other length falls through to UnknownPDUException.
			if (buf[2] == 0x02 && buf.length == 16) {
				CT118RunningStatePDU pdu = new CT118RunningStatePDU();
				pdu.setWorkingState(buf[3]);
				pdu.setHeatingState(buf[4]);
				pdu.setCurrentTemp(buf[5]);
				pdu.setWarmingDurationType(buf[6]);
				pdu.setThicknessLevel(buf[7]);
				pdu.setShortOfTea(buf[8]);
				pdu.setShortOfWater(buf[9]);
				// The mask makes the byte unsigned before scaling; e.g. 0x0c gives 12 * 5 = 60
				// seconds.
				pdu.setSoakDuration((buf[10] & 0xff) * 5);
				// Big-endian 16-bit value; e.g. 0x01 0x2c gives 300. The cast to short turns
				// values above 32767 negative.
				pdu.setWaitToComplete((short) (((buf[11] & 0xff) << 8) | (buf[12] & 0xff)));
				pdu.setTotalInteval((short) (((buf[13] & 0xff) << 8) | (buf[14] & 0xff)));
				// Stamped with the phone's clock at decode time, not with a time sent by the
				// device.
				pdu.setUpdateTime(new Date());
				return pdu;
			}
			throw new UnknownPDUException();
		}
	}
}
