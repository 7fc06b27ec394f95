/*
 * Encodes and decodes a tagged binary format over DataOutputStream and DataInputStream, and offers
 * zlib compression helpers for whole byte arrays. writeToStream writes a one-byte type tag and
 * then the value, recursing into lists, maps and object arrays. readFromStream reads the tag and
 * rebuilds the matching Java value, recursing the same way, so the two methods must agree on every
 * tag number. Lengths read from the stream are checked to be non-negative. Buffers sized from a
 * declared int length start at no more than READ_CHUNK and grow only as elements actually arrive.
 * Strings are written either as modified UTF-8 (tag 3) or as raw UTF-16 (tag 13), chosen by
 * encoded size.
 */
package com.nornetro.acc.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

public class CyberProtocolTools {
	/**
	 * Caps the starting capacity of every buffer sized from a declared int length, and is also the
	 * chunk size that readBytes copies through.
	 */
	private static final int READ_CHUNK = 1024;

	/**
	 * Reads a 4-byte big-endian count and rejects negative values before they reach array
	 * allocation or loop bounds; zero is allowed and gives empty results.
	 */
	private static int readLength(DataInputStream dis) throws IOException, InvalidDataException {
		int length = dis.readInt();
		if (length < 0) {
			throw new InvalidDataException("Negative length:" + length);
		}
		return length;
	}

	/**
	 * Doubles the capacity but never past the declared length; the long multiply keeps current*2
	 * from overflowing int. For example, current 1024 with length 1500 gives 1500.
	 */
	private static int grow(int current, int length) {
		return (int) Math.min((long) current * 2, length);
	}

