package com.renvinor.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Dynamic float buffer implementation
 */
public class FloatVertexBuffer {
	private int size = 0;
	private int capacity = 0;
	private float[] buffer = null;
	
	private int finalBufferSize = -1;
	private FloatBuffer finalBuffer = null;
	
	/**
	 * Clears vertex buffer (size is set to 0, capacity is kept).
	 */
	public void clear() {
		// Invalidates the cached direct buffer so the next build recopies the data.
		finalBufferSize = -1;
		size = 0;
	}
	
	/**
	 * Add two values to vertex buffer.
	 */
	public void add(final float x, final float y) {
		if (size + 2 > capacity)
			resize(size + 2);
		
		buffer[size++] = x;
		buffer[size++] = y;
	}
	
	/**
	 * Add three values to vertex buffer.
	 */
	public void add(final float x, final float y, final float z) {
		if (size + 3 > capacity)
			resize(size + 3);
		
		buffer[size++] = x;
		buffer[size++] = y;
		buffer[size++] = z;
	}
	
	/**
	 * Add four values to vertex buffer.
	 */
	public void add(final float x, final float y, final float z, final float w) {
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
	public float[] getBuffer() {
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
	 * Get the capacity of the vertex buffer.
	 * 
	 * @return capacity of the vertex buffer
	 */
	public int capacity() {
		return capacity;
	}
	
	/**
	 * Ensure vertex buffer is large enough to hold input amount of elements.
	 * 
	 * @param dataSize number of elements
	 */
	public void reserve(final int dataSize) {
		// Unlike ByteVertexBuffer.reserve, dataSize here is a total element count, not an amount
		// beyond the current size.
		if (dataSize > capacity) {
			resize(dataSize);
		}
	}
	
	/**
	 * Attach external float buffer.
	 * 
	 * @param buffer external float buffer
	 * @param size number of used elements in buffer
	 */
	public void attach(final float[] buffer, final int size) {
		this.buffer = buffer;
		this.size = size;
		this.capacity = buffer.length;
		this.finalBufferSize = -1;
	}
	
	/**
	 * Create direct float buffer.
	 * 
	 * @param offset offset in array
	 * @param count number of elements
	 * @return direct float buffer
	 */
	public FloatBuffer build(final int offset, final int count) {
		// A full-buffer request matching the last copy returns the cached buffer; only clear and
		// attach reset this cache, so values changed through getBuffer are not recopied.
		if (offset == 0 && count == finalBufferSize) {
			/* Do not recopy the whole buffer. */
			return finalBuffer;
		}
		
		int n = count;
		if (offset + n > size)
			n = size - offset;
		
		if (finalBuffer == null || finalBuffer.capacity() < n) {
			// Four bytes per float, allocated in native order as required for GL vertex data.
			ByteBuffer directBuffer = ByteBuffer.allocateDirect(n * 32 / 8);
			directBuffer.order(ByteOrder.nativeOrder());
			finalBuffer = directBuffer.asFloatBuffer();
		}
		
		((Buffer) finalBuffer).clear();
		if (buffer != null) {
			finalBuffer.put(buffer, offset, n);
			((Buffer) finalBuffer).flip();
			// Caching only applies to copies starting at offset 0, since the early return checks
			// only for that offset.
			finalBufferSize = (offset == 0) ? n : -1;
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
		// Minimum of 768 floats, which is 3 KB; otherwise the capacity grows by 1.5x or to the
		// requested size if larger.
		final int newSize = Math.max(768, Math.max(dataSize, oldSize * 3 / 2));
		
		final float[] newMem = new float[newSize];
		if (buffer != null)
			System.arraycopy(buffer, 0, newMem, 0, size);
		buffer = newMem;
		capacity = newSize;
	}
}
