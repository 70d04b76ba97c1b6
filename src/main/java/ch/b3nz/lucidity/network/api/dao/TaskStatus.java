package ch.b3nz.lucidity.network.api.dao;

/** State of a server task; PROCESSING until it is COMPLETE or FAILED. */
public enum TaskStatus {
    PROCESSING,
    COMPLETE,
    FAILED
}
