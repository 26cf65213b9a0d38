package com.brirovo.bean;

/**
 * Held by the map screens as their location info; nothing is read from it.
 */
public class MapBean {
}
