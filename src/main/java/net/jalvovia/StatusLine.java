/*
 * Holds an HTTP response status line and renders it as text.
 */
package net.jalvovia;

import network.Protocol;

import util.KotlinChecks;

public final class StatusLine {
    public final int code;
    public final String reasonPhrase;
    public final Protocol protocol;

    public StatusLine(Protocol protocol, int code, String reasonPhrase) {
        this.protocol = protocol;
        this.code = code;
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Only HTTP_1_0 prints as "HTTP/1.0"; any other protocol prints "HTTP/1.1". For example,
        // protocol HTTP_1_1, code 404 and reason "Not Found" give "HTTP/1.1 404 Not Found".
        sb.append(this.protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
        sb.append(' ').append(this.code).append(' ').append(this.reasonPhrase);
        String result = sb.toString();
        KotlinChecks.checkNotNull(result, "StringBuilder().apply(builderAction).toString()");
        return result;
    }
}
