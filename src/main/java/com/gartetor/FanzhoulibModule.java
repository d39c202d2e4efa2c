/*
 * Guice module whose configure body is empty, so installing it adds no bindings.
 */
package com.gartetor;

import com.google.inject.AbstractModule;

public class FanzhoulibModule extends AbstractModule {

    @Override
    public void configure() {
        
    }
}
