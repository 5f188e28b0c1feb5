/*
 * Makes skip keep going until n bytes are skipped or the stream ends.
 */
package com.valmefen.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip() 直到跳过 n 个字节，避免网络流解码图片时提前结束
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0L;
		while (total < n) {
			long skipped = in.skip(n - total);
			// When the wrapped stream skips nothing, one byte is read instead. A byte read counts
			// as one skipped, and end of stream stops the loop, so asking for 10 with only 6 bytes
			// left returns 6.
			if (skipped == 0L) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
