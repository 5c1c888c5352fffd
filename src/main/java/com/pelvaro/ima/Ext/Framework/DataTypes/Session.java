package com.pelvaro.ima.Ext.Framework.DataTypes;

/**
 * The console's session on a target of the farm: the server it runs on, the target's features
 * (the node type of an application: 9 or 354) and the product (farm-wide) session it belongs to.
 * Each session has its own generation number.
 */
public class Session {
    private static short generations;

    private final ServerInfo server;
    private final short feature;
    private final Session product;
    private final short generation;

    public Session(ServerInfo server, short feature, Session product) {
        this.server = server;
        this.feature = feature;
        this.product = product;
        synchronized (Session.class) {
            generation = ++generations;
        }
    }

    public ServerInfo getServer() { return server; }

    public short getGeneration() { return generation; }

    public boolean hasFeature(short f) { return feature == f; }

    /** The farm-wide session this one belongs to (itself when it is that session). */
    public Session getProductSession() { return product == null ? this : product; }
}
