/*
 * Turns microphone input into loud-sound events. startMicWork starts an AudioReader, passing it
 * 8000 and 512, and each buffer it reads goes to processAudio, which rates the buffer's power in
 * dB. The first 30 readings set a baseline. After that, every third reading at least 5 above the
 * baseline calls MicListener.micResponse. setTimeTask and cancelTask only keep a one-shot Timer
 * and its mHasTask flag.
 */
package com.brabetix.sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MicSensor {
	private AudioReader mAudioReader;
	/**
	 * Baseline in dB that readings are compared with; 0 means it is not yet calibrated.
	 */
	private int averagePower;
	private Timer mTimer = null;
	private double currentPower;  
	private boolean mHasTask = false;
	/**
	 * Holds calibration readings until 30 are in, then the loud readings counted toward a
	 * response.
	 */
	private List<Integer> ints = new ArrayList<Integer>();
	private MicListener mMicListener;
	private int plusPower; //灵敏度增量
	public boolean mIsMicWorking = false;
	
	public void setMicListener(MicListener listener){
		mMicListener = listener;
	}
	
	/**
	 * 开始工作
	 */
	public void startMicWork(){
		if(!mIsMicWorking){
			mIsMicWorking = true;
			mAudioReader = new AudioReader();
			mAudioReader.startReader(8000, 512, new AudioReader.Listener() {
				@Override
				public final void onReadComplete(short[] buffer) {
					processAudio(buffer);
				}

				@Override
				public void onReadError(int error) {
					handleError(error);
				}
			});
		}
	}
	
	/**
	 * 停止工作
	 */
	public void stopMicWork(){
		// Resetting the baseline makes the next start calibrate again; ints is not cleared, so
		// readings kept in it still count.
		averagePower = 0;
		if(mAudioReader != null){
			mAudioReader.stopReader();
		}
		mIsMicWorking = false;
		mAudioReader = null;
	}
	
	/**
	 * 设置灵敏度
	 * @param plusPower
	 */
	public void setPlusPower(int plusPower) {
		this.plusPower = plusPower;
	}
	
	//处理录入的数据
	private final void processAudio(short[] buffer) {
		// notify needs the buffer's lock, held by this block; it wakes any thread waiting on the
		// buffer.
		synchronized (buffer) {
			int len = buffer.length;
			currentPower = SignalPower.calculatePowerDb(buffer, 0, len);
			buffer.notify();
			// Only indexes 10 to 29 are summed, but the sum is divided by 30. With those readings
			// at -40, psum is -800, -800/30 truncates to -26, and the baseline becomes -36; a
			// result of exactly 0 would start calibration over.
			if(averagePower == 0 && ints.size() == 30){
				int psum = 0;
				for(int i = 0; i < ints.size(); i ++){
					if(i >= 10){
						psum += ints.get(i);
					}
				}
				averagePower = psum/ints.size() - 10;
				ints.clear();
			} else if(averagePower != 0 || !ints.add((int) currentPower)){
				// 0 fixes the baseline at -26 on every buffer; -5 adds 8 and 5 adds 5 once, after
				// which plusPower becomes -1 and the baseline stays put.
				if(plusPower == 0){
					averagePower = -26;
				} else if(plusPower == -5) {
					averagePower = averagePower - 8*plusPower/5;
					plusPower = -1;
				} else if(plusPower == 5){
					averagePower = averagePower + 1*plusPower;
					plusPower = -1;
				}
				if(currentPower - averagePower >= 5){
					ints.add((int) currentPower);
					if(ints.size()>2){
						mMicListener.micResponse((int) currentPower);
						ints.clear();
					}
				}
			}
		}
	}

	private void handleError(int error) {
		synchronized (this) {
			// The reader has stopped itself, so the sensor is no longer working and may start again.
			mIsMicWorking = false;
		}
	}
	
	/**
	 * 设置时间定时器
	 */
	public void setTimeTask(long time){
		if(mHasTask){
			mTimer.cancel();
			mHasTask = false;
		}
		final Timer timer = new Timer();
		mTimer = timer;
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHasTask = false;
				// Its one task done, the timer's thread ends.
				timer.cancel();
			}
		}, time);
		mHasTask = true;
	}
	
	/**
	 * 取消定时任务
	 */
	public void cancelTask(){
		if(mHasTask){
			mTimer.cancel();
			mHasTask = false;
		}
	}
	
	/**
	 * 定义Mic的回调接口
	 */
	public interface MicListener{
		public void micResponse(int value);
	}
}
