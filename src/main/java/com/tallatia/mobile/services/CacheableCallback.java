/*
 * On a cache hit, cacheFirst calls successFromCache in place of success, with no Response.
 */
package com.tallatia.mobile.services;

/**
 * A callback that may first be answered with the response held from an earlier request.
 */
public abstract class CacheableCallback<T> extends Callback<T> {

    public abstract void successFromCache(T t);
}
