/*
 * Buffers response bytes that a producer appends as ByteArray chunks, and lets a reader, possibly
 * in another process, consume them as a blocking stream. Producer and reader share the chunk list
 * and the chunkIndex/chunkOffset cursor under one lock. append signals dataAvailable; a reader
 * with nothing queued waits up to timeoutMS, and if no data comes it closes the stream and throws.
 * markEnd appends EOF_MARKER, after which reads return -1. Consumed chunks are recycled in place,
 * and close recycles whatever is left.
 */
package anetwork.channel.aidl.callback;

import android.os.RemoteException;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.ParcelableStream;
import anetwork.channel.entity.RequestConfig;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ClassName	: anetwork.channel.aidl.callback.ParcelableInputStream <br/>
 * Function	: 实现InputStream，并支持aidl接口 <br/>
 */
public class ParcelableInputStream extends ParcelableStream.Stub {

    /**
     * Every check compares by identity, so a zero-length chunk appended by the producer is not
     * taken for the end marker.
     */
    private static final ByteArray EOF_MARKER = ByteArray.create(0);

    private final AtomicBoolean closed = new AtomicBoolean(false);

    final ReentrantLock lock = new ReentrantLock();
    final Condition dataAvailable = lock.newCondition();

    /**
     * 以EOF_MARKER结尾表示结束
     */
    private LinkedList<ByteArray> chunks = new LinkedList<ByteArray>();

    /**
     * chunkIndex is the list position of the chunk being read, and chunkOffset is the next byte
     * within it; close sets both to -1.
     */
    private int chunkIndex;
    private int chunkOffset;
    /**
     * Reported by length(); it holds only the value given to setConfig and does not change as
     * bytes are appended or read.
     */
    private int totalLength;
    /* 读超时时间，默认10秒 */
    private int timeoutMS = 10000;

    /**
     * Puts EOF_MARKER in place of the fully read chunk instead of removing it, so list indices,
     * and with them chunkIndex, stay valid; the callers advance past that slot right after this.
     */
    private void recycleHead() {
        lock.lock();
        try {
            ByteArray head = chunks.set(chunkIndex, EOF_MARKER);
            head.recycle();
        } finally {
            lock.unlock();
        }
    }

