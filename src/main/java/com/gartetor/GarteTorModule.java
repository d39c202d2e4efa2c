/*
 * Guice module with an empty configure, so installing it adds no bindings.
 */
package com.gartetor;

import com.google.inject.AbstractModule;

public class GarteTorModule extends AbstractModule {
    public static final String TAG = "GarteTorModule";

    @Override
    public void configure() {
    }
}
