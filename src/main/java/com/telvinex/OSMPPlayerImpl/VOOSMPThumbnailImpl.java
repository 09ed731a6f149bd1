/*
 * Holds one thumbnail's image bytes, byte count, width, height and timestamp, filled either by the
 * constructor or by parse reading a Parcel from its start.
 */
package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPThumbnail;

class VOOSMPThumbnailImpl implements VOOSMPThumbnail {
	private byte[] tbData = null;
	private int dataSize = 0;
	private int width = 0;
	private int height = 0;
	private int timeStamp = 0;
	
	public VOOSMPThumbnailImpl() {
		
	}
	
	public VOOSMPThumbnailImpl(
			byte[] tbData,
			int dataSize,
			int width, 
			int height,
			int timeStamp) {
		this.tbData = tbData;
		this.dataSize = dataSize;
		this.width = width;
		this.height = height;
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Reads, from position 0: int size, then the byte array only if the size is positive, then
	 * width, height and a long timestamp cut to int. Returns false only for a null parcel, and a
	 * nonpositive size leaves tbData unchanged.
	 */
	public boolean parse(Parcel parc) {
		boolean result = false;
		
		if (parc != null) {
			parc.setDataPosition(0);
			
			dataSize = parc.readInt();
			
			if (dataSize > 0) {
				tbData = new byte[dataSize];
				parc.readByteArray(tbData);
			}
			
			width = parc.readInt();
			height = parc.readInt();
			timeStamp = (int)parc.readLong();
			result = true;
		}
		
		return result;
	}
	
	@Override
	public byte[] getThumbnailData() {
		return tbData;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getTimestamp() {
		return timeStamp;
	}
}
