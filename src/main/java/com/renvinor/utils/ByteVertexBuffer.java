package com.renvinor.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Dynamic byte vertex buffer implementation
 */
public class ByteVertexBuffer {
	private int size = 0;
	private int capacity = 0;
	private byte[] buffer = null;
	private ByteBuffer finalBuffer = null;
	
	/**
	 * Clears vertex buffer (size is set to 0).
	 */
	public void clear() {
		size = 0;
	}
	
	/**
	 * Add three values to vertex buffer.
	 */
	public void add(final byte x, final byte y, final byte z) {
		// Growing to exactly size + 3 is enough because resize applies its own minimum and 1.5x
		// growth.
		if (size + 3 > capacity)
			resize(size + 3);
		
		buffer[size++] = x;
		buffer[size++] = y;
		buffer[size++] = z;
	}
	
	/**
	 * Add four values to vertex buffer.
	 */
	public void add(final byte x, final byte y, final byte z, final byte w) {
		if (size + 4 > capacity)
			resize(size + 4);
		
		buffer[size++] = x;
		buffer[size++] = y;
		buffer[size++] = z;
		buffer[size++] = w;
	}
	
	/**
	 * Get internal buffer.
	 * 
	 * @return internal buffer
	 */
	public byte[] getBuffer() {
		return buffer;
	}
	
	/**
	 * Get number of vertex values in internal vertex buffer.
	 * 
	 * @return number of values in internal buffer
	 */
	public int size() {
		return size;
	}
	
	/**
	 * Ensure vertex buffer is large enough to hold input amount of additional bytes.
	 * 
	 * @param dataSize number of bytes
	 */
	public void reserve(final int dataSize) {
		if (size + dataSize > capacity) {
			resize(size + dataSize);
		}
	}
	
	/**
	 * Attach external byte buffer.
	 * 
	 * @param buffer external byte buffer
	 * @param size number of used elements in buffer
	 */
	public void attach(final byte[] buffer, final int size) {
		// The array is used as is and will be replaced on the next resize, after which the
		// caller's array no longer reflects added data.
		this.buffer = buffer;
		this.size = size;
		this.capacity = buffer.length;
	}
	
	/**
	 * Create direct byte buffer.
	 * 
	 * @param offset offset in bytes
	 * @param count number of bytes
	 * @return direct byte buffer
	 */
	public ByteBuffer build(final int offset, final int count) {
		int n = count;
		// Count is clamped to the used size; an offset beyond size gives a negative n.
		if (offset + n > size)
			n = size - offset;
		
		// The direct buffer is reused when large enough, so a returned buffer is overwritten by
		// the next build call.
		if (finalBuffer == null || finalBuffer.capacity() < n) {
			finalBuffer = ByteBuffer.allocateDirect(n);
			finalBuffer.order(ByteOrder.nativeOrder());
		}
		
		((Buffer) finalBuffer).clear();
		if (buffer != null) {
			finalBuffer.put(buffer, offset, n);
			((Buffer) finalBuffer).flip();
		}
		
		return finalBuffer;
	}
	
	/**
	 * Resize internal buffer.
	 * 
	 * @param dataSize number of desired elements
	 */
	protected void resize(final int dataSize) {
		final int oldSize = capacity;
		// Grows by at least half the old capacity with a 6 KB floor; e.g. capacity 8192 needing
		// 8195 becomes 12288.
		final int newSize = Math.max(6 * 1024, Math.max(dataSize, oldSize * 3 / 2));
		
		final byte[] newMem = new byte[newSize];
		if (buffer != null)
			System.arraycopy(buffer, 0, newMem, 0, size);
		buffer = newMem;
		capacity = newSize;
	}
}
