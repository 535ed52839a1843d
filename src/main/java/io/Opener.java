/*
 * Opens a named resource by passing it to HandleLoader.load with an empty second argument.
 */
package io;

import handle.Handle;

import loader.HandleLoader;

public class Opener {
    public static Handle open(String resourceName) {
        return HandleLoader.load(resourceName, "");
    }
}
