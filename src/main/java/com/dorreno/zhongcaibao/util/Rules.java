/*
 * Counting helpers for lottery bets: combinations, integer powers, and a set of distinct random
 * numbers returned in ascending order.
 */
package com.dorreno.zhongcaibao.util;

import java.util.Arrays;
import java.util.Random;

public class Rules {

	/**
	 * 组合数 C(nums, chose)
	 *
	 * @return 注数
	 */
	public static int getAssembleNumNotes(int nums, int chose){
		// Pascal's rule, e.g. C(5,2) = C(4,2) + C(4,1) = 6 + 4 = 10.
		int ret = ((chose > nums) ? 0 : 	//不能选择超过个数的球
			(chose == nums) ? 1:			//选择所有数只有一种组合
			(chose == 0) ? 1:				//不选择时结果为1
			getAssembleNumNotes(nums-1, chose) + getAssembleNumNotes(nums-1, chose-1));
		
		return ret;
	}
	
	/**
	 * 计算 numnote 的 yeild 次方
	 */
	public static int getSquareNumNotes(int numnote,int yeild){
		int ret = 1;
		
		for(int i = 0 ; i < yeild ; i++){
			// Wraps silently on int overflow; a yeild of 0 or less returns 1.
			ret *= numnote;
		}
		
		return ret;
	}


	/**
	 * 在 [min, max] 中取 n 个不重复的随机数，升序返回
	 */
	public static int[] getRandomNums(int min, int max, int n) {
		int[] source = new int[n];
		// 用范围外的值占位，避免与随机数重复
		for (int i = 0; i < n; i++) {
			
			source[i] = min - 1;
		}
		

		int index = 0;
		Random rd = new Random();
		// Needs n no larger than max - min + 1; otherwise no new value is ever found and the loop
		// never ends.
		while (index < source.length) {
			int temp = rd.nextInt(- min + max +1)+min; // [min, max]
			if (!isDup(source, temp)) {
				source[index++] = temp;
			}
		}
		Arrays.sort(source);
		return source;
	}

	private static boolean isDup(int[] source, int value) {
		for (int i = 0; i < source.length; i++) {
			if (source[i] == value) {
				return true;
			}
		}
		return false;
	}

}
