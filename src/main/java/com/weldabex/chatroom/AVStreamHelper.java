/*
 * Plays incoming audio per channel and passes microphone recordings to the native chat server
 * layer, with thin static wrappers over TLChatServerBinder for stream and mic control.
 * setChannelActive gives a channel index a started AudioTrack and an AudioWriteTask thread.
 * pushAudioPacket queues packets on that writer, which writes them to the track until the channel
 * is switched off or the writer is replaced, and then releases the track. startRecording runs an
 * AudioRecordTask thread that calls back into this object, and onRecording forwards each buffer to
 * the native layer. All three maps are keyed by channel index, which is the mic number minus one.
 */
package com.weldabex.chatroom;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;

import java.util.Arrays;
import java.util.Vector;

public class AVStreamHelper implements RecordListener {

	private static final String TAG = "TLAVStreamHelper";
	private static AVStreamHelper INSTANCE = new AVStreamHelper();

	public static AVStreamHelper getInstance() {
		return INSTANCE;
	}

	public static void connectStream(long tid, 
			int type, 
			long chid, 
			String key, 
			String server, 
			int port, 
			long[] peers, 
			String vkey, 
			boolean host) {
		
		TLChatServerBinder.initStreamConnection(
				tid, 
				type, 
				chid, 
				key, 
				server, 
				port, 
				peers, 
				vkey, 
				host);
	}

	public static boolean joinMicChannel(long chid, int mic) {
		return TLChatServerBinder.joinMic(chid, mic);
	}

	public static boolean leaveMicChannel(long chid, int mic, int showCafeChannelId) {
		return TLChatServerBinder.leaveMic(chid, mic, showCafeChannelId);
	}

	public static void setAudioEnabled(int ch, boolean enable) {
		TLChatServerBinder.setAudioEnable(ch, enable);
	}

	/**
	 * Walks channel indices 0 to 2 and passes i+1, because setChannelActive expects a mic number
	 * and subtracts one. It does nothing until some channel has been activated.
	 */
	public void stopAllAudio() {
		if(this.activeChannels != null) {
			for(int i=0;i<3;i++) {
				if(this.activeChannels.get(i)) {
					this.setChannelActive(false, i+1);
				}
			}
		}
	}
	
	/**
	 * Indices that were never set read as false, so all three channels end up active, each with
	 * its own track and writer thread.
	 */
	public void startAllAudio() {
		if(this.activeChannels != null) {
			for(int i=0;i<3;i++) {
				if(!this.activeChannels.get(i)) {
					this.setChannelActive(true, i+1);
				}
			}
		}
	}

	public static void setVideoEnabled(int ch, boolean enable) {
		TLChatServerBinder.setVideoEnable(ch, enable);
	}

	public static void openSelfAudio(int repeat, int speed) {
		TLChatServerBinder.openSelfAudioStream(repeat, speed);
	}
	
	public static void receiveRecordings(byte[] buffersize, int readsize) {
		TLChatServerBinder.receiveRecordings(buffersize, readsize);
	}
	
	public static void closeSelfAudio(int repeat, int speed) {
		TLChatServerBinder.closeSelfAudioStream(repeat, speed);
	}
	
	/**
	 * Mic 1 gives index 0 and mic 3 gives index 2; a mic of 0 or any negative value is clamped to
	 * 0.
	 */
	public static int toChannelIndex(int mic) {
		int index = mic - 1;
		return index < 0 ? 0 : index;
	}

	/**
	 * recording is the stop request that the record loop polls. running stays true until
	 * AudioRecordTask's finally block clears it, so isRecording reports whether the thread is
	 * alive, not whether a stop was requested.
	 */
	boolean recording = false;
	boolean running = false;

	private static final int SAMPLE_RATE = 44100;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private SparseArray<AudioTrack> audioTracks = null;
	private SparseBooleanArray activeChannels = null;
	private SparseArray<AudioWriteTask> audioWriters = null;
	
	RecordListener listener = null;
	
	public void setListener(RecordListener listener) {
		this.listener = listener;
	}
	
	public void stopRecording() {
		this.recording = false;
	}
	
	public boolean isRecording() {
		return this.running;
	}
	
