package ch.b3nz.lucidity.network.api.dao;

/** Kind of a server task; stored and sent by constant name. */
public enum TaskType {
    ANALYZE_DREAM
}
