package k.a.b.g;

/** Stand-in under the speed-test library's shrunk name: its SpeedTestError values. */
public enum c {
    INVALID_HTTP_RESPONSE, SOCKET_ERROR, SOCKET_TIMEOUT, CONNECTION_ERROR, MALFORMED_URI, UNSUPPORTED_PROTOCOL
}
