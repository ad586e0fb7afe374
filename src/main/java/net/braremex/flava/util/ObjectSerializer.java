package net.braremex.flava.util;

/**
 * Declares no fields or methods.
 */
public class ObjectSerializer {
}