	/**
	 * Refuses while a thread is alive or a stop is still pending, so only one AudioRecordTask runs
	 * at a time. Registering this object as the listener sends every captured buffer through
	 * onRecording to the native layer.
	 */
	public void startRecording() {
		if (this.running || this.recording) {
			AppLog.log(TAG, "\u5df2\u7ecf\u5728\u5f55\u97f3\u4e86");
			return;
		}
		this.setListener(this);

		this.recording = true;
		this.running = true;
		new Thread(new AudioRecordTask(this)).start();
	}

	/**
	 * Reads the maps of the singleton, not of this object. ch is a channel index. A missing track
	 * or writer map is logged, and a missing writer drops the packet silently.
	 */
	public void pushAudioPacket(Object source, int ch, byte[] data, int len,
			int index, int duration, int timed, int[] status, int count) {
		AVStreamHelper helper = AVStreamHelper.getInstance();
		if (helper.audioTracks == null || helper.audioTracks.get(ch) == null) {
			AppLog.log(TAG, "audio track init problem!!!!!!");
			return;
		}
		if(helper.audioWriters == null) {
			AppLog.log(TAG, "vide threadpools!!!!!!");
			return;
		}
		
		AudioWriteTask task = helper.audioWriters.get(ch);
		
		if(task != null)
			task.enqueue(source, data, len, index, duration, timed, status, count);
	}

	private boolean isChannelActive(int ch) {
		SparseBooleanArray channels = activeChannels;
		return channels != null ? channels.get(ch) : false;
	}
	
	/**
	 * Compares by identity, so once a channel is reactivated with a new writer, the old writer's
	 * loop exits.
	 */
	private boolean isCurrentWriter(AudioWriteTask task) {
		SparseArray<AudioWriteTask> writers = audioWriters;
		return writers != null && writers.get(task.channel) == task;
	}
	
	@SuppressWarnings("deprecation")
	public void setChannelActive(boolean active, int mic) {
		int ch = toChannelIndex(mic);
		
		if(this.activeChannels == null) {
			this.activeChannels = new SparseBooleanArray();
		} else if(active) {
			if(this.activeChannels.get(ch))
				return;
		}
		
		this.activeChannels.put(ch, active);
		setAudioEnabled(ch, active);
		
		if(this.audioTracks == null) {
			if(!active) { // no tracks to stop
				return;
			}
			
			this.audioTracks = new SparseArray<AudioTrack>();
		}
		
		if (active) {
			int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, ENCODING);
			
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, ENCODING, bufSize, AudioTrack.MODE_STREAM);

			track.play();
			
			// The track must be stored before the writer starts, because run reads it from
			// audioTracks once at its start.
			this.audioTracks.put(ch, track);
			
			if(this.audioWriters == null)
				this.audioWriters = new SparseArray<AudioWriteTask>();
			
