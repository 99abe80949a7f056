/*
 * Event object carrying one public, mutable list name and nothing else.
 */
package com.brasanor.songcast.helperobject;

public  class CacheUpdateEvent
{
    public String listName;
}
