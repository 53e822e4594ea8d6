package com.dorronex.cloudtree;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import cloudtree.backend.BackendServer;

/**
 * Robolectric's runner, with the backend stand-in started and cloudtree.baseUrl set before any
 * app class (Service reads it once) loads in the sandbox.
 */
public class AppRunner extends RobolectricTestRunner {
    static {
        if (System.getProperty("cloudtree.baseUrl") == null)
            System.setProperty("cloudtree.baseUrl", BackendServer.start());
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
