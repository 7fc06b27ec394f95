/*
 * Manages one TCP link to a tea device. The address, port and converter must be set before connect
 * is called. connect opens the socket, sends a framed authentication packet carrying the session
 * id, and reads a validation reply on the caller's thread. On success it starts a thread that
 * loops in run, decoding frames and handing them to the listener. Any receive or send failure
 * reports onError and then tears the link down through disconnect, which closes the streams and
 * socket and notifies the listener.
 */
package com.ixbelio.teamansdk;

import android.util.Log;

import com.ixbelio.teamansdk.pdu.TeamanPDU;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.ixbelio.teamansdk.pdu.UnauthConnectionException;
import com.ixbelio.teamansdk.pdu.UnknownPDUException;
import com.ixbelio.teamansdk.pdu.ValidateRespPDU;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 与沏茶设备直接连接的类
 * 
 */
public class TeamanConnector implements Runnable {
	private String tcpServAddr = null;	//	沏茶器TCP服务器地址
	private int tcpServPort = 0;	//	沏茶器TCP服务器端口号
	/**
	 * Read timeout in milliseconds. A read blocked longer than this throws an IOException, which
	 * the receive loop treats as a communication error and disconnects.
	 */
	private int soTimeout = 30 * 1000;
	/**
	 * connect sends its own argument, not this field. This field is only stored by setSid and
	 * returned by getSid.
	 */
	private String sid = null;	//	用于沏茶器的会话标识
	private TeamanDevice device = null;
	/**
	 * Set true as soon as the socket opens, before authentication, and false on disconnect.
	 */
	boolean isConnected = false;
	private Socket socket = null;
	private DataInputStream dis = null;
	private DataOutputStream dos = null;
	private TeamanPDUConverter pduConverter = null;
	/**
	 * The default listener ignores every event, so the connector runs even if setListener is never
	 * called.
	 */
	private TeamanConnectorListener listener = new TeamanConnectorListener() {
		@Override
		public void onReceived(TeamanConnector connector, TeamanPDU pdu) {
		}

		@Override
		public void onError(TeamanConnector connector, String errmsg,
				Exception ex) {
		}

		@Override
		public void onDisconneced(TeamanConnector connector) {
		}

		@Override
		public void onConnected(TeamanConnector connector) {
		}
	};
	
	/*
	 * 从数据通道读取数据包
	 */
	private TeamanPDU recvPDU() throws UnknownPDUException, IOException {
		// The second byte is read unsigned (0–255) and counts the whole frame, the two header
		// bytes included. For a length byte of 10, the buffer is 10 bytes and readFully blocks for
		// the remaining 8.
		byte head = dis.readByte(); //	读取第一个字节
		int pduLen = dis.readUnsignedByte();	//	读取第二个字节
		byte[] buf = new byte[pduLen];
		buf[0] = head;
		buf[1] = (byte) pduLen;
		
		dis.readFully(buf, 2, pduLen - 2);
		return this.pduConverter.decode(buf);
	}
	
