/*
 * Holds the package-private Base64 alphabet of 64 characters and its '=' padding character.
 */
package com.dorreno.zhongcaibao.encrypt;

class Shared {
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
