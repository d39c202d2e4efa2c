/*
 * Public holder of a library id and its bindnum; both read 0 until assigned.
 */
package com.elnoren.document;

/**
 * A library the user's account is bound to.
 */
public class ULibInfo {
    public int id;
    public int bindnum;
}
