// Part of the server stand-in (see StubServer): repair orders: details and finishing (issue 6).
package server;

final class RepairEndpoints {
    private RepairEndpoints() {
    }

    static void register(StubServer server) {
    }
}
