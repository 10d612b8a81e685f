/*
 * Averages the squared samples, floors the mean at 1 and takes 10·log10 of its ratio to 32768².
 * For example, a steady 16384 gives about −6 dB and silence about −90 dB.
 */
package com.brabetix.sensor;

public class SignalPower {
	/**
	 * The block's power in dB of full scale: 0 at full scale, negative below. Silence is floored
	 * at one step of the 16-bit scale.
	 */
	public static double calculatePowerDb(short[] samples, int offset, int count) {
		double sum = 0;
		for (int i = offset; i < offset + count; i++) {
			sum += (double) samples[i] * samples[i];
		}
		double meanSquare = Math.max(sum / count, 1);
		return 10 * Math.log10(meanSquare / (32768.0 * 32768.0));
	}
}