			AudioWriteTask task = new AudioWriteTask(ch);
			this.audioWriters.put(ch, task);
			new Thread(task).start();
		} else {
			AudioTrack track = this.audioTracks.get(ch);
			if(track != null) {
				try {
					track.stop();
				} catch (IllegalStateException e) {
					// the track is removed either way
				}
				this.audioTracks.delete(ch);
				this.audioWriters.delete(ch);
			}
		}
	}
	
	/**
	 * The native join gets a channel index, while setChannelActive gets the raw mic number because
	 * it converts the number itself.
	 */
	public void joinChannel(long chid, int mic) {
		joinMicChannel(chid, toChannelIndex(mic));
		setChannelActive(true, mic);
	}
	
	/**
	 * The channel comes from showCafeChannelId: it is converted to an index for the native call
	 * and passed raw to setChannelActive.
	 */
	public void leaveChannel(long chid, int mic, int showCafeChannelId) {
		leaveMicChannel(chid, mic, toChannelIndex(showCafeChannelId));
		setChannelActive(false, showCafeChannelId);
	}
	
	/**
	 * Only drops the maps. Writer threads then find their channels inactive, leave their loops and
	 * release their own tracks.
	 */
	public void release() {
		if (audioTracks != null) {
			audioTracks.clear();
			audioTracks = null;
		}
		if (activeChannels != null) {
			activeChannels.clear();
			activeChannels = null;
		}
		if(this.audioWriters != null) {
			this.audioWriters.clear();
			this.audioWriters = null;
		}
	}
	
	/**
	 * One consumer per channel. enqueue appends on the caller's thread under the packets lock, and
	 * run takes the oldest packet first and writes it to the channel's track.
	 */
	private class AudioWriteTask implements Runnable {
		private Vector<AudioPacket> packets = new Vector<AudioPacket>();
		public int channel = -1;
		
		public AudioWriteTask(int instanceOfMeForThisChannel) {
			this.channel = instanceOfMeForThisChannel;
		}
		
		public AudioWriteTask(Object source, int instanceOfMeForThisChannel, byte[] data, int len, int index, int duration, int timed, int[] status, int count) {
			this.channel = instanceOfMeForThisChannel;
			enqueue(source, data, len, index, duration, timed, status, count);
		}
		
		public void enqueue(Object source, byte[] data, int len, int index, int duration, int timed, int[] status, int count) {
			if(data != null) {
				AudioPacket packet = new AudioPacket(source, data, len, index, duration, timed, status, count);
				
				synchronized(this.packets) {
					int size = this.packets.size();
					
					// Example: with 201 queued, indices 191 to 200 are kept and the new packet is
					// appended, which leaves 11 and drops the stale audio.
					if(size > 200) { // backlog too long: keep only the newest 10 packets
						Vector<AudioPacket> tmp = new Vector<AudioPacket>();
						int from = size - 10;
						for(int i=from;i<size;i++)
							tmp.add(this.packets.get(i));
						this.packets.clear();
						this.packets.addAll(tmp);
					}
					
					this.packets.add(packet);
				}
			}
		}
		
		@Override
		public void run() {
			AudioTrack track = AVStreamHelper.this.audioTracks.get(this.channel);
			
			if(track == null) {
				AppLog.log("TLAVStreamHelper", "audioStreams off?????: mic: " + this.channel);
				return;
			}
			
			// The track is released only after this loop ends, not by deactivation itself.
			while(AVStreamHelper.this.isChannelActive(this.channel) && AVStreamHelper.this.isCurrentWriter(this)) {
				if(this.packets != null && this.packets.size() > 0) {
					
					synchronized(track) {
						AudioPacket packet = this.packets.get(0);
						TLChatServerBinder.updateAudioPlayTime(packet.timestamp);
						// The native play time is set from the packet's timestamp before write,
						// which blocks in streaming mode until the data is queued.
						track.write(packet.data, 0, packet.length);
						
						if(this.packets.size() > 0) // if cleared inbetween by enqueue(..)
							this.packets.remove(packet);
					}
				} else {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			track.release();
		}
	}
	
	public class AudioPacket {
		public Object source = null;
		public int index = -1;
		public int timestamp = -1;
		public int duration = -1;
		public int flags = -1;
		public int[] extras = null;
		public int count = -1;
		public byte[] data = null;
		public int length = -1;

		/**
		 * The parameter order differs from enqueue: enqueue's index arrives as t and is stored as
		 * timestamp, timed becomes flags, and the index field keeps -1. data is copied to exactly
		 * l bytes; extras are copied only when e is non-null and c is positive.
		 */
		public AudioPacket(Object s, byte[] d, int l, int t, int dd, int i, int[] e, int c) {
			this.source = s;
			this.timestamp = t;
			this.duration = dd;
			this.flags = i;
			if(e!=null && c > 0)
				this.extras = Arrays.copyOf(e, c);
			this.count = c;
			this.data = Arrays.copyOf(d, l);
			this.length = l;
		}
	}

	/**
	 * Takes the bytes in big-endian order: 0xC0A80001 gives 192.168.0.1.
	 */
	public static String intToIp(int i) {
		return ((i >> 24) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				(i & 0xFF);
	}

	public static int ipToInt(String s) {
		String[] ar = s.split("\\.");
		int cur = 24;
		int out = 0;
		for (String ent : ar) {
			int n = Integer.valueOf(ent) & 0xFF;
			n = n << cur;
			out |= n;
			cur -= 8;
		}
		return out;
	}

	@Override
	public void onRecordStart() {
		AppLog.log(TAG, "onRecordStart");
	}

	@Override
	public void onRecording(byte[] buffer, int bufferReadResult) {
		AppLog.log(TAG, "onRecording: " + bufferReadResult);
		if (buffer != null)
			AVStreamHelper.receiveRecordings(buffer, bufferReadResult);
	}

	@Override
	public void onRecordFinish(Exception error) {
		AppLog.log(TAG, "onRecordFinishWith" );
		if (error != null) {
			AppLog.log(TAG, "onRecordFinishWithError : " + error.toString());
		}
	}
}
