// Part of the server stand-in (see StubServer): assigning orders, masters and foremen, complaints and the billing centre (issue 7).
package server;

final class MasterEndpoints {
    private MasterEndpoints() {
    }

    static void register(StubServer server) {
    }
}
