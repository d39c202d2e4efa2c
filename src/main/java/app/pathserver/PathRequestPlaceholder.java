package app.pathserver;

/**
 * Holds no state or behaviour.
 */
public class PathRequestPlaceholder {}
