package com.elnoren.reader;

import android.app.Application;

import java.io.File;

/**
 * Services the host application provides to the reader module.
 */
public interface CReaderCallback {

    String getUserId();

    boolean unzipPdzx(Application application, File file, File target) throws Exception;
}
