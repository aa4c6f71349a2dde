/*
 * Applies an RC4-style cipher to a byte stream and handles a 4-byte masked packet header. The
 * constructor builds the default header, and `Init` must fill the permutation `S` from a key
 * before `Encode` or `Decode` is used. The keystream depends only on the absolute stream offset,
 * so one XOR routine serves both directions and chunks can be processed in any order. Only the
 * first 4096 bytes of each 1 MiB region of the stream are changed.
 */
package com.tencent.httpproxy.utils;

import java.util.Arrays;

/** 
 * Summary
 * 使用rc4作为加密算法
 * <pre>
 * 数据包Header格式：
 *      Magic Number：用来加密或解密头
 *      TX:加密标记,头2字节，用字符'TX'（大写)来标记
 *      version:版本号，当前的包版本号
 * </pre>
 */
class EncryptAlgo {

	
	public static final short HeaderSize = 4;
	/**
	 * Mask XORed over the header in both directions.
	 */
	public static final byte[] MagicNumber = { (byte)0xb7, (byte)0xac, (byte)0xd3, (byte)0x79 };
	
	public byte[] header;
	public short version; // 包头版本号
	/**
	 * Permutation of 0..255 filled by `Init`; all zeros until then.
	 */
	public byte[] S;

	public EncryptAlgo() {
		header = new byte[4];
		S = new byte[256];
		GenerateHeader();
	}

	/**
	 * 功能：异或算法
	 * @param data 要异或的数据，
	 * @param other 异或数据，
	 */
	static void ByteXor(byte[] data, byte[] other) 
    {
        // Stops at the shorter array, so a longer `data` keeps its tail unchanged.
        for(int i = 0; i < data.length && i < other.length; i++)
        {
            data[i] ^= other[i];
        }
    }
	
	/**
	 * 功能：设置头
	 * @param byteSetHeader
	 */
	public boolean SetHeader(byte[] byteSetHeader) {
		// Rejects any header not exactly 4 bytes before unmasking.
		if (byteSetHeader.length != HeaderSize) return false;
		
		byte[] newHead = Arrays.copyOf(byteSetHeader, byteSetHeader.length);
        ByteXor(newHead, MagicNumber);

        if(newHead[0] == 'T' && newHead[1] == 'X')
        {
            // Bytes 2 and 3 form a big-endian version; only version 1 is accepted.
            short version = (short)(((short)newHead[2] << 8) & 0xff00 | ((short)newHead[3]) & 0xff);
            if((version == 1 ))
            {
                // The stored header is the unmasked copy; the input array itself is not modified.
                System.arraycopy(newHead, 0, header, 0, 4);
                this.version = version;
                return true;
            }
            return false;
        }
        return false;
	}
	

	/**
	 * 功能：生成包头，用来加密时使用
	 */	
	public boolean GenerateHeader() {
		// Writes "TX" and version 1 big-endian, then masks all 4 bytes in place.
		version = 1;
		header[0] = 'T';
		header[1] = 'X';
		header[2] = (byte)(version >> 8);
		header[3] = (byte)(version & 0xFF);
		
		//　头加密
		ByteXor(header, MagicNumber);	
		
		return true;
	}
	

	public boolean Init(byte[] key, int key_len) {
		
		// Fails for a null key, a non-positive length, or a key shorter than `key_len`; this is
		// the RC4 key schedule, cycling through the first `key_len` bytes.
		if (key != null && key.length >= key_len && key_len > 0) {
			int i, j = 0;
			byte t;
			for (i=0; i<256; i++) {
				S[i] = (byte) i;
			}
			for (i=0; i<256; i++) {
				// Signed byte values are summed, and the & 0xFF mask keeps `j` within 0..255.
				j = (j + S[i] + key[i% key_len]) & 0xFF;
				t = S[i];
				S[i] = S[j];
				S[j] = t;
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * `offset` is the stream position of `data[0]`. Example: offset 1048000 and len 2000 start in
	 * region 0, past its 4096 bytes, so the loop jumps to 1048576, skips 576 buffer bytes and XORs
	 * buffer indices 576..1999.
	 */
	public boolean encrypt2(byte[] data, long len, long offset)
	{
		if (data == null || len <= 0)
			return false;

		/*
		 * 每1M数据只有前4096字节加密，其余部分跳过
		 */
		int offset_2 = 0, j, k;
		long offset_end = offset + len;
		// Rounds the offset down to the start of its 1 MiB region.
		long offset_int = offset / (1024 * 1024) * (1024 * 1024);
		// 当前1M块中加密部分的结束位置
		long offset_real_enc = offset_int + 4096;

		for (; offset < offset_end; offset = offset_int) {
			if (offset_real_enc <= offset) {
				offset_int = offset_int + (1024 * 1024);
				offset_real_enc = offset_int + 4096;
				if (offset_int >= offset_end)
					break;

				// Advances the buffer index by the gap skipped to reach the next region start.
				offset_2 += offset_int - offset;
				offset = offset_int;
			}

			long offset_real_end = offset_real_enc - offset;
			for (j = 0, k = offset_2; j < offset_real_end && (j + offset) < offset_end; j++, k++) {
				// Each key byte comes from the absolute position and its distance into the region,
				// with no running state, so applying this twice restores the data.
				int offset_real = (int) ((offset + j) & 0xFF) + 1;
				data[k] ^= S[(S[(offset_real + (int) (offset + j - offset_int)) & 0xFF] + S[offset_real & 0xFF]) & 0xFF];
			}

			offset_int = offset_int + (1024 * 1024);
			offset_real_enc = offset_int + 4096;
			offset_2 += offset_int - offset;
		}

		return true;
	}
	
	public boolean Encode(byte[] bufData, long bufLen, long offset)
	{
		return encrypt2( bufData, bufLen,  offset);
	}
	
	/**
	 * Identical to `Encode` because XOR with the same keystream is its own inverse.
	 */
	public boolean Decode(byte[] bufData, long bufLen, long offset)
	{
		return encrypt2( bufData, bufLen,  offset);
	}
	
}
