package com.welrerel.enstory.db.entity;

/** A server answer whose data is of type T. */
public class ResponseData<T> {
    /**
     * This is null when the answer has no data.
     */
    public T data;
}
