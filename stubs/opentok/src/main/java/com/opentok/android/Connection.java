/* Stand-in for the OpenTok SDK (see README, Stand-ins): this client's connection to a session. */
package com.opentok.android;

public class Connection {
    private final String connectionId;

    Connection(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }
}