	/**
	 * 通过指定的会话标识与沏茶设备进行连接
	 * 
	 * @param sid
	 * @throws UnauthConnectionException
	 * @throws UnknownPDUException
	 * @throws IOException
	 */
	public void connect(String sid) throws UnauthConnectionException, UnknownPDUException, IOException {
		Log.d("TD_SDK", "TcpServer:" + this.tcpServAddr + ":" + this.tcpServPort);
		
		this.socket = new Socket(this.tcpServAddr, this.tcpServPort);
		this.socket.setSoTimeout(this.soTimeout);
		this.dis = new DataInputStream(this.socket.getInputStream());
		this.dos = new DataOutputStream(this.socket.getOutputStream());
		this.isConnected = true;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Log.d("TD_SDK", "#### 发起认证：sessionId:" + sid);
		
		// Frame layout is 0xff, length, version, id bytes, 0xcc. For an 8-character ASCII id the
		// length byte is 12, matching 1+1+1+8+1 bytes.
		baos.write(0xff);	//	包头
		baos.write(sid.length() + 4);	//	包长
		baos.write(0x01);	//	secsdk版本号
		baos.write(sid.getBytes());	//	sessionId
		baos.write(0xcc);	//	包尾
		this.dos.write(baos.toByteArray());
		baos.close();
		
		// The first reply must decode to a ValidateRespPDU. Any other type makes this cast throw
		// out of connect.
		ValidateRespPDU accPDU = (ValidateRespPDU) this.recvPDU();
		// State 0 means accepted. The listener is told before the receive thread starts, so
		// onConnected always comes before any onReceived.
		if (accPDU.getState() == 0) {
			try {
				Log.i("TD_SDK", "#### 沏茶器的连接验证通过 ####");
				this.listener.onConnected(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			new Thread(this).start();
		} else if (accPDU.getState() != 0) {
			Log.w("TD_SDK", "连接沏茶器时，身份验证失败！");
			// Any nonzero state is a rejection and reaches the caller as
			// UnauthConnectionException.
			throw new UnauthConnectionException();
		} else {
			Log.w("TD_SDK", "无效的身份验证响应！");
			throw new UnauthConnectionException();
		}
	}
	
	/**
	 * 断开本中的连接
	 */
	protected synchronized void disconnect() {
		if (this.dis != null) {
			try {
				this.dis.close();
			} catch(Exception ex) {
				
			}
		}
		if (this.dos != null) {
			try {
				this.dos.close();
			} catch(Exception ex) {
				
			}
		}
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch(Exception ex) {
				
			} finally {
				this.socket = null;
			}
		}
		
		this.isConnected = false;
		try {
			this.listener.onDisconneced(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 返回与本连接相关的沏茶设备
	 * 
	 * @return
	 */
	public TeamanDevice getDevice() {
		return device;
	}
	
	/**
	 * 返回与本连接所使用的数据包的编码器或解码器
	 * 
	 * @return
	 */
	public TeamanPDUConverter getPduFilter() {
		return pduConverter;
	}
	
	/**
	 * 返回与本连接相关的沏茶SDK中的会话ID
	 * 
	 * @return
	 */
	public String getSid() {
		return sid;
	}
	
	/**
	 * 不停的接收数据包，并通知给监听者
	 */
	@Override
	public void run() {
		// The loop ends only after disconnect. On every failure path onError runs first, then
		// onDisconneced.
		while (true) {
			try {
				TeamanPDU pdu = this.recvPDU();
				if (pdu == null) {
					try {
						listener.onError(this, "接收到空的数据包", new UnknownPDUException());
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					this.disconnect();
					Log.e("TD_SDK", "空数据包！");
					return;
				}
				try {
					// Listener exceptions are caught so that a faulty handler does not stop the
					// receive loop.
					listener.onReceived(this, pdu);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (UnknownPDUException ex1) {
				try {
					listener.onError(this, "接收到不支持的数据格式", ex1);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				this.disconnect();
				Log.e("TD_SDK", "接收到不支持的数据格式！", ex1);
				break;
			} catch (IOException ex1) {
				try {
					listener.onError(this, "数据通讯异常", ex1);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				this.disconnect();
				Log.e("TD_SDK", "数据通讯异常！", ex1);
				break;
			} catch (Exception ex1) {
				try {
					listener.onError(this, "其它错误", ex1);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				this.disconnect();
				Log.e("TD_SDK", "其它错误！", ex1);
				break;
			}
		}
	}
	
	/*
	 * 发送二进制的数据包
	 */
	public void send(byte[] data) throws IOException {
		// On failure the error is reported, the link is disconnected and the exception is
		// rethrown. Non-IO exceptions, such as a null stream before connect, are wrapped in an
		// IOException.
		try {
			this.dos.write(data);
		} catch (IOException ex) {
			try {
				listener.onError(this, "发送数据时异常！", ex);
			} catch(Exception ex2) {
				ex2.printStackTrace();
			}
			this.disconnect();
			throw ex;
		} catch(Exception ex1) {
			try {
				listener.onError(this, "发送数据时异常！", ex1);
			} catch(Exception ex2) {
				ex2.printStackTrace();
			}
			this.disconnect();
			throw new IOException(ex1);
		}
	}
	
	/**
	 * 设置沏茶器连接对应的沏茶设备
	 * 
	 * @param device
	 */
	public void setDevice(TeamanDevice device) {
		this.device = device;
	}
	
	/**
	 * 设置用于监听沏茶器连接的监听器
	 * 
	 * @param listener
	 */
	public void setListener(TeamanConnectorListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置本沏茶器所采用的编解码器实现
	 * 
	 * @param pduConverter
	 */
	public void setPduConverter(TeamanPDUConverter pduConverter) {
		this.pduConverter = pduConverter;
	}
	
	/**
	 * 设置会话标识
	 * 
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	/**
	 * 设置沏茶器连接的TCP地址
	 * 
	 * @param tcpServAddr
	 */
	public void setTcpServAddr(String tcpServAddr) {
		this.tcpServAddr = tcpServAddr;
	}
	
	/**
	 * 设置沏茶器连接的TCP端口
	 * 
	 * @param tcpServPort
	 */
	public void setTcpServPort(int tcpServPort) {
		this.tcpServPort = tcpServPort;
	}
}
