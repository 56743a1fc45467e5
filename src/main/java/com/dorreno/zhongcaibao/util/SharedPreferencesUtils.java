/*
 * Thin wrappers that open a named preferences file with the given mode and write or read one typed
 * value under a key. Each call looks the file up again, and nothing is cached here. Writes use
 * commit, which saves synchronously on the calling thread and returns a success flag that these
 * methods drop.
 */
package com.dorreno.zhongcaibao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	 * 写入String文件
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param content
	 */
	public static void sharedPreSaveString(Context context,String fileName, int mode, 
            final String contentTag, String content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(contentTag, content);
        // commit blocks until the write finishes; its boolean result is ignored, so a failed write
        // is not reported to the caller.
        editor.commit();
	}
	
	/**
	 * 写入int文件
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param content
	 */
	public static void sharedPreSaveInt(Context context,String fileName, int mode, 
            final String contentTag, int content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(contentTag, content);
        // An int stored here must be read back with sharedPreGetInt; reading the same key through
        // another typed getter throws ClassCastException.
        editor.commit();
	}
	
	
	/**
	 * 写入float数据
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param content
	 */
	public static void sharedPreSaveFloat(Context context,String fileName, int mode, 
            final String contentTag, float content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(contentTag, content);
        // A float stored here can only be read back with sharedPreGetFloat for the same key.
        editor.commit();
	}
	
	
	/**
	 * 写入Boolean值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param content
	 */
	public static void sharedPreSaveBoolean(Context context,String fileName, int mode, 
            final String contentTag, Boolean content) {
        // content is a boxed Boolean that putBoolean unboxes, so passing null throws
        // NullPointerException.
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(contentTag, content);
        editor.commit();
	}
	
	
	/**
	 * 写入Long值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param content
	 */
	public static void sharedPreSaveLong(Context context,String fileName, int mode, 
            final String contentTag, long content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(contentTag, content);
        // Long values need sharedPreGetLong; sharedPreGetInt on this key would throw
        // ClassCastException.
        editor.commit();
	}
	
	
	/**
	 * 读取String值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param defaultValue
	 * @return
	 */
	public static String sharedPreGetString(Context context,String fileName, int mode, 
            final String contentTag, String defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
		// defaultValue is returned only when contentTag is absent; a value of another type stored
		// under that key makes getString throw ClassCastException.
		String value = sharedPreferences.getString(contentTag,defaultValue);
		return value;
	}
	
	
	/**
	 * 读取int值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param defaultValue
	 * @return
	 */
	public static int sharedPreGetInt(Context context,String fileName, int mode, 
            final String contentTag, int defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
		// Returns defaultValue when contentTag has never been written to this file.
		int value = sharedPreferences.getInt(contentTag,defaultValue);
		return value;
	}
	
	
	/**
	 * 读取Boolean值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param defaultValue
	 * @return
	 */
	public static boolean sharedPreGetBoolean(Context context,String fileName, int mode, 
            final String contentTag, Boolean defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
		// defaultValue is a boxed Boolean and is unboxed before the call, so passing null throws
		// NullPointerException even when the key exists.
		boolean value = sharedPreferences.getBoolean(contentTag, defaultValue);
		return value;
	}
	
	
	/**
	 * 读取float值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param defaultValue
	 * @return
	 */
	public static float sharedPreGetFloat(Context context,String fileName, int mode, 
            final String contentTag, Float defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
		// The boxed Float default is unboxed before getFloat runs, so a null default throws even
		// when a value is stored.
		float value = sharedPreferences.getFloat(contentTag, defaultValue);
		return value;
	}
	
	
	/**
	 * 读取long值
	 * @param context
	 * @param fileName
	 * @param mode
	 * @param contentTag
	 * @param defaultValue
	 * @return
	 */
	public static long sharedPreGetLong(Context context,String fileName, int mode, 
            final String contentTag, Long defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                mode);
		// The boxed Long default is unboxed before getLong runs, so a null default throws
		// NullPointerException.
		long value = sharedPreferences.getLong(contentTag, defaultValue);
		return value;
	}

}
