package waco.citylife.hi.video.edit;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

/**
 * 视频剪辑：把视频的一段（起止为秒）不重新编码地写入新文件
 */
public class VideoEditHelper {

	public static void startTrim2(File src, String dst, int startSec, int endSec) throws IOException {
		MediaExtractor extractor = new MediaExtractor();
		extractor.setDataSource(src.getAbsolutePath());
		MediaMuxer muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		int count = extractor.getTrackCount();
		int[] tracks = new int[count];
		int bufferSize = 1024 * 1024;
		for (int i = 0; i < count; i++) {
			MediaFormat format = extractor.getTrackFormat(i);
			extractor.selectTrack(i);
			tracks[i] = muxer.addTrack(format);
			if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
				// The buffer must hold the largest sample of any track, so it only grows from 1
				// MB.
				bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
			}
		}
		// Long multiply so large second values cannot overflow int: 3 s becomes 3,000,000 µs.
		long startUs = startSec * 1000000L;
		long endUs = endSec * 1000000L;
		// Starts at the sync frame at or before startSec so the copied stream can be decoded; it
		// may begin slightly early.
		extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		muxer.start();
		try {
			while (true) {
				info.size = extractor.readSampleData(buffer, 0);
				long time = extractor.getSampleTime();
				// A negative size means end of stream.
				if (info.size < 0 || time > endUs) {
					break;
				}
				info.offset = 0;
				// Samples before startUs, back to the sync frame, are clamped to 0.
				info.presentationTimeUs = Math.max(0, time - startUs);
				info.flags = extractor.getSampleFlags();
				muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
				extractor.advance();
			}
		} finally {
			muxer.stop();
			muxer.release();
			extractor.release();
		}
	}
}