	/**
	 * Reads exactly size bytes in chunks of at most 1024, so memory grows only as data arrives;
	 * readFully throws EOFException if the stream ends early, and size 0 gives an empty array.
	 */
	private static byte[] readBytes(DataInputStream dis, int size) throws IOException {
		byte[] buf = new byte[Math.min(size, READ_CHUNK)];
		ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
		int remaining = size;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			dis.readFully(buf, 0, n);
			baos.write(buf, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	/**
	 * Compresses with a single deflate call into a buffer 1024 bytes larger than the input, then
	 * copies out only the bytes produced; the output keeps the zlib wrapper that decompressZlib
	 * expects.
	 */
	public static final byte[] compress2zlib(byte[] inbuf) {
		Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION);
		def.setInput(inbuf, 0, inbuf.length);
		def.finish();
		byte[] tmpbuf = new byte[inbuf.length + 1024];
		int len = def.deflate(tmpbuf);
		def.reset();
		byte[] tmpbuf2 = new byte[len];
		System.arraycopy(tmpbuf, 0, tmpbuf2, 0, len);
		return tmpbuf2;
	}
	
	/**
	 * Counts entries whose key and value are both non-null, which are exactly the entries
	 * writeToStream emits for a map, so the written count matches the pairs that follow.
	 */
	private static int countMap(Map map){
		int cnt = 0;
		Iterator iter = map.keySet().iterator();
		while(iter.hasNext()){
			Object key = iter.next();
			if(key==null || map.get(key) == null){
				continue;
			}
			cnt++;
		}
		return cnt;
	}
	
	/**
	 * Inflates the whole input into memory; corrupt data surfaces as IllegalArgumentException with
	 * the IOException as its cause, while close failures after a successful read are only printed.
	 */
	public static byte[] decompressZlib(byte[] content) {
		InflaterInputStream iis = new InflaterInputStream(
				new ByteArrayInputStream(content));
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		try {
			byte[] buf = new byte[1024];
			int num = 1024;
			while ((num = iis.read(buf, 0, num)) > 0) {
				baos.write(buf, 0, num);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid zlib data", e);
		}
		byte[] tmpBuffer = baos.toByteArray();
		try {
			baos.close();
			iis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tmpBuffer;
	}
	
	/**
	 * Reads one tagged value, returning null for tag 0. Nested lists, maps and arrays recurse
	 * through this method. Any failure, including InvalidDataException or EOFException, is
	 * rethrown unchanged through sneakyThrow even though no checked exception is declared.
	 */
	public static Object readFromStream(DataInputStream dis) {
		try {
			// readByte is signed, so a tag byte of 0x80 or above becomes negative and lands in the
			// default case.
			int type = dis.readByte();
			Object o = null;
			switch (type) {
			case 0:
				break;
			case 1:
				o = dis.readInt();
				break;
			case 2:
				o = dis.readLong();
				break;
			case 3:
				o = dis.readUTF();
				break;
			case 4:{
				// Byte arrays carry a 4-byte length followed by the raw bytes, matching the byte[]
				// branch of writeToStream.
				int size = readLength(dis);
				o = readBytes(dis, size);
			}
				break;
			case 5:{
				int length = readLength(dis);
				// The array starts at no more than 1024 slots and grows when the index reaches
				// capacity; for example, length 3000 grows 1024 to 2048 to 3000, so the final
				// array is exactly length long.
				short[] sa = new short[Math.min(length, READ_CHUNK)];
				for (int i = 0; i < length; i++) {
					if (i == sa.length)
						sa = Arrays.copyOf(sa, grow(sa.length, length));
					sa[i] = dis.readShort();
				}
				o = sa;
			}
				break;
			case 6:{
				int length = readLength(dis);
				int[] ia = new int[Math.min(length, READ_CHUNK)];
				for (int i = 0; i < length; i++) {
					if (i == ia.length)
						ia = Arrays.copyOf(ia, grow(ia.length, length));
					ia[i] = dis.readInt();
				}
				o = ia;
			}
				break;
			case 7:{
				int length = readLength(dis);
				long[] la = new long[Math.min(length, READ_CHUNK)];
				for(int i=0;i<length;i++){
					if (i == la.length)
						la = Arrays.copyOf(la, grow(la.length, length));
					la[i] = dis.readLong();
				}
				o = la;
			}
				break;
			case 8:{
				int size = readLength(dis);
				// Only the initial capacity is capped; each element is read recursively and may
				// itself be null when its tag is 0.
				Vector vector = new Vector(Math.min(size, READ_CHUNK));
				for (int i = 0; i < size; i++) {
					vector.addElement(readFromStream(dis));
				}
				o = vector;
			}
				break;
			case 9:{
				int size = readLength(dis);
				HashMap map = new HashMap(Math.min(size, READ_CHUNK));
				for (int i = 0; i < size; i++) {
					Object key = readFromStream(dis);
					Object value = readFromStream(dis);
					// Pairs with a null key or value are read but dropped, and a repeated key
					// overwrites the earlier value, so the map can hold fewer entries than the
					// declared count.
					if (key != null && value != null)
						map.put(key, value);
				}
				o = map;
			}
				break;
			case 10: {
				int length = readLength(dis);
				// Elements are gathered into an Object[] while the loop tracks whether every
				// non-null element has one exact runtime class.
				Object[] array = new Object[Math.min(length, READ_CHUNK)];
				Class theClz = null;
				boolean isSame = true;
				for(int i=0;i<length;i++) {
					if (i == array.length)
						array = Arrays.copyOf(array, grow(array.length, length));
					array[i] = readFromStream(dis);
					if(array[i] != null){
						if(theClz == null){
							theClz = array[i].getClass();
						}
						else{
							if(array[i].getClass() != theClz){
								isSame = false;
							}
						}
					}
				}
				// When all non-null elements share a class, the result is rebuilt as an array of
				// that class; for example, three Strings give String[] and Integers give
				// Integer[], not int[]. A mix of classes, or all nulls, stays Object[].
				if(!isSame || theClz == null)
					o = array;
				else{
					o = Array.newInstance(theClz, length);
					for(int i=0;i<length;i++)
						Array.set(o, i, array[i]);
				}
			}
				break;
			case 11:
				o = dis.readBoolean();
				break;
			case 12:{
				int length = readLength(dis);
				boolean[] b = new boolean[Math.min(length, READ_CHUNK)];
				for(int i=0;i<length;i++) {
					if (i == b.length)
						b = Arrays.copyOf(b, grow(b.length, length));
					b[i] = dis.readBoolean();
				}
				o = b;
			}
				break;
			case 13: {
				// The length is an unsigned 16-bit char count, up to 65535, and the buffer holds
				// two bytes per char, decoded as big-endian UTF-16 to match writeChar in
				// writeString.
				int length = ((int)dis.readShort()) & 0xffff;
				byte[] buffer = new byte[length * 2];
				dis.readFully(buffer);
				String charsetName = "UTF-16BE";
				o = new String(buffer, charsetName);
			}
				break;
			case 14:
				o = dis.readDouble();
				break;
			default:
				throw new InvalidDataException("Unknown DataType:" + type);
			}
			return o;
		} catch (Throwable t) {
			throw CyberProtocolTools.<RuntimeException>sneakyThrow(t);
		}
	}
	
	/**
	 * Computes the modified UTF-8 length the way writeUTF does, counting char 0 as two bytes, and
	 * then picks a form. "abc" needs 3 bytes and goes out as tag 3. A two-char CJK string needs 6
	 * UTF-8 bytes against 4 UTF-16 bytes, so it goes out as tag 13.
	 */
	public static void writeString(DataOutputStream dos, String s) throws IOException {
		int slen = s.length();
		int utflen = 0;
		for (int i = 0 ; i < slen ; i++) {
			char v = s.charAt(i);
			if ((v >= 0x0001) && (v <= 0x007F)) {
				utflen++;
			} else if (v > 0x07FF) {
				utflen += 3;
			} else {
				utflen += 2;
			}
		}
		// UTF-16 is used when writeUTF would reject the string for exceeding 65535 bytes, or when
		// UTF-16 is the shorter encoding.
		if ((utflen > 65535) || (utflen > slen + slen)) {
			// 如果UTF-8长度超过了限制
			// 或者UTF-8编码比实际UTF-16长度长
			if (slen > 65535) {
				throw new IllegalArgumentException("String too long:" + slen);
			}
			// Tag 13 stores the char count in 16 bits, so no form can hold strings longer than
			// 65535 chars.
			dos.writeByte(13);
			// The cast keeps the low 16 bits; the reader masks with 0xffff, so counts from 32768
			// to 65535 survive the round trip.
			dos.writeShort((short)slen);
			for(int i=0;i<slen;i++) {
				dos.writeChar(s.charAt(i));
			}
		} else { // 使用UTF-8
			dos.writeByte(3);
			dos.writeUTF(s);
		}
	}	
	
	
	/**
	 * Any List is written as tag 8 and read back as a Vector, and any Map as tag 9 and read back
	 * as a HashMap. Unsupported types throw IllegalArgumentException, while other exceptions, such
	 * as an IOException from the stream, are printed and not rethrown.
	 */
	public static void writeToStream(Object o, DataOutputStream outputStream) {
		try {
			if (o == null)
				outputStream.writeByte(0);
			else if (o instanceof Integer) {
				outputStream.writeByte(1);
				outputStream.writeInt(((Integer) o).intValue());
			} else if (o instanceof Long) {
				outputStream.writeByte(2);
				outputStream.writeLong(((Long) o).longValue());
			} else if (o instanceof String) {
				writeString(outputStream, (String) o);
			} else if (o instanceof byte[]) {
				outputStream.writeByte(4);
				byte[] ba = (byte[]) o;
				outputStream.writeInt(ba.length);
				outputStream.write(ba);
			} else if (o instanceof short[]) {
				outputStream.writeByte(5);
				short[] sa = (short[]) o;	
				final int length = sa.length;
				outputStream.writeInt(length);
				for (int i = 0; i < length; i++) {
					outputStream.writeShort(sa[i]);
				}
			} else if (o instanceof int[]) {
				outputStream.writeByte(6);
				int[] ia = (int[]) o;
				final int length = ia.length;
				outputStream.writeInt(length);
				for (int i = 0; i < length; i++) {
					outputStream.writeInt(ia[i]);
				}
			} else if (o instanceof long[]) {
				outputStream.writeByte(7);
				long[] la = (long[]) o;
				final int length = la.length;
				outputStream.writeInt(length);
				for(int i=0;i<length;i++){
					outputStream.writeLong(la[i]);
				}
			} else if (o instanceof List) {
				outputStream.writeByte(8);
				List list = (List) o;
				final int size = list.size();
				outputStream.writeInt(size);
				for (int i = 0; i < size; i++) {
					writeToStream(list.get(i), outputStream);
				}
			} else if (o instanceof Map) {
				outputStream.writeByte(9);
				Map map = (Map) o;
				// The count comes from countMap, so it equals the number of pairs the loop below
				// writes after skipping null keys and values.
				outputStream.writeInt(countMap(map));
				Iterator iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					Object key = iterator.next();
					if(key == null)
						continue;
					Object value = map.get(key);
					if(value == null)
						continue;
					writeToStream(key, outputStream);
					writeToStream(value, outputStream);
				}
			} else if (o instanceof Object[]) {
				// This branch also matches typed arrays such as String[]; the element class is not
				// written, and the reader infers it again from the elements.
				outputStream.writeByte(10);
				Object[] array = (Object[])o;
				final int length = array.length;
				outputStream.writeInt(length);				
				for(int i=0;i<length;i++){
					writeToStream(array[i], outputStream);
				}
			} else if (o instanceof Boolean){
				outputStream.writeByte(11);
				Boolean b = (Boolean)o;
				outputStream.writeBoolean(b.booleanValue());
			}else if (o instanceof boolean[]) {
				outputStream.writeByte(12);
				boolean b[] = (boolean[])o;
				final int length = b.length;
				outputStream.writeInt(length);
				for(int i=0;i<length;i++){
					outputStream.writeBoolean(b[i]);
				}
			}else if(o instanceof Double){
				outputStream.writeByte(14);
				Double d = (Double)o;
				outputStream.writeDouble(d.doubleValue());
			} else {
				throw new IllegalArgumentException("Unsupported DataType:" + o.getClass().getName());
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is erased, so t itself is thrown whatever its type; this line never
		// returns, and callers write throw only to satisfy the compiler.
		throw (T) t;
	}
}
