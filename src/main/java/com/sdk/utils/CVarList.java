/*
 * Holds an ordered list of typed values (32- and 64-bit integers, floats, doubles and strings)
 * that carries parameters between Java and native code, and converts it to and from a
 * little-endian byte format. The format is a 4-byte entry count followed, for each entry, by one
 * type byte and its payload. Strings carry a 4-byte UTF-8 byte length before their bytes. Values
 * are added with the add methods and read back by zero-based position with the typed getters,
 * while the encoder walks entries through the one-based getData.
 */
package com.sdk.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CVarList {
	private static final int INT_32 	= 1;
	private static final int INT_64 	= 2;
	private static final int FLOAT_32 	= 3;
	private static final int FLOAT_64 	= 4;
	private static final int STRING 	= 5;
	private static final int DATA_UNKNOWN 	= 0;
	
	/**
	 * 数据类
	 */
	private class Data {
		/**
		 * One entry; nType records which of the value fields is meaningful, and the others stay at
		 * their defaults.
		 */
		private int     nType 		= DATA_UNKNOWN;
		private int     intValue		= 0;
		private long    longValue 	= 0;
		private float   floatValue 	= 0f;
		private double  doubleValue = 0.0;
		private String  stringValue = null;
		
		public Data(){
			nType = DATA_UNKNOWN;
		}
		public Data(int i){
			nType = INT_32;
			intValue = i;
		}
		public Data(long l){
			nType = INT_64;
			longValue = l;
		}
		public Data(float f){
			nType = FLOAT_32;
			floatValue = f;
		}
		public Data(double d){
			nType = FLOAT_64;
			doubleValue = d;
		}
		public Data(String s){
			nType = STRING;
			stringValue = s;
		}
	}
	
	public int getDataType(Data data) {
		return data.nType;
	}

	private List<Data> paramList = new ArrayList<Data>();
	
	@Override
	public String toString() {
		// Returns null when the list is empty, otherwise each entry in turn.
		String dataStr = null;
		int paramListSize = paramList.size();
		if(paramListSize > 0)
		{
			for(int i = 0; i < paramList.size(); i++) {
				Data data = paramList.get(i);
				dataStr = (dataStr == null ? "" : dataStr + "；") + "数据类型：";
				switch (data.nType) {
					case INT_32: 
						dataStr += " INT , 值：" + data.intValue;
						break;
					case INT_64: 
						dataStr += " LONG , 值：" + data.longValue;
						break;
					case FLOAT_32:
						dataStr += " FLOAT , 值：" + data.floatValue;
						break;
					case FLOAT_64: 
						dataStr += " DOUBLE , 值：" + data.doubleValue;
						break;
					case STRING: 
						dataStr += " STRING , 值：" + data.stringValue;
						break;
				}
			}
		}
		return dataStr;
	}
	
	public void toObjectArray()
	{
		paramList.toArray();
	}
	
	public int size() {
		return this.paramList.size();
	}
	
	public boolean addInt(int i) {
		paramList.add(new Data(i));
		return true;
	}
	
	public boolean addLong(long l) {
		paramList.add(new Data(l));
		return true;
	}
	
	public boolean addFloat(float f) {
		paramList.add(new Data(f));
		return true;
	}
	
	public boolean addDouble(double d) {
		paramList.add(new Data(d));
		return true;
	}
	
	public boolean addString(String s) {
		paramList.add(new Data(s));
		return true;
	}
	
	// 下标从1开始
	private Data getData(int i)
	{
		// Out-of-range positions, including 0, yield an entry of type DATA_UNKNOWN instead of
		// throwing.
		int size = this.paramList.size();
		if(i <= 0 || i > size)
		{
			return new Data();
		}
		
		return this.paramList.get(i-1);
	}
	
	/**
	 * Returns -1 when the zero-based position is out of range or the entry is not a 32-bit
	 * integer, so a stored -1 cannot be told apart from a miss.
	 */
	public int getInt(int i) {
		int returnValue = -1;
		
		int size = this.paramList.size();
		if(i >= 0 && i < size)
		{
			Data data = this.paramList.get(i);
			if(data.nType == INT_32)
			{
				returnValue = data.intValue;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Like getInt, but a miss yields 0; getFloat, getDouble and getString follow the same pattern
	 * with 0.0 and null.
	 */
	public long getLong(int i) {
		long returnValue = 0;
		int size = this.paramList.size();
		if(i >= 0 && i < size)
		{
			Data data = this.paramList.get(i);
			if(data.nType == INT_64)
			{
				returnValue = data.longValue;
			}
		}
		
		return returnValue;
	}
	
	public float getFloat(int i) {
		float returnValue = 0.0f;
		int size = this.paramList.size();
		if(i >= 0 && i < size)
		{
			Data data = this.paramList.get(i);
			if(data.nType == FLOAT_32)
			{
				returnValue = data.floatValue;
			}
		}
		
		return returnValue;
	}
	
	public double getDouble(int i) {
		double returnValue = 0.0;
		int size = this.paramList.size();
		if(i >= 0 && i < size)
		{
			Data data = this.paramList.get(i);
			if(data.nType == FLOAT_64)
			{
				returnValue = data.doubleValue;
			}
		}
		
		return returnValue;
	}
	
	public String getString(int i) {
		String returnValue = null;
		int size = this.paramList.size();
		if(i >= 0 && i < size)
		{
			Data data = this.paramList.get(i);
			if(data.nType == STRING)
			{
				returnValue = data.stringValue;
			}
		}
		
		return returnValue;
	}
	
	public static CVarList decodeByteArray(byte[] srcByteArray) throws IOException
	{
		CVarList cvarList = null;
		// A null array throws here; fewer than four bytes yields null rather than an empty list.
		int available = srcByteArray.length;
		
		if(available >= 4)
		{
			cvarList = new CVarList();
			byte[] dstByteArray = new byte[available];
			System.arraycopy(srcByteArray, 0, dstByteArray , 0, available);
			
			ByteBuffer bb = ByteBuffer.wrap(dstByteArray).order(ByteOrder.LITTLE_ENDIAN);

			// Reads use absolute offsets, so index alone tracks the position; the entry count
			// comes from the first four bytes.
			int dataSize = bb.getInt(0);
			int index = 4;
			for (int i = 0; i < dataSize; i++) 
			{
				
				int dataType = bb.get(index);
				index++;
				
				// An unrecognized type byte adds no entry and leaves index just past the type
				// byte.
				switch (dataType) 
				{
				case INT_32:
					cvarList.addInt(bb.getInt(index));
					index += 4;
					break;
				case INT_64:
					cvarList.addLong(bb.getLong(index));
					index += 8;
					break;
				case FLOAT_32:
					cvarList.addFloat(bb.getFloat(index));
					index += 4;
					break;
				case FLOAT_64:
					cvarList.addDouble(bb.getDouble(index));
					index += 8;
					break;
				case STRING:
						int strByteSize = bb.getInt(index);
						index += 4;
						// A zero length adds an empty string; a negative length adds no entry.
						if(strByteSize > 0)
						{
							byte[] stringByte = new byte[strByteSize];
							int k = 0;
							
							for (int j = index; j < index+strByteSize; j++) 
							{
								stringByte[k] = bb.get(j);
								k++;
							}
							
							cvarList.addString(new String(stringByte,Charset.forName("UTF-8")));
							index += strByteSize;
						}
						else if (strByteSize == 0) 
						{
							cvarList.addString("");
						}
					break;
				}
			}			
		}
		return cvarList;
	}
	
	public static byte[] encodeByteArray(CVarList param) throws Exception {
		byte[] newByteArray = null;
		// A null or empty list encodes to null, not to a four-byte zero count.
		if(param != null)
		{
			int size = param.size();
			if(size > 0)
			{
				// First pass sizes the buffer: 4 bytes for the count, 5 for each int or float, 9
				// for each long or double, and 5 plus the UTF-8 byte count for each string; for an
				// int 7 and the string "ab" that is 4 + 5 + 7 = 16.
				int bytelen = 4;
				for (int i = 0; i < size; i++) 
				{ 
					Data data = param.getData(i+1);
					
					switch (data.nType) 
					{
					case INT_32:
						bytelen += 5;
						break;
					case INT_64:
						bytelen += 9;
						break;
					case FLOAT_32:
						bytelen += 5;
						break;
					case FLOAT_64:
						bytelen += 9;
						break;
					case STRING:
						
						// Null strings are replaced with "" inside the list itself, so the source
						// list changes after encoding.
						if(data.stringValue == null)
						{
							data.stringValue = "";
						}
						byte[] strByte = data.stringValue.getBytes(Charset.forName("UTF-8"));
						bytelen += 5 + strByte.length;
						
						break;
					}
				}
					
				ByteBuffer bb = ByteBuffer.allocate(bytelen).order(ByteOrder.LITTLE_ENDIAN);
				bb.clear();

				bb.putInt(size);
				for (int i = 0; i < size; i++) 
				{ 
					Data data = param.getData(i+1);
					
					switch (data.nType) 
					{
					case INT_32:
						bb.put((byte)INT_32);
						bb.putInt(data.intValue);
						break;
					case INT_64:
						bb.put((byte)INT_64);
						bb.putLong(data.longValue);
						break;
					case FLOAT_32:
						bb.put((byte)FLOAT_32);
						bb.putFloat(data.floatValue);
						break;
					case FLOAT_64:
						bb.put((byte)FLOAT_64);
						bb.putDouble(data.doubleValue);
						break;
					case STRING:
						bb.put((byte)STRING);
						if(data.stringValue == null)
						{
							data.stringValue = "";
						}
						
						// The length written is the UTF-8 byte count, which differs from the
						// character count for non-ASCII text; the decoder relies on it to find the
						// next entry.
						byte[] strByte = data.stringValue.getBytes(Charset.forName("UTF-8"));
						//先写入字符串字节长度，再写入字节内容
						bb.putInt(strByte.length);
						
						for (int j = 0; j < strByte.length ; j++) 
						{
							bb.put(strByte[j]);
						}
						
						break;
					}
					
				}
				
				// Flip limits reading to the bytes written, which equals bytelen because both
				// passes size entries the same way.
				bb.flip();
				newByteArray = new byte[bytelen];
				bb.get(newByteArray, 0, bytelen);
			}			
		}
		return newByteArray;
	}
	
}
