/*
 * Reads the unlucky_words string array on every call and returns one entry chosen uniformly by a
 * shared Random; an empty array makes nextInt throw.
 */
package com.lanrilix.android.util;

import android.content.Context;

import com.lanrilix.android.talkbox.R;

import java.util.Random;

public class HintFactory
{
	private static final Random random = new Random();

	/** A random entry of the unlucky words. */
	public static String getRandomHint(Context context)
	{
		String[] words = context.getResources().getStringArray(R.array.unlucky_words);
		return words[random.nextInt(words.length)];
	}
}
