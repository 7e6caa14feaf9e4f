package com.cyrorel.util;

import com.cyrorel.session.data.ReceiveData;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter, A to Z, with the "#" group last. Every entry must have
 * its sort letter set.
 */
public class PinyinComparator implements Comparator<ReceiveData> {

	@Override
	public int compare(ReceiveData o1, ReceiveData o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
