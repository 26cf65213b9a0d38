package com.amap.api.services.poisearch;

/**
 * Replacement for the AMap search service's detail answer (the search server can't be had): the
 * screens only implement the listener method that takes it and never ask for details, so it
 * carries nothing.
 */
public class PoiItemDetail {
}
