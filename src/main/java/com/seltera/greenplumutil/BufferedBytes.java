package com.seltera.greenplumutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A random-access byte store. The bytes stay in memory up to the threshold, then the whole
 * content moves to a temporary file, which is deleted on release or truncation to zero.
 */
public class BufferedBytes {
    /** Set by a holder that lets a handed-out buffer be reused for new data. */
    public boolean reusable;

    private final long threshold;
    private byte[] memory;
    private long size;
    private File file;
    private RandomAccessFile store;

    /**
     * @param thresholdKb the in-memory limit in KiB
     */
    public BufferedBytes(int thresholdKb) {
        this(thresholdKb, 1);
    }

    /**
     * @param thresholdKb the in-memory limit in KiB
     * @param initialKb the initial in-memory capacity in KiB
     */
    public BufferedBytes(int thresholdKb, int initialKb) {
        this.threshold = Math.max(1, thresholdKb) * 1024L;
        this.memory = new byte[(int) Math.min(threshold, Math.max(1, initialKb) * 1024L)];
    }

    public long getSize() {
        return size;
    }

    /**
     * Empties the store; the mode is not used.
     */
    public void reset(int mode) throws BufferException {
        truncate(0L);
    }

    /**
     * Cuts the data to the given length; at zero a temporary file is released.
     */
    public void truncate(long length) throws BufferException {
        if (length >= size) {
            return;
        }
        size = length;
        if (length == 0) {
            closeStore();
        } else if (store != null) {
            try {
                store.setLength(length);
            } catch (IOException e) {
                throw new BufferException(1005, e.getMessage());
            }
        }
    }

    /**
     * Drops the data and any temporary file.
     */
    public void release(boolean deleteFile) throws BufferException {
        size = 0;
        closeStore();
    }

    public void writeByte(long pos, byte b) throws BufferException {
        write(pos, new byte[] { b }, 0, 1);
    }

    public void write(long pos, byte[] b, int off, int len) throws BufferException {
        if (pos > size) {
            throw new BufferException(1004);
        }
        long end = pos + len;
        try {
            if (store == null && end > threshold) {
                spill();
            }
            if (store != null) {
                store.seek(pos);
                store.write(b, off, len);
            } else {
                if (end > memory.length) {
                    byte[] grown = new byte[(int) Math.min(threshold, Math.max(end, memory.length * 2L))];
                    System.arraycopy(memory, 0, grown, 0, (int) size);
                    memory = grown;
                }
                System.arraycopy(b, off, memory, (int) pos, len);
            }
        } catch (IOException e) {
            throw new BufferException(1005, e.getMessage());
        }
        if (end > size) {
            size = end;
        }
    }

    /**
     * Writes everything the stream gives, starting at pos.
     * 
     * @return the number of bytes written
     */
    public long writeStream(long pos, InputStream in) throws BufferException {
        byte[] chunk = new byte[8192];
        long total = 0;
        try {
            int n;
            while ((n = in.read(chunk, 0, chunk.length)) != -1) {
                write(pos + total, chunk, 0, n);
                total += n;
            }
        } catch (IOException e) {
            throw new BufferException(1005, e.getMessage());
        }
        return total;
    }

    /**
     * Reads up to len bytes at pos; at or past the end of the data it throws.
     */
    public int read(long pos, byte[] b, int off, int len) throws BufferException {
        if (pos >= size) {
            throw new BufferException(1004);
        }
        int n = (int) Math.min(len, size - pos);
        if (store != null) {
            try {
                store.seek(pos);
                store.readFully(b, off, n);
            } catch (IOException e) {
                throw new BufferException(1005, e.getMessage());
            }
        } else {
            System.arraycopy(memory, (int) pos, b, off, n);
        }
        return n;
    }

    /**
     * The byte at pos; at or past the end of the data it throws.
     */
    public byte byteAt(long pos) throws BufferException {
        byte[] one = new byte[1];
        read(pos, one, 0, 1);
        return one[0];
    }

    /**
     * A stream over the data from the start.
     */
    public InputStream getInputStream() {
        return new InputStream() {
            private long pos;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                if (pos >= size) {
                    return -1;
                }
                try {
                    int n = BufferedBytes.this.read(pos, b, off, len);
                    pos += n;
                    return n;
                } catch (BufferException e) {
                    throw new IOException(e.getMessage());
                }
            }
        };
    }

    private void spill() throws IOException {
        file = File.createTempFile("gpbuf", ".tmp");
        file.deleteOnExit();
        store = new RandomAccessFile(file, "rw");
        store.write(memory, 0, (int) size);
        memory = new byte[1024];
    }

    private void closeStore() {
        if (store != null) {
            try {
                store.close();
            } catch (IOException e) {
                // nothing left to do
            }
            file.delete();
            store = null;
            file = null;
        }
    }
}
