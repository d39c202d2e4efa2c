package com.elnoren.util;

/**
 * Stand-in for the reader engine's native PDZ page parser (JNI), which is not built here.
 */
public class pdzParser {
}