    public void append(ByteArray data) {
        lock.lock();
        try {
            // Checked under the lock, so a close cannot clear the list between check and add.
            if (closed.get()) {
                return;
            }
            chunks.add(data);
            dataAvailable.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() throws RemoteException {
        // compareAndSet lets only the first call release the chunks; a later call, including one
        // from a timed-out read, does nothing.
        if (closed.compareAndSet(false, true)) {
            lock.lock();
            try {
                for (ByteArray chunk : chunks) {
                    if (chunk != EOF_MARKER) {
                        chunk.recycle();
                    }
                }
                chunks.clear();
                chunks = null;
                chunkIndex = -1;
                chunkOffset = -1;
                totalLength = 0;
            } finally {
                lock.unlock();
            }
        }
    }

    public void markEnd() {
        append(EOF_MARKER);
    }

    @Override
    public int readByte() throws RemoteException {
        if (closed.get()) {
            throw new RuntimeException("Stream is closed");
        }

        lock.lock();
        try {
            while (true) {
                // Nothing is queued at the cursor, so wait once for append to signal. Example:
                // with chunks [A, B] and chunkIndex 2, the reader waits until a third chunk or the
                // end marker arrives.
                if (chunkIndex == chunks.size()) {
                    if (!dataAvailable.await(timeoutMS, TimeUnit.MILLISECONDS)) {
                        close();
                        throw new RuntimeException("await timeout.");
                    }
                }

                ByteArray chunk = chunks.get(chunkIndex);
                // The cursor stays on the marker, so each later call also returns -1.
                if (chunk == EOF_MARKER) {
                    break;
                }

                if (chunkOffset < chunk.getDataLength()) {
                    byte result = chunk.getBuffer()[chunkOffset];
                    ++chunkOffset;
                    // Masking maps the signed byte to 0..255 and keeps -1 free to mean end of
                    // stream.
                    return result & 0xFF;
                }

                // The current chunk is used up: recycle it and move to the start of the next one.
                recycleHead();
                ++chunkIndex;
                chunkOffset = 0;
            }
        } catch (InterruptedException e) {
            close();
            throw new RuntimeException("await interrupt");
        } finally {
            lock.unlock();
        }

        return -1;
    }

    @Override
    public int length() throws RemoteException {
        return totalLength;
    }

    @Override
    public int read(byte[] buffer) throws RemoteException {
        return readBytes(buffer, 0, buffer.length);
    }

    @Override
    public int available() throws RemoteException {
        if (closed.get()) {
            throw new RuntimeException("Stream is closed");
        }

        lock.lock();
        try {
            // Counts only bytes already queued, without waiting. Example: offset 1 in a 3-byte
            // chunk followed by a 2-byte chunk gives 3 + 2 - 1 = 4.
            if (chunkIndex == chunks.size()) {
                return 0;
            }

            int totalAvailable = 0;
            ListIterator<ByteArray> iterator = chunks.listIterator(chunkIndex);
            while (iterator.hasNext()) {
                totalAvailable += iterator.next().getDataLength();
            }
            return totalAvailable - chunkOffset;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int readBytes(byte[] buffer, int offset, int length) throws RemoteException {
        if (closed.get()) {
            throw new RuntimeException("Stream is closed");
        }

        if (buffer == null) {
            throw new NullPointerException();
        }

        // Invalid ranges are rejected before the lock is taken; with length 0 the loop never runs
        // and the result is -1.
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        lock.lock();
        try {
            int currentOffset = offset;
            final int end = offset + length;
            while (currentOffset < end) {
                if (chunkIndex == chunks.size()) {
                    if (!dataAvailable.await(timeoutMS, TimeUnit.MILLISECONDS)) {
                        close();
                        throw new RuntimeException("await timeout.");
                    }
                }

                ByteArray chunk = chunks.get(chunkIndex);
                if (chunk == EOF_MARKER) {
                    break;
                }

                int available = chunk.getDataLength() - chunkOffset;
                int requested = end - currentOffset;
                // Example: a 3-byte chunk at offset 0 and a 4-byte request copy 3 bytes, recycle
                // the chunk and take 1 byte from the next one in the else branch, which leaves
                // chunkOffset at 1.
                if (available < requested) {
                    System.arraycopy(chunk.getBuffer(), chunkOffset, buffer, currentOffset, available);
                    currentOffset += available;
                    recycleHead();
                    ++chunkIndex;
                    chunkOffset = 0;
                } else {
                    System.arraycopy(chunk.getBuffer(), chunkOffset, buffer, currentOffset, requested);
                    chunkOffset += requested;
                    currentOffset += requested;
                }
            }

            int bytesRead = currentOffset - offset;
            // Returns a partial count when the end marker stops the loop early, and -1 only when
            // nothing was copied.
            return bytesRead > 0 ? bytesRead: -1;
        } catch (InterruptedException e) {
            close();
            throw new RuntimeException("await interrupt");
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long skip(int amount) throws RemoteException {
        lock.lock();
        try {
            int currentAmount = 0;
            while (currentAmount < amount && chunkIndex != chunks.size()) {
                ByteArray chunk = chunks.get(chunkIndex);
                if (chunk == EOF_MARKER) {
                    break;
                }

                int available = chunk.getDataLength() - chunkOffset;
                int requested = amount - currentAmount;
                if (available < requested) {
                    currentAmount += chunk.getDataLength() - chunkOffset;
                    recycleHead();
                    ++chunkIndex;
                    chunkOffset = 0;
                } else {
                    chunkOffset += requested;
                    currentAmount += requested;
                }
            }
            return currentAmount;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets the value length() reports and replaces the default 10-second read timeout with
     * config.readTimeout for every later wait.
     */
    public void setConfig(RequestConfig config, int length) {
        this.totalLength = length;
        String charset = config.charset;
        this.timeoutMS = config.readTimeout;
    }
}
