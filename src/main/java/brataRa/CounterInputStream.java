package brataRa;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from the wrapped (compressed) file, which drives the progress bar of the
 * database import.
 */
public class CounterInputStream extends FilterInputStream {

	private long bytesRead = 0;

	public CounterInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		int b = super.read();
		// -1 marks the end of the stream and is not a byte.
		if (b != -1) {
			bytesRead++;
		}
		return b;
	}

	// read(byte[]) ends up here as well
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		// n is -1 at the end of the stream and 0 when len is 0; neither adds.
		if (n > 0) {
			bytesRead += n;
		}
		return n;
	}

	public long skip(long n) throws IOException {
		// Skipped bytes count as consumed, so progress still reaches the end when bytes are
		// skipped.
		long skipped = super.skip(n);
		bytesRead += skipped;
		return skipped;
	}

	public long getBytesRead() {
		return bytesRead;
	}
}
