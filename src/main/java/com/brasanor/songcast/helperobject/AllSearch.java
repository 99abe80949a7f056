package com.brasanor.songcast.helperobject;

/**
 * Gson model of a page of results of one search type: it has the shape of a page of favourite
 * or blocked tracks, with the token of the next page.
 */
public class AllSearch extends Song {
}
