package com.elnoren.document;

/**
 * The shelf's cloud settings. ShelfApplication makes one when it starts; nothing reads from it yet.
 */
public class CloudSetsEx {
}
