/*
 * Holds a single shared string constant, INSTANCE.
 */
package com.brasanor.songcast.helperobject;

public class SongCostConstants {
	public static final String INSTANCE = "instance";

}
