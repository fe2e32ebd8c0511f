// Part of the server stand-in (see StubServer): scanning, red packets, the lottery and switch lists (issue 10).
package server;

final class ScanEndpoints {
    private ScanEndpoints() {
    }

    static void register(StubServer server) {
    }
}
