/*
 * Turns compact lottery-number strings into lists of BallEntity or into display text. Numbers come
 * either as runs of two-character codes cut up by splitByLenth, with "+" and "@" between groups,
 * or as comma lists with "|" between groups. Each group passes its own int to BallEntity: 1, 2 or
 * 100. The SSQ methods need a "+" and the QLC string parsers need an "@", because without one,
 * reading the second split piece throws ArrayIndexOutOfBoundsException.
 */
package com.dorreno.zhongcaibao.util;

import com.dorreno.zhongcaibao.bean.BallEntity;

import java.util.ArrayList;

public class JsonUtils {

	public static ArrayList<BallEntity> stringToSSQ(String ballString) {
		ArrayList<BallEntity> ballEntities = new ArrayList<BallEntity>();
		// split takes a regex, so "+" sits in a character class; "010203040506+07@08" gives
		// "010203040506" and "07@08".
		String sArray1[] = ballString.split("[+]");
		ArrayList<String> ss = splitByLenth(sArray1[0]);
		for (int i = 0; i < ss.size(); i++) {
			BallEntity ballEntity = new BallEntity(ss.get(i), true, 1);
			ballEntities.add(ballEntity);
		}

		// "07@08" gives ["07","08"]; with no "@" the array has one element, so only the group
		// tagged 2 is added.
		String sArray2[] = sArray1[1].split("@");
		ArrayList<String> ss1 = splitByLenth(sArray2[0]);
		for (int i = 0; i < ss1.size(); i++) {
			BallEntity ballEntity = new BallEntity(ss1.get(i), true, 2);
			ballEntities.add(ballEntity);
		}

		if (sArray2.length == 2) {
			ArrayList<String> ss2 = splitByLenth(sArray2[1]);
			for (int i = 0; i < ss2.size(); i++) {
				BallEntity ballEntity = new BallEntity(ss2.get(i), true, 100);
				ballEntities.add(ballEntity);
			}
			return ballEntities;
		} else {
			return ballEntities;
		}
	}

	public static ArrayList<BallEntity> investmentToSSQ(String ballString) {
		ArrayList<BallEntity> ballEntities = new ArrayList<BallEntity>();
		// "|" is escaped because split reads it as regex alternation; input looks like
		// "01,02,03|07,08", and the values are kept as given, not cut into pairs.
		String sArray1[] = ballString.split("\\|");
		String ss[] = sArray1[0].split(",");
		for (int i = 0; i < ss.length; i++) {
			BallEntity ballEntity = new BallEntity(ss[i], true, 1);
			ballEntities.add(ballEntity);
		}

		String ss1[] = sArray1[1].split(",");
		for (int i = 0; i < ss1.length; i++) {
			BallEntity ballEntity = new BallEntity(ss1[i], true, 2);
			ballEntities.add(ballEntity);
		}

		return ballEntities;
	}

	public static String stringToSSQstring(String ballString) {
		StringBuffer sb = new StringBuffer();
		String sArray1[] = ballString.split("[+]");
		ArrayList<String> ss = splitByLenth(sArray1[0]);
		for (int i = 0; i < ss.size(); i++) {
			sb.append(ss.get(i) + " ");
		}

		String sArray2[] = sArray1[1].split("@");
		ArrayList<String> ss1 = splitByLenth(sArray2[0]);
		for (int i = 0; i < ss1.size(); i++) {
			sb.append("+ " + ss1.get(i));
		}

		if (sArray2.length == 2) {
			// The part after "@" is appended as it is, not cut into pairs: "010203+07@08" becomes
			// "01 02 03 + 07@08".
			sb.append("@" + sArray2[1]);
		}
		return sb.toString();
	}

	public static ArrayList<BallEntity> stringToQLC(String ballString) {
		ArrayList<BallEntity> ballEntities = new ArrayList<BallEntity>();
		String sArray1[] = ballString.split("@");
		ArrayList<String> ss = splitByLenth(sArray1[0]);
		for (int i = 0; i < ss.size(); i++) {
			BallEntity ballEntity = new BallEntity(ss.get(i), true, 1);
			ballEntities.add(ballEntity);
		}
		ArrayList<String> ss1 = splitByLenth(sArray1[1]);
		for (int i = 0; i < ss1.size(); i++) {
			BallEntity ballEntity = new BallEntity(ss1.get(i), true, 2);
			ballEntities.add(ballEntity);
		}
		return ballEntities;
	}

	public static ArrayList<BallEntity> investmentToQLC(String ballString) {
		ArrayList<BallEntity> ballEntities = new ArrayList<BallEntity>();
		String sArray1[] = ballString.split(",");
		for (int i = 0; i < sArray1.length; i++) {
			BallEntity ballEntity = new BallEntity(sArray1[i], true, 1);
			ballEntities.add(ballEntity);
		}
		return ballEntities;
	}

	public static String stringToQLCstring(String ballString) {
		StringBuffer sb = new StringBuffer();
		String sArray1[] = ballString.split("@");
		ArrayList<String> ss = splitByLenth(sArray1[0]);
		for (int i = 0; i < ss.size(); i++) {
			sb.append(ss.get(i) + " ");
		}

		ArrayList<String> ss1 = splitByLenth(sArray1[1]);
		for (int i = 0; i < ss1.size(); i++) {
			// Only the first number after "@" gets the label: "0102@0304" becomes "01 02 特别号03
			// 04".
			if (i == 0) {
				sb.append("特别号" + ss1.get(i));
			} else {
				sb.append(" " + ss1.get(i));
			}
		}
		return sb.toString();
	}

	public static ArrayList<String> splitByLenth(String s) {
		ArrayList<String> ss = new ArrayList<String>();
		// Cuts the string into consecutive two-character pieces: "010203" gives 01, 02, 03, and an
		// empty string gives an empty list. The length must be even, since a last lone character
		// makes substring throw.
		for (int i = 0; i < s.length(); i += 2) {
			String part = s.substring(i, i + 2);
			ss.add(part);
		}
		return ss;
	}
}
