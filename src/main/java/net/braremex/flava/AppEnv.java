package net.braremex.flava;

/**
 * The short name the code uses for ApplicationEnvironment.
 */
public class AppEnv extends ApplicationEnvironment {
}
