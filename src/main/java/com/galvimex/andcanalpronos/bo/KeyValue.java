/*
 * Pairs a string key with a value and an isPost flag, and compares pairs by key alone.
 */
package com.galvimex.andcanalpronos.bo;

public class KeyValue implements Comparable<KeyValue>
{
	public String key;

	public String value;

	public boolean isPost = false;

	public KeyValue(String key, String value)
	{
		this.value = value;
		this.key = key;
	}

	public KeyValue(String key, String value, boolean isPost)
	{
		this.value = value;
		this.key = key;
		this.isPost = isPost;
	}

	@Override
	public int compareTo(KeyValue another)
	{
		// Sorting orders pairs by key only and ignores both value and isPost.
		return key.compareTo(another.key);
	}
}
